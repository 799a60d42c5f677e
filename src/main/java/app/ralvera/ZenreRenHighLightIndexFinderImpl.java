/*
 * Maps a playback time to the subtitle items that should be highlighted, and to the word inside
 * each one. setSearchParams supplies the full list, an index offset and a time tolerance. Each
 * findHighLightIndexMapByTime call then searches either the whole list or, when the time moves
 * forward only slightly, a ten-item window starting at the previous first match. Results go into
 * processData's map, which is reused and cleared on every call.
 */
package app.ralvera;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.impl.zenreren.ZenreRenItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class ZenreRenHighLightIndexFinderImpl implements ZenreRenHighLightIndexFinder {

    /***
     * 每次搜索, 上次搜索时间点和 本次搜索时间点的最长容差范围
     * 单位毫秒， 默认加大500个毫秒进行搜索。
     */
    private int searchRange;

    /***
     * 字幕列表起始位置的索引偏移
     */
    private int startIndex;

    /***
     * 全部的的字幕
     */
    @NonNull
    private List<ZenreRenItem> zenreRenList = new ArrayList<>();

    private final ZenreRenFindProcessData processData = new ZenreRenFindProcessData();

    @Override
    public void clearHighLightIndex() {
        processData.getHighLightIndexMap().clear();
    }

    @Override
    public void setSearchParams(int startIndex, int searchRange, @NonNull List<ZenreRenItem> zenreRenList) {
        this.startIndex = startIndex;
        // The tolerance is always 500 ms wider than the value passed in, so passing 1000 gives
        // 1500.
        this.searchRange = searchRange + 500;
        if (zenreRenList != null) {
            this.zenreRenList = zenreRenList;
        }
    }

    /***
     *  通过搜索 传入的时间(含上、下文 容错搜索范围：searchRange default = 500), 获取时间匹配的字幕的句和词的索引，
     * @param time 查询字幕时间点(基准那个时间)
     */
    @Override
    public HashMap<Integer, HighLightIndex> findHighLightIndexMapByTime(long time) {

        if (time < 0) {
            FileLogger.error("ZenreRenHighLightIndexFinder", "findZenreRenHighLightIndexMapByTime() | timeMillis is null");
            return null;
        }

        // A narrowed search needs the new time to be strictly later than the previous one and less
        // than searchRange after it. With searchRange 1500 and a previous time of 20000, times
        // 20001 to 21499 search the window, while 20000 or 21500 search the whole list.
        List<ZenreRenItem> subList = zenreRenList;
        // 本次搜索的时间点 与 上次搜索的时间点 范围符合条件
        boolean rangeInValid = (time - processData.getFindTimeMillis()) > 0 && (time - processData.getFindTimeMillis()) < searchRange;
        // 上次搜索的时间点 在字幕中的对应位置信息Map
        LinkedHashMap<Integer, HighLightIndex> lastHighLightIndexMap = processData.getHighLightIndexMap();
        int startIndexInAllList = 0;

        /***
         * 如果本次搜索与上次搜索的 时间在可搜索容差范围内, 对缩小后的list进行搜索。
         */
        if (rangeInValid && CollectionUtils.isMapNotEmpty(lastHighLightIndexMap)) {

            // 上次查询数据的第一句的索引
            startIndexInAllList = getFirstHighLightIndex(lastHighLightIndexMap).getContentIndex() - startIndex;
            // Window example: startIndex 100 and a previous first match at 112 give
            // startIndexInAllList 12 and endIndex 22, cut down to the list size if the list is
            // shorter.
            int endIndex = startIndexInAllList + 10;
            if (endIndex > zenreRenList.size()) {
                endIndex = zenreRenList.size();
            }

            // 缩小list范围, 进行index搜索
            subList = zenreRenList.subList(startIndexInAllList, endIndex);
        }

        // reset clears the same map that lastHighLightIndexMap refers to, so the previous first
        // index has to be read before this line.
        processData.reset();
        processData.setFoundZenreRenList(subList);
        processData.setStartIndexInAllList(startIndexInAllList);
        processData.setFindTimeMillis(time);

        return buildHighLightIndexMap(processData, time);
    }

    /**
     * 按时间，找到指定按时间搜索到句子的句/词唯一索引
     */
    private LinkedHashMap<Integer, HighLightIndex> buildHighLightIndexMap(@NonNull ZenreRenFindProcessData processData, long time) {

        List<ZenreRenItem> subList = processData.getFoundZenreRenList();
        LinkedHashMap<Integer, HighLightIndex> highLightIndexMap = processData.getHighLightIndexMap();
        int startIndexInAllList = processData.getStartIndexInAllList();
        if (CollectionUtils.isListNotEmpty(subList)) {

            for (int i = 0; i < subList.size(); i++) {

                ZenreRenItem zenreRenItem = subList.get(i);

                // Items are scanned in order, and the scan stops at the first item that begins
                // after time. Every earlier item still running at time is added, so several items
                // can match.
                if (time < zenreRenItem.getBeginTimeWithErrorRangeMillis()) {
                    break;
                }

                if (time < zenreRenItem.getEndTimeMillis()) {
                    // Turns the position in the slice into an index in the caller's numbering:
                    // startIndex 100, window offset 12 and i 3 give 115.
                    int contentIndex = startIndex + startIndexInAllList + i;
                    // -1 means the item matches but none of its words does, for example when it
                    // has no word list.
                    int wordIndex = -1;

                    /***
                     * 判断关键词
                     */
                    List<ZenreRenItem.Word> wordList = zenreRenItem.getWordList();
                    if (CollectionUtils.isListNotEmpty(wordList)) {
                        for (int j = 0; j < wordList.size(); j++) {
                            ZenreRenItem.Word word = wordList.get(j);
                            if (time < word.getBeginTimeWithErrorRangeMillis()) {
                                break;
                            }
                            if (time < word.getEndTimeMillis()) {
                                wordIndex = j;
                                break;
                            }
                        }
                    }

                    // 构建高亮索引Map
                    HighLightIndex highLightIndex = new HighLightIndex(contentIndex, wordIndex);
                    highLightIndexMap.put(contentIndex, highLightIndex);
                }
            }
        }

        return highLightIndexMap;
    }

    /**
     * 获取上次高亮详情的第一句的索引
     */
    private HighLightIndex getFirstHighLightIndex(@NonNull LinkedHashMap<Integer, HighLightIndex> map) {
        Set<Map.Entry<Integer, HighLightIndex>> entrySet = map.entrySet();
        Iterator<Map.Entry<Integer, HighLightIndex>> iterator = entrySet.iterator();
        // The map keeps insertion order, which is ascending by index, so the first entry is the
        // lowest matched index. The caller only gets here with a non-empty map.
        Map.Entry<Integer, HighLightIndex> firstEntry = iterator.next();
        return firstEntry.getValue();
    }

}
