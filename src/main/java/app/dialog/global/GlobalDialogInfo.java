/*
 * A value object filled once in the constructor and read through getters; it has no setters.
 */
package app.dialog.global;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.dialog.common.GlobalDialogType;

/**
 * One global dialog to show: its type, whether it can be closed, and its texts.
 */
public class GlobalDialogInfo {
    /**
     * Only the type is marked non-null; title and content are stored as given, null included.
     */
    @NonNull
    private final GlobalDialogType type;
    private final boolean closeable;
    private final String title;
    private final String content;

    public GlobalDialogInfo(@NonNull GlobalDialogType type, boolean closeable, String title, String content) {
        this.type = type;
        this.closeable = closeable;
        this.title = title;
        this.content = content;
    }

    @NonNull
    public GlobalDialogType getType() {
        return type;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
