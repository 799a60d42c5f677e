/*
 * Listener interface with one method that receives a Notify object.
 */
package meeting.listener;

import org.zendanex.droid.lib.model.Notify;

public interface NotifyListener {
    void onNotify(Notify notify);
}
