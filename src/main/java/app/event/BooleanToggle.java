/*
 * Immutable boolean holder whose no-argument constructor starts at true; there is no setter.
 */
package app.event;

public class BooleanToggle {
    private boolean value;

    public BooleanToggle() {
        this.value = true;
    }

    public BooleanToggle(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
