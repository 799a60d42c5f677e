package app.login;

/**
 * Mutable box for one string. The value stays null until setValue is called.
 */
public class StringHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
