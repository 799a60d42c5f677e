package app.events;

/**
 * 查看历史会议与录制提示事件
 * Posted after a meeting was recorded, so the home page may show the tip that points at past
 * meetings and recordings.
 */
public class CheckOutPastMeetingsEvent {

    @Override
    public String toString() {
        return "CheckOutPastMeetingsEvent{}";
    }
}
