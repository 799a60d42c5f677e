/*
 * Holds the state of the last subtitle highlight search: which slice of the list was searched,
 * where that slice starts, when the search ran and which items matched. The finder reads this
 * state to decide whether to narrow the next search, then resets and refills it.
 */
package app.ralvera;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.impl.zenreren.ZenreRenItem;

import java.util.LinkedHashMap;
import java.util.List;

import app.util2.CollectionUtils;

public class ZenreRenFindProcessData {

    /**
     * 上次查找到的asr内容subList
     */
    List<ZenreRenItem> foundZenreRenList;

    /**
     * 字幕列表的对应高亮位置信息Map，K=字幕在allZenreRenList中的索引，V=字幕的信息处理bean【HighLightIndex】
     */
    @NonNull
    private LinkedHashMap<Integer, ZenreRenHighLightIndexFinder.HighLightIndex> highLightIndexMap = new LinkedHashMap<>();

    /**
     * Offset of foundZenreRenList within the full list, without the finder's startIndex. It is 0
     * after a full search.
     */
    private int startIndexInAllList;

    /**
     * 查询的都是毫秒级别
     */
    private long findTimeMillis;

    @NonNull
    public LinkedHashMap<Integer, ZenreRenHighLightIndexFinder.HighLightIndex> getHighLightIndexMap() {
        // Returns the live map, not a copy: the finder fills it in place, and anyone holding it
        // sees later clears.
        return highLightIndexMap;
    }

    public long getFindTimeMillis() {
        return findTimeMillis;
    }

    public List<ZenreRenItem> getFoundZenreRenList() {
        return foundZenreRenList;
    }

    public int getStartIndexInAllList() {
        return startIndexInAllList;
    }

    public void reset() {
        foundZenreRenList = null;
        startIndexInAllList = 0;
        // The map is cleared, not replaced, so the same instance survives every reset.
        highLightIndexMap.clear();
        findTimeMillis = 0;
    }

    public void setFindTimeMillis(long findTimeMillis) {
        this.findTimeMillis = findTimeMillis;
    }

    public void setFoundZenreRenList(List<ZenreRenItem> foundZenreRenList) {
        this.foundZenreRenList = foundZenreRenList;
    }

    public void setStartIndexInAllList(int startIndexInAllList) {
        this.startIndexInAllList = startIndexInAllList;
    }

    @Override
    public String toString() {
        // Logs only the size of the found list, not its items.
        return "ZenreRenFindProcessData{" + "foundZenreRenList size=" + CollectionUtils.listSize(foundZenreRenList)
                + ", startIndexInAllZenreRenList=" + startIndexInAllList + ", currentHighLightIndexMap=" + highLightIndexMap + ", findTimeMillis=" + findTimeMillis + '}';
    }
}
