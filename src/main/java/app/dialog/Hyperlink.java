package app.dialog;

import androidx.annotation.NonNull;

/**
 * 超链接
 * A stretch of text that opens a URL when clicked.
 */
public class Hyperlink {

    private final String text;
    private final String url;

    public Hyperlink(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        return "Hyperlink{text='" + text + "', url='" + url + "'}";
    }
}
