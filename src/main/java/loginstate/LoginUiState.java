package loginstate;

/**
 * State of an email login; success moves the flow to the login-success step. The no-argument form
 * is the resting state: not loading, no message, not succeeded.
 */
public class LoginUiState {
    private final boolean loading;
    private final String message;
    private final int messageResId;
    private final boolean success;

    public LoginUiState() {
        this(false, null, 0, false);
    }

    /**
     * @param messageResId a string resource shown instead of {@code message} when above 0
     */
    public LoginUiState(boolean loading, String message, int messageResId, boolean success) {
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

    public int getMessageRes() {
        return messageResId;
    }

    public boolean isSuccess() {
        return success;
    }
}
