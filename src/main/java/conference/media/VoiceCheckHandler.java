/*
 * Polls the microphone level on a private background thread and hands each reading to a listener
 * on the main thread. start creates the thread once and queues checkTask, which re-posts itself
 * every interval. stop clears the running flag and the queued task; destroy also quits the thread,
 * so a later start builds a new one. The flag is checked on both threads, so a reading already in
 * flight is dropped after stop.
 */
package conference.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zendanex.droid.lib.enumeration.MediaType;

import producer.ProducerUtil;

/**
 * While started, reads the local microphone level every {@link #CHECK_INTERVAL_MS} ms from the
 * microphone producer's stats ("audioLevel", 0 to 1) and reports it on the main thread. A level
 * that cannot be read is reported as 0.
 */
public class VoiceCheckHandler {

    private static final long CHECK_INTERVAL_MS = 500;

    public interface Listener {
        void onVoiceLevel(double level);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread workThread;
    private Handler workHandler;
    private Listener listener;
    /**
     * Volatile because checkTask reads it on the work thread and the main thread, while start and
     * stop set it from the caller's thread.
     */
    private volatile boolean running;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            double level = readMicLevel();
            // The level is read off the main thread; the posted block checks running and the
            // listener again, since stop or destroy may have run in between.
            mainHandler.post(() -> {
                if (running && listener != null) {
                    listener.onVoiceLevel(level);
                }
            });
            // Locked together with start, stop and destroy, so destroy cannot null workHandler
            // between this check and the re-post.
            synchronized (VoiceCheckHandler.this) {
                if (!running || workHandler == null) {
                    return;
                }
                // Removing first keeps at most one queued checkTask, even if a quick stop and
                // start posted another while this run was in progress.
                workHandler.removeCallbacks(this);
                workHandler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        // The thread survives stop, so stop followed by start reuses it; only destroy clears it.
        if (workThread == null) {
            workThread = new HandlerThread("voice-check");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        running = true;
        workHandler.post(checkTask);
    }

    public synchronized void stop() {
        running = false;
        if (workHandler != null) {
            workHandler.removeCallbacks(checkTask);
        }
    }

    public synchronized void destroy() {
        stop();
        listener = null;
        if (workThread != null) {
            workThread.quitSafely();
            workThread = null;
            workHandler = null;
        }
    }

    private static double readMicLevel() {
        // The first stats entry that has "audioLevel" decides the level; an array with no such
        // entry yields 0.
        String stats = ProducerUtil.getProducerStats(ProducerUtil.getProducer(MediaType.AUDIO));
        if (TextUtils.isEmpty(stats)) {
            return 0;
        }
        try {
            JSONArray array = new JSONArray(stats);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has("audioLevel")) {
                    return item.optDouble("audioLevel", 0);
                }
            }
        } catch (Exception e) {
            // Not a stats array: no level.
        }
        return 0;
    }
}
