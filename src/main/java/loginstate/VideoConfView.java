package loginstate;

/**
 * State of the email check on the login method page. The no-argument form is the resting state:
 * not loading, no message.
 */
public class VideoConfView {
    private final boolean loading;
    private final String message;
    private final int messageResId;

    public VideoConfView() {
        this(false, null, 0);
    }

    /**
     * @param messageResId a string resource shown instead of {@code message} when above 0
     */
    public VideoConfView(boolean loading, String message, int messageResId) {
        this.loading = loading;
        this.message = message;
        this.messageResId = messageResId;
    }

    public boolean isLoading() {
        return loading;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
