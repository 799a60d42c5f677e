/*
 * Options for one session, keyed by an int type that cannot change after construction. enabled
 * starts true and flagged starts false unless the two-argument constructor sets it. name stays
 * null until setName is called.
 */
package app.event;

public class SessionOptions {
    private int type;
    private String name;
    private boolean enabled = true;
    private boolean isFlagged;

    public SessionOptions(int type) {
        this.type = type;
    }

    public SessionOptions(int type, boolean isFlagged) {
        this.type = type;
        this.isFlagged = isFlagged;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlagged() {
        return isFlagged;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }
}
