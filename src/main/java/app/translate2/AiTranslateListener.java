package app.translate2;

import androidx.annotation.NonNull;

import com.zendanex.sdk.im.cmd.asrmessage.entity.AsrMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Watches the meeting's ASR messages posted on the EventBus. A message is only sent by a client
 * whose AI translation (subtitles or speech translation) is on, so its speaker code is reported as
 * a user with translation enabled.
 */
public class AiTranslateListener {

    @NonNull
    private final UserIdListener listener;

    public AiTranslateListener(@NonNull UserIdListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsrMessage(AsrMessage message) {
        if (message == null || message.getContent() == null || !message.getContent().isContentNotEmpty()) {
            return;
        }
        listener.onTranslateEnabled(String.valueOf(message.getScode()));
    }
}
