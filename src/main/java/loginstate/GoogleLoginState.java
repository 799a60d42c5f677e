package loginstate;

/**
 * State of a Google sign-in on the login method page; success moves the flow on. The no-argument
 * form is the resting state: not loading, no message, not succeeded.
 */
public class GoogleLoginState {
    private final boolean loading;
    private final String message;
    private final int messageResId;
    private final boolean success;

    public GoogleLoginState() {
        this(false, null, 0, false);
    }

    /**
     * @param messageResId a string resource shown instead of {@code message} when above 0
     */
    public GoogleLoginState(boolean loading, String message, int messageResId, boolean success) {
        this.loading = loading;
        this.message = message;
        this.messageResId = messageResId;
        this.success = success;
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

    public boolean isSuccess() {
        return success;
    }
}
