/*
 * Immutable holder for the reason passed to onFinalPayCanceled; a reason of "user" prints
 * PayCanceledResult{reason='user'}.
 */
package app.payflow;

import androidx.annotation.NonNull;

/**
 * Why a payment ended without a purchase.
 */
public class PayCanceledResult {
    @NonNull
    private final String reason;

    public PayCanceledResult(@NonNull String reason) {
        this.reason = reason;
    }

    @NonNull
    public String getReason() {
        return reason;
    }

    @NonNull
    @Override
    public String toString() {
        return "PayCanceledResult{reason='" + reason + "'}";
    }
}
