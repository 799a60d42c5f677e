/*
 * Runs a repeating tick on the thread whose Looper was current when the timer was built, and
 * reports the total elapsed time to a listener. start queues a delayed message. Each handled
 * message adds the interval to the running total, queues the next message and then calls onTick.
 * stop removes pending ticks but keeps the total. release also drops the listener and the handler,
 * after which start and stop only log errors.
 */
package app.meeting;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.util2.FileLogger;

public class TimerHandler {
    private Handler handler;
    private long intervalMillis;
    private TickListener listener;
    /**
     * This total is never reset, so after stop and start the count continues. For example, a 1000
     * ms timer stopped after three ticks reports 4000 on its next tick.
     */
    private long elapsedMillis = 0;

    public interface TickListener {
        void onTick(long elapsedMillis);
    }

    public TimerHandler(int intervalMillis, TickListener tickListener) {
        this.intervalMillis = intervalMillis;
        this.listener = tickListener;
        initHandler();
    }

    private void initHandler() {
        if (this.handler == null) {
            this.handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message message) {
                    super.handleMessage(message);
                    if (message.what == 1) {
                        TimerHandler.this.elapsedMillis += TimerHandler.this.intervalMillis;
                        // The next tick is queued before onTick, so stop or release inside onTick
                        // removes it and ends the chain.
                        TimerHandler.this.handler.sendEmptyMessageDelayed(1, TimerHandler.this.intervalMillis);
                        if (TimerHandler.this.listener != null) {
                            TimerHandler.this.listener.onTick(TimerHandler.this.elapsedMillis);
                        }
                    }
                }
            };
        }
    }

    public void release() {
        this.listener = null;
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public void start() {
        if (this.handler == null) {
            FileLogger.error("TimerHandler", "start() mHandler is null>error!");
            return;
        }
        stop();
        // Calling stop first ensures only one tick is pending, even when start is called twice.
        this.handler.sendEmptyMessageDelayed(1, this.intervalMillis);
    }

    public void stop() {
        Handler handler = this.handler;
        if (handler == null) {
            FileLogger.error("TimerHandler", "stop() mHandler is null>error!");
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
