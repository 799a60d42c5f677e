/*
 * Handles touches on clickable spans in a TextView by timing the gap between press and release. On
 * a press over a span it selects that span's text and records the time. On a release over a span
 * it calls the first span's onClick only if the release comes within 500 ms of the last recorded
 * press. A single lazily created instance is shared, so lastClickTime is shared by every TextView
 * that uses it.
 */
package app.chat.linkify;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util2.FileLogger;

public class LocalLinkMovementMethod extends LinkMovementMethod {

    private static String TAG = "LocalLinkMovement";
    /**
     * Set on each ACTION_DOWN over a span and read on the following ACTION_UP.
     */
    private long lastClickTime;

    private static LocalLinkMovementMethod instance;

    public static LocalLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LocalLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
        int action = event.getAction();
        FileLogger.debug(TAG, "onTouchEvent entry!");
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch into layout coordinates by removing padding and adding scroll.
            // For example, getX 150 with total left padding 16 and scrollX 0 gives x = 134.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A touch to the right of the line's text is consumed with true and skips super.
            // Otherwise the offset, which is clamped to the line end, would hit a span ending the
            // line.
            if (x > layout.getLineMax(line)) {
                return true;
            }

            // Collects spans covering the touched offset, and only the first one is used.
            ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);
            FileLogger.debug(TAG, "onTouchEvent 6666!");
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    FileLogger.debug(TAG, "onTouchEvent up!");
                    long current = System.currentTimeMillis();
                    long diff = current - lastClickTime;
                    // 按下到抬起不足500ms视为点击，否则视为长按
                    if (diff < 500) {
                        FileLogger.debug(TAG, "onTouchEvent click!");
                        link[0].onClick(widget);
                        return true;
                    } else {
                        FileLogger.debug(TAG, "onTouchEvent:long click!!" );
                        // Returns false without calling super, so a slow release over a span is
                        // not consumed here.
                        return false;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(text,
                            text.getSpanStart(link[0]),
                            text.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                    FileLogger.debug(TAG, "onTouchEvent 5555!");
                }
            } else {
                // A press or release away from any span clears the selection and then falls
                // through to the default handling.
                Selection.removeSelection(text);
            }
        }
        FileLogger.debug(TAG, "onTouchEvent 4444! action=" + action);
        // Move and cancel events, presses over spans, and releases away from spans all reach the
        // default LinkMovementMethod.
        return super.onTouchEvent(widget, text, event);
    }
}
