package app.ralvera;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.impl.zenreren.ZenreRenItem;

import java.util.HashMap;
import java.util.List;

/**
 * Finds which sentences (and which word in each) of a list are spoken at a given time, so they
 * can be highlighted.
 */
public interface ZenreRenHighLightIndexFinder {

    void clearHighLightIndex();

    void setSearchParams(int startIndex, int searchRange, @NonNull List<ZenreRenItem> zenreRenList);

    /**
     * @return K = the sentence's index in the whole list, V = its highlight position
     */
    HashMap<Integer, HighLightIndex> findHighLightIndexMapByTime(long time);

    /**
     * Highlight position: the sentence's index in the whole list and the word's index in the
     * sentence (-1 when no word is spoken at that time).
     */
    class HighLightIndex {
        private final int contentIndex;

        private final int wordIndex;

        public HighLightIndex(int contentIndex, int wordIndex) {
            this.contentIndex = contentIndex;
            this.wordIndex = wordIndex;
        }

        public int getContentIndex() {
            return contentIndex;
        }

        @Override
        public String toString() {
            return "HighLightIndex{contentIndex=" + contentIndex + ", wordIndex=" + wordIndex + '}';
        }
    }
}
