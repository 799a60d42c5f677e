package event;

/**
 * 关闭会议页面事件
 * Posted when the meeting page must close, e.g. when its restart after being killed is refused.
 */
public class FinishConfPageEvent {

    @Override
    public String toString() {
        return "FinishConfPageEvent{}";
    }
}
