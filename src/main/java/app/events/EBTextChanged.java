package app.events;

/**
 * 系统消息已读事件
 * Posted with the id of a system message that was marked read.
 */
public class EBTextChanged {

    private final String text;

    public EBTextChanged(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "EBTextChanged{text=" + text + '}';
    }
}
