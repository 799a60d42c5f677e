/*
 * Delays a hide callback by five seconds, using a Handler tied to the looper of the thread that
 * creates the instance. scheduleHide first cancels any pending hide, so repeated calls restart the
 * countdown and only the last one fires. cancelHide drops the pending hide, and release clears
 * every queued message and the handler itself.
 */
package conference.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class DelayedHideHandler {

    private HideCallback listener;

    public interface HideCallback {
        void onHide();
    }

    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one this class sends, so it always means the countdown has
            // expired.
            if (msg.what == 1) {
                handler.removeMessages(1);
                if (listener != null) {
                    listener.onHide();
                }
            }
        }
    };

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void cancelHide() {
        handler.removeMessages(1);
    }

    public void setListener(HideCallback listener) {
        this.listener = listener;
    }

    public void scheduleHide() {
        cancelHide();
        handler.sendEmptyMessageDelayed(1, 5000L);
    }
}
