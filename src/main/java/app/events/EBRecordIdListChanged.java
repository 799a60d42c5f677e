package app.events;

import java.util.List;

/**
 * 历史会议已查看事件
 * Posted with the conference URIs whose records were just loaded (viewed).
 */
public class EBRecordIdListChanged {

    private final List<String> ids;

    public EBRecordIdListChanged(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }

    @Override
    public String toString() {
        return "EBRecordIdListChanged{ids=" + ids + '}';
    }
}
