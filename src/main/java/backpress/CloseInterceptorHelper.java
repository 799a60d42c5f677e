/*
 * Asks an activity whether it may close: one implementing CloseInterceptor answers through
 * canClose, and any other gets false.
 */
package backpress;

import android.app.Activity;

import androidx.annotation.NonNull;

public class CloseInterceptorHelper {

    public static boolean canActivityClose(@NonNull Activity activity) {
        if (activity instanceof CloseInterceptor) {
            CloseInterceptor closeInterceptor = (CloseInterceptor) activity;
            return closeInterceptor.canClose();
        }

        return false;
    }
}
