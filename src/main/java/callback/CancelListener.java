package callback;

import android.view.View;

/**
 * Called when the cancel button of a picker is clicked.
 */
public interface CancelListener {
    void onCancel(View view);
}
