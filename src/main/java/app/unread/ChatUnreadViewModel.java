package app.unread;

import android.content.Context;

import app.base.ComponentBase;
import app.component2.ComponentHost;

/**
 * In-meeting component registered with the component provider. It holds no state of its own yet,
 * so releasing it frees nothing.
 */
public class ChatUnreadViewModel extends ComponentBase {

    public ChatUnreadViewModel(Context context, ComponentHost owner) {
        super(context, owner);
    }

    @Override
    public void release() {
    }
}
