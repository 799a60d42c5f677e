/*
 * Registers with Firebase components a LibraryVersion built from every VersionComponent
 * contributed to the set, rendered as one line of name/version pairs. The set is formatted once,
 * in the constructor. ConnectionManager's extra info, in contrast, is read and formatted again on
 * each getInfo call, so entries added there later appear without rebuilding the provider.
 */
package app.component;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * 应用库版本提供者，它提供起应用程序使用的第三方库的版本。
 * */
public class LibraryVersionProvider implements LibraryVersion {
    private final String versions;
    private final ConnectionManager extraInfo;

    LibraryVersionProvider(Set<VersionComponent> versions, ConnectionManager extraInfo) {
        this.versions = buildVersionString(versions);
        this.extraInfo = extraInfo;
    }

    public static Component<LibraryVersion> createComponent() {
        return Component
                .builder(LibraryVersion.class)
                .add(Dependency.setOf(VersionComponent.class))
                .factory(LibraryVersionProvider::createInstance)
                .build();
    }

    private static LibraryVersion createInstance(ComponentContainer container) {
        return new LibraryVersionProvider(container.setOf(VersionComponent.class), ConnectionManager.getInstance());
    }

    /**
     * Joins the entries as name/version with single spaces between them and no trailing space, in
     * the set's iteration order. For example, (a, 1.0) and (b, 2.0) give "a/1.0 b/2.0", and an
     * empty set gives an empty string.
     */
    private static String buildVersionString(Set<VersionComponent> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<VersionComponent> iterator = versions.iterator();
        while (iterator.hasNext()) {
            VersionComponent version = iterator.next();
            builder.append(version.getName())
                    .append('/')
                    .append(version.getVersion());
            if (iterator.hasNext())
                builder.append(' ');
        }
        return builder.toString();
    }

    @Override
    public String getInfo() {
        if (extraInfo.getExtraInfo().isEmpty()) {
            return versions;
        } else {
            return versions + " " + buildVersionString(extraInfo.getExtraInfo());
        }
    }
}
