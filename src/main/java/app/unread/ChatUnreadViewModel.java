package app.unread;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.base.ComponentBase;
import app.component2.ComponentHost;

/**
 * In-meeting component registered with the component provider. It holds whether the chat panel is
 * on screen, as the chat page reports it; releasing it frees nothing.
 */
public class ChatUnreadViewModel extends ComponentBase {

    public MutableLiveData<Boolean> panelVisible = new MutableLiveData<>(false);

    public ChatUnreadViewModel(Context context, ComponentHost owner) {
        super(context, owner);
    }

    /**
     * The chat panel came on screen.
     */
    public void showPanel() {
        setPanelVisible(true);
    }

    /**
     * Sets only on a real change, so observers are not notified twice with the same value.
     */
    public void setPanelVisible(boolean visible) {
        if (!Boolean.valueOf(visible).equals(panelVisible.getValue())) {
            panelVisible.setValue(visible);
        }
    }

    @Override
    public void release() {
    }
}
