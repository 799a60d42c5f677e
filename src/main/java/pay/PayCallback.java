/*
 * Reports the outcome of a single payment, with failure details carried in a FailedResult.
 */
package pay;

import androidx.annotation.NonNull;

public interface PayCallback {
    void onSuccess();

    void onFailure(@NonNull FailedResult failedResult);
}
