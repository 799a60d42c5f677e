/*
 * Maps a value to a score: 40 to 44 gives 1, 45 and up gives 2, -40 to -31 gives 3, and below -40
 * gives 2. Zero, 1 to 39 and -30 to -1 all give 0.
 */
package app.scoring;

/**
 * 总结阶段评分器，对应的评分为 0 ～ 3 分。
 */
public class SummaryScorer implements RangeScorer {
    @Override
    public int score(int value) {
        if (value == 0) {
            return 0;
        } else if (value > 0) {
            if (value >= 40) {
                return value < 45 ? 1 : 2;
            }
            return 0;
        } else if (value < -30) {
            return value >= -40 ? 3 : 2;
        } else {
            return 0;
        }
    }
}
