/*
 * Maps a value to a score: 30 to 34 gives 1, 35 and up gives 2, -30 to -21 gives 3, and below -30
 * gives 2. Zero, 1 to 29 and -20 to -1 all give 0.
 */
package app.scoring;

/**
 * 逐字稿合成阶段评分器，对应的评分为 0 ～ 3 分。
 */
public class TranscribeScorer implements RangeScorer {
    @Override
    public int score(int value) {
        if (value == 0) {
            return 0;
        } else if (value > 0) {
            if (value >= 30) {
                return value < 35 ? 1 : 2;
            }
            return 0;
        } else if (value < -20) {
            return value >= -30 ? 3 : 2;
        } else {
            return 0;
        }
    }
}
