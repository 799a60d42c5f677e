package app.permission2;

/**
 * A title and a message shown together, such as a permission name and the rationale for it.
 */
public class TextPair {
    private final String title;

    private final String message;

    public TextPair(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
