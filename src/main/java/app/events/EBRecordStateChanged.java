package app.events;

import java.util.List;
import java.util.Map;

/**
 * 录制信息变化事件
 * Posted when system messages report changed recordings; the map is keyed by conference URI and
 * holds the changed record ids of that conference.
 */
public class EBRecordStateChanged {

    private final Map<String, List<String>> recordInfoListMap;

    public EBRecordStateChanged(Map<String, List<String>> recordInfoListMap) {
        this.recordInfoListMap = recordInfoListMap;
    }

    public Map<String, List<String>> getRecordInfoListMap() {
        return recordInfoListMap;
    }

    @Override
    public String toString() {
        return "EBRecordStateChanged{recordInfoListMap=" + recordInfoListMap + '}';
    }
}
