/*
 * Callback reporting a message after a send attempt, together with its result code.
 */
package message;

import com.zendanex.sdk.im.message.entity.Message;

public interface MessageSendListener {
     void onMessageSent(Message message, int code);
}
