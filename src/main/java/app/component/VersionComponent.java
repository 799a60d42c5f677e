/*
 * Immutable pair created only through of(), with no null checks; it defines no equals or hashCode,
 * so a set holding it, like ConnectionManager's, keeps pairs with equal values apart.
 */
package app.component;

/**
 * One library's name and version.
 */
public final class VersionComponent {
    private final String name;
    private final String version;

    private VersionComponent(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static VersionComponent of(String name, String version) {
        return new VersionComponent(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
