package asr.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keyword search over the transcript sentences. Matches are case-insensitive and ordered by
 * sentence, then by offset; one match at a time is current, and searchUp / searchDown move it.
 */
public class ZenreRenSearch {

    @NonNull
    private List<String> sentences = new ArrayList<>();
    @NonNull
    private final List<Match> matches = new ArrayList<>();
    @NonNull
    private String keyword = "";
    private int currentIndex = -1;

    /**
     * Replaces the searched sentences and runs the current keyword again.
     */
    @NonNull
    public SearchResultData setSentences(@Nullable List<String> sentences) {
        this.sentences = sentences != null ? new ArrayList<>(sentences) : new ArrayList<>();
        return search(keyword);
    }

    /**
     * Finds every occurrence of the keyword. An empty keyword clears the matches; otherwise the
     * first match becomes current.
     */
    @NonNull
    public SearchResultData search(@Nullable String keyword) {
        this.keyword = keyword != null ? keyword : "";
        matches.clear();
        currentIndex = -1;
        if (!TextUtils.isEmpty(this.keyword)) {
            String lowerKeyword = this.keyword.toLowerCase(Locale.ROOT);
            for (int i = 0; i < sentences.size(); i++) {
                String sentence = sentences.get(i);
                if (sentence == null) {
                    continue;
                }
                String lowerSentence = sentence.toLowerCase(Locale.ROOT);
                int from = 0;
                int found;
                while ((found = lowerSentence.indexOf(lowerKeyword, from)) >= 0) {
                    matches.add(new Match(i, found, found + lowerKeyword.length()));
                    from = found + lowerKeyword.length();
                }
            }
            if (!matches.isEmpty()) {
                currentIndex = 0;
            }
        }
        return getResult();
    }

    @NonNull
    public SearchResultData searchUp() {
        if (currentIndex > 0) {
            currentIndex--;
        }
        return getResult();
    }

    @NonNull
    public SearchResultData searchDown() {
        if (currentIndex >= 0 && currentIndex < matches.size() - 1) {
            currentIndex++;
        }
        return getResult();
    }

    @NonNull
    public SearchResultData getResult() {
        Match current = currentIndex >= 0 ? matches.get(currentIndex) : null;
        return new SearchResultData(keyword, currentIndex, matches.size(), current);
    }

    /**
     * One occurrence: the sentence index and the [start, end) offsets in it.
     */
    public static class Match {
        private final int sentenceIndex;
        private final int start;
        private final int end;

        public Match(int sentenceIndex, int start, int end) {
            this.sentenceIndex = sentenceIndex;
            this.start = start;
            this.end = end;
        }

        public int getSentenceIndex() {
            return sentenceIndex;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * A search outcome: the keyword, the current match (index and position) and the match count.
     */
    public static class SearchResultData {
        @NonNull
        private final String keyword;
        private final int currentIndex;
        private final int matchCount;
        @Nullable
        private final Match currentMatch;

        public SearchResultData(@NonNull String keyword, int currentIndex, int matchCount, @Nullable Match currentMatch) {
            this.keyword = keyword;
            this.currentIndex = currentIndex;
            this.matchCount = matchCount;
            this.currentMatch = currentMatch;
        }

        @Nullable
        public Match getCurrentMatch() {
            return currentMatch;
        }

        public boolean canMatchPrevious() {
            return currentIndex > 0;
        }

        public boolean canMatchNext() {
            return currentIndex >= 0 && currentIndex < matchCount - 1;
        }

        /**
         * "current/total", e.g. "2/5"; "0/0" when the keyword matches nothing, empty without a
         * keyword.
         */
        @NonNull
        public String getMatchCountContent() {
            if (TextUtils.isEmpty(keyword)) {
                return "";
            }
            return (currentIndex + 1) + "/" + matchCount;
        }
    }
}
