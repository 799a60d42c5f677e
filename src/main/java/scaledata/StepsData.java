/*
 * Tracks a step count between 1 and 5 alongside a 0-to-1 slider progress and a display string.
 * setSteps derives the progress from the count. setStepsProgress stores the progress and can snap
 * the count to 1, 3 or 5.
 */
package scaledata;

import app.util2.FileLogger;

public class StepsData {
    private static final int[] STEPS = {1, 3, 5};

    /**
     * Equals 4/3, the width of each of three equal bands over the span from 1 to 5.
     */
    private static final float STEP_INTERVAL = 4f/STEPS.length;

    private int steps;

    private float stepsProgress;

    private String stepsValueFormat;

    public StepsData() {
        setSteps(3);
    }

    /**
     * Expects a value from 1 to 5: below about 2.33 gives 1, below about 3.67 gives 3, and
     * anything higher gives 5.
     */
    private int stepsForProgress(float progress) {
        if(progress < 1 + STEP_INTERVAL) {
            return 1;
        }else if(progress < 1 + STEP_INTERVAL * 2) {
            return 3;
        }else{
            return 5;
        }
    }

    public int getSteps() {
        return steps;
    }

    public float getStepsProgress() {
        return stepsProgress;
    }

    public String getStepsValueFormat() {
        return stepsValueFormat;
    }

    private void updateStepsValueFormat() {
        // Integer division maps 1, 3 and 5 to "1", "2" and "3"; an even count such as 4, which
        // setSteps accepts, shows "2".
        stepsValueFormat = String.valueOf((steps + 1)/2);
    }

    public void setSteps(int steps) {
        if(steps < 1) {
            FileLogger.warn("StepsData", "setSteps : steps illegal steps=" + steps);
            steps = 1;
        }
        if(steps > 5) {
            FileLogger.warn("StepsData", "setSteps : steps illegal steps=" + steps);
            steps = 5;
        }
        this.steps = steps;
        // Maps 1 to 0 and 5 to 1 linearly, so the default of 3 gives 0.5.
        this.stepsProgress = (steps * 1f - 1f)/4f;

        updateStepsValueFormat();
    }

    public void setStepsProgress(float stepsProgress, boolean updateSteps) {
        if(stepsProgress < 0f) {
            FileLogger.warn("StepsData", "setStepsProgress : stepsProgress illegal stepsProgress=" + stepsProgress);
            stepsProgress = 0f;
        }
        if(stepsProgress > 1f) {
            FileLogger.warn("StepsData", "setStepsProgress : stepsProgress illegal stepsProgress=" + stepsProgress);
            stepsProgress = 1f;
        }

        this.stepsProgress = stepsProgress;

        if(updateSteps) {
            // Progress is scaled back to the range 1 to 5 before banding, so 0.4 gives 2.6 and
            // thus 3 steps. The progress itself is not snapped to that step's position.
            this.steps = stepsForProgress(4f * stepsProgress + 1);
        }

        updateStepsValueFormat();
    }

    @Override
    public String toString() {
        return "StepsData{" +
                "steps=" + steps +
                ", stepsProgress=" + stepsProgress +
                ", stepsValueFormat='" + stepsValueFormat + '\'' +
                '}';
    }
}
