/*
 * Callbacks for a swipe opening or closing, each given actions to confirm or cancel.
 */
package swipe;

import androidx.annotation.NonNull;

public interface SwipeListener {
    void onOpened(@NonNull SwipeActions actions);

    void onClosed(@NonNull SwipeActions actions);

    interface SwipeActions {
        void onConfirm();

        void onCancel();
    }
}
