/*
 * Holder for one received push: the sender, a string key-value data map and an optional title/body
 * notification. Only data has a getter, and the handler parses it; from and notification are
 * written but show up only in toString.
 */
package app.push2;

import java.util.Map;

/**
 * 推送消息的model.
 */
public class PushMessage {
    // 消息来源.
    private String from;
    // 消息数据.
    private Map<String, String> data;
    // 通知.
    private Notification notification;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    /**
     * PushMessageHandler logs this text at debug level; the nested notification prints through its
     * own toString, or as null.
     */
    @Override
    public String toString() {
        return "PushMessage{" +
                "from='" + from + '\'' +
                ", data=" + data +
                ", notification=" + notification +
                '}';
    }

    /**
     * Title and body of a visible push; set only in the constructor, since there are no setters.
     */
    public static class Notification {
        // 标题.
        private String title;
        // 正文.
        private String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public String toString() {
            return "Notification{" +
                    "title='" + title + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }
    }
}
