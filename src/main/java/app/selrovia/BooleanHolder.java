/*
 * Holds one boolean; the field is package-private, so classes in this package can change it.
 */
package app.selrovia;

public final class BooleanHolder {
    boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
