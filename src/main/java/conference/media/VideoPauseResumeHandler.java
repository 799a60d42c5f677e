package conference.media;

import android.os.Handler;
import android.os.Looper;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.conference.ZendaNexEngine;

import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Consumers;

/**
 * Receives only the video of the participants on screen: after a short delay (later requests
 * replace earlier ones) the video consumers of the shown participants are resumed and those of
 * every other participant of the roster are paused. The local user has no consumer and is skipped.
 */
public class VideoPauseResumeHandler {

    public static final long submitDelayMillis = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void submitVideoPauseResumeRequest(List<ParticipantPojo> shownParticipants,
            List<ParticipantPojo> roster, long delayMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        Set<String> shown = new HashSet<>();
        if (shownParticipants != null) {
            for (ParticipantPojo pojo : shownParticipants) {
                // A slot whose stream is not in the roster comes as null.
                if (pojo != null) {
                    shown.add(key(pojo));
                }
            }
        }
        List<ParticipantPojo> all = roster;
        pending = () -> apply(shown, all);
        handler.postDelayed(pending, delayMillis);
    }

    public void release() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    private static void apply(Set<String> shown, List<ParticipantPojo> roster) {
        if (roster == null) {
            return;
        }
        for (ParticipantPojo pojo : roster) {
            if (pojo == null || AccountMemory.getInstance().isCurrentUser(pojo.getCode())) {
                continue;
            }
            Consumers.ConsumerWrapper consumer = ZendaNexEngine.getConsumerWrapper(pojo.getCode(),
                    pojo.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO);
            if (consumer == null) {
                continue;
            }
            boolean show = shown.contains(key(pojo));
            if (show && consumer.isLocallyPaused()) {
                ZendaNexEngine.resumeConsumer(consumer);
            } else if (!show && !consumer.isLocallyPaused()) {
                ZendaNexEngine.pauseConsumer(consumer);
            }
        }
    }

    private static String key(ParticipantPojo pojo) {
        return pojo.getCode() + (pojo.isShare() ? "#share" : "");
    }
}
