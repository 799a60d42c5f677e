/*
 * Maps a value to a score: 20 to 24 gives 1, 25 and up gives 2, -20 to -1 gives 3, and below -20
 * gives 2. Everything else, including 0 and 1 to 19, gives 0.
 */
package app.scoring;

/**
 * 合成阶段评分器，对应的评分为 0 ～ 3 分。
 */
public class CompositeScorer implements RangeScorer {
    @Override
    public int score(int value) {
        if (value == 0) {
            return 0;
        } else if (value > 0) {
            if (value >= 20) {
                return value < 25 ? 1 : 2;
            }
            return 0;
        } else if (value >= -20) {
            return value < 0 ? 3 : 0;
        } else {
            return 2;
        }
    }
}
