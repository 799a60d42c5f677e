package pricingui;

/**
 * State of a payment: still running, or ended with or without success.
 */
public class PayButtonState {
    private final boolean loading;
    private final boolean success;

    public PayButtonState(boolean loading, boolean success) {
        this.loading = loading;
        this.success = success;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSuccess() {
        return success;
    }
}
