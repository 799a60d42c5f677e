package app.events;

/**
 * 消息中心红点事件
 * Posted to show or hide the red dot on the home page's message center button.
 */
public class EBUpdateShowMessageCenterRedDot {

    private final boolean show;

    public EBUpdateShowMessageCenterRedDot(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        return "EBUpdateShowMessageCenterRedDot{show=" + show + '}';
    }
}
