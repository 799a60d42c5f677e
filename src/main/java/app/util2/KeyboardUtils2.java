/*
 * Hides or shows the soft keyboard. hideKeyboard works on whichever view currently holds focus in
 * the activity. showKeyboardDelayed posts to the main Handler from MainHandlerUtils; after 500 ms
 * it focuses the given EditText, moves its cursor to the end and requests the keyboard.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telnevio.core.base.BaseApplication;

public class KeyboardUtils2 {
    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        try {
            // The input method service comes from the application instance; the activity is used
            // only to find the focused view.
            InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity != null && imm.isActive()) {
                if (activity != null && activity.getCurrentFocus() != null) {
                    if (activity.getCurrentFocus() != null) {
                        View focusedView = activity.getCurrentFocus();
                        IBinder binder = focusedView.getWindowToken();
                        if (binder != null) {
                            // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown
                            // with SHOW_FORCED.
                            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // Turning off focusable-in-touch-mode while clearing keeps focus from
                        // landing straight back on this view. It is restored right after, so the
                        // user can tap the view again.
                        focusedView.setFocusableInTouchMode(false);
                        focusedView.clearFocus();
                        focusedView.setFocusableInTouchMode(true);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟显示键盘
     */
    public static void showKeyboardDelayed(final EditText editText, final Context hostContext) {
        try {
            // Posting to the main Handler lets callers invoke this from any thread.
            MainHandlerUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A null hostContext cancels the whole action.
                    if (hostContext == null) {
                        return;
                    }

                    InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    editText.setEnabled(true);
                    // The view is made enabled and focusable first, because requestFocus does
                    // nothing on a view that cannot take focus.
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();

                    //这边弹出键盘的时候，把光标移动到最后
                    CharSequence text = editText.getText();
                    editText.setSelection(text.length());
                    imm.showSoftInput(editText, 0);
                }
            }, 500);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
