/*
 * Listener interface with one method that receives a Me value on each update.
 */
package meeting.listener;

import org.zendanex.droid.lib.model.Me;

public interface MeListener {
    void onMeUpdated(Me me);
}
