package app.msgcenter;

import com.telnevio.weldefen.main.data.db.SystemMessage;

import java.util.List;

/**
 * 消息处理结果
 * What a run of message processors produced: the messages that were stored.
 */
public class ProcessResult {

    private List<SystemMessage> messages;

    public List<SystemMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<SystemMessage> messages) {
        this.messages = messages;
    }
}
