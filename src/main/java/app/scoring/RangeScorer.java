/*
 * Turns an integer into a score; RecordStepScorers picks the implementation for each record step.
 */
package app.scoring;

public interface RangeScorer {
    int score(int value);
}
