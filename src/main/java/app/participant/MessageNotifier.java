/*
 * Hands each received message, with its int type code, to every MessageListener in the inherited
 * list in order; nothing runs when the list is empty.
 */
package app.participant;

import com.zendanex.sdk.im.message.entity.Message;

import app.collection.DistinctList;

import app.util2.CollectionUtils;

import meeting.listener.MessageListener;

/**
 * 通知列表的封装
 */
public class MessageNotifier extends DistinctList<MessageListener> {

    public void notifyMessageReceived(int messageType, Message message) {
        if (CollectionUtils.isListNotEmpty(items)) {
            for (MessageListener listener : items) {
                listener.onMessageReceived(messageType, message);
            }
        }
    }
}
