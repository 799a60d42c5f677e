package app.login;

/**
 * Mutable box for one string. The value stays null until setEmail is called.
 */
public class StringHolder {
    private String value;

    public String getEmail() {
        return value;
    }

    public void setEmail(String value) {
        this.value = value;
    }
}
