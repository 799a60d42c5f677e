package com.telnevio.weldefen.main.vp.record.entity.list.impl.zenreren;

import java.io.Serializable;
import java.util.List;

/**
 * One sentence of a transcript with its words. Each has the time it ends and the time it begins,
 * moved earlier by the allowed error range, so a time just before the spoken start already
 * matches it.
 */
public class ZenreRenItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long beginTimeWithErrorRangeMillis;

    private long endTimeMillis;

    private List<Word> wordList;

    public long getBeginTimeWithErrorRangeMillis() {
        return beginTimeWithErrorRangeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public List<Word> getWordList() {
        return wordList;
    }

    public static class Word implements Serializable {
        private static final long serialVersionUID = 1L;

        private long beginTimeWithErrorRangeMillis;

        private long endTimeMillis;

        public long getBeginTimeWithErrorRangeMillis() {
            return beginTimeWithErrorRangeMillis;
        }

        public long getEndTimeMillis() {
            return endTimeMillis;
        }
    }
}
