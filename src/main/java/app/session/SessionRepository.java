/*
 * Receives text through postText, keeps the latest non-empty value, and exposes a boolean LiveData
 * that is true only when that text equals the non-empty label from the host's button state. Both
 * values are set only when they change, so repeated identical posts do not re-notify observers.
 * Because LiveData.setValue is used, postText must run on the main thread.
 */
package app.session;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.component2.ComponentHost;
import app.notice.MessageChannel;

public class SessionRepository implements MessageChannel {

    private Context context;
    private ComponentHost settings;

    private final MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>(false);

    public SessionRepository(Context context, ComponentHost settings) {
        this.context = context.getApplicationContext();
        this.settings = settings;
    }

    @Override
    public void postText(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!content.equals(text.getValue())) {
            text.setValue(content);
        }

        String expected = settings.getButtonState().getLabel();
        // An empty or null label always yields false.
        boolean status = !TextUtils.isEmpty(expected) && expected.equals(content);
        if (status != Boolean.TRUE.equals(statusLiveData.getValue())) {
            statusLiveData.setValue(status);
        }
    }

    @NonNull
    @Override
    public LiveData<Boolean> observeEnabled() {
        return statusLiveData;
    }
}
