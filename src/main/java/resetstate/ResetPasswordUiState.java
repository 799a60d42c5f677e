package resetstate;

/**
 * State of a password reset; success ends the forgot-password flow. The no-argument form is the
 * resting state: not loading, no message, not succeeded.
 */
public class ResetPasswordUiState {
    private final boolean loading;
    private final String message;
    private final int messageResId;
    private final boolean success;

    public ResetPasswordUiState() {
        this(false, null, 0, false);
    }

    /**
     * @param messageResId a string resource shown instead of {@code message} when above 0
     */
    public ResetPasswordUiState(boolean loading, String message, int messageResId, boolean success) {
        this.loading = loading;
        this.message = message;
        this.messageResId = messageResId;
        this.success = success;
    }

    public boolean isLoading() {
        return loading;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getErrorMsgResId() {
        return messageResId;
    }

    public boolean isSuccess() {
        return success;
    }
}
