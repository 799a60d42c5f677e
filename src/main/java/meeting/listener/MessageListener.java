/*
 * Listener that receives a Message together with an int channel value.
 */
package meeting.listener;

import com.zendanex.sdk.im.message.entity.Message;

public interface MessageListener {
    void onMessageReceived(int channel, Message message);
}
