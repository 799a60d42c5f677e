/*
 * Starts all its child effects at once and merges their callbacks into one report for the set.
 * Every added child gets a CountingCallback sharing one Stats object, which counts added children
 * in total and finished reports per run, forwards the first start, at most one skip and one
 * cancel, and forwards onEnd once the finished count reaches total. execute resets the per-run
 * counters before starting the children; release drops the children, the callback and the counts.
 * setCallback must precede add, which throws on a missing callback.
 */
package behavior;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class BehaviorSet implements Behavior {
    private List<Behavior> behaviors = new ArrayList<>();
    private Behavior.Callback2 callback;
    private CountingCallback.Stats stats = new CountingCallback.Stats();

    public BehaviorSet() {

    }

    @Override
    public Behavior setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Behavior add(Behavior behavior) {
        // The set's callback is captured in each wrapper at add time, so a later setCallback does
        // not reach children already added.
        Objects.requireNonNull(callback, "mGlobalCallback is null");

        if (behavior != null && !behaviors.contains(behavior)) {
            // Constructing the wrapper raises stats.total by one.
            behavior.setCallback(new CountingCallback(stats, callback));
            behaviors.add(behavior);
        }

        return this;
    }

    @Override
    public boolean isRunning() {
        if (isReleased()) {
            FileLogger.warn("BehaviorSet", "isAnimationRunning, when behavior released");
            return false;
        }

        if (!CollectionUtils.isListNotEmpty(behaviors)) {
            return false;
        }

        for (Behavior behavior : behaviors) {
            if (behavior == null) {
                continue;
            }

            if (behavior.isRunning()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void cancel() {
        if (!CollectionUtils.isListNotEmpty(behaviors)) {
            return;
        }

        for (Behavior behavior : behaviors) {
            if (behavior == null) {
                continue;
            }

            behavior.cancel();
        }
    }

    @Override
    public boolean isReleased() {
        if (CollectionUtils.isListNotEmpty(behaviors)) {
            for (Behavior behavior : behaviors) {
                if (behavior == null) {
                    continue;
                }

                if (behavior.isReleased()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void execute() {
        if (!CollectionUtils.isListNotEmpty(behaviors)) {
            if (callback != null) {
                callback.onSkip();
            }

            return;
        }

        if (isReleased()) {
            FileLogger.warn("BehaviorSet", "execute failed, when behavior released");
            if (this.callback != null) {
                this.callback.onSkip();
            }
            return;
        }

        if (isRunning()) {
            FileLogger.debug("BehaviorSet", "execute failed, when is animation running");
            if (this.callback != null) {
                this.callback.onSkip();
            }
            return;
        }

        // total is kept because the children stay the same between runs; only the per-run flags
        // and the finished count restart.
        stats.reset();
        for (Behavior behavior : behaviors) {
            if (behavior == null) {
                continue;
            }

            behavior.execute();
        }
    }

    @Override
    public void release() {
        if (!CollectionUtils.isListNotEmpty(behaviors)) {
            return;
        }

        for (Behavior behavior : behaviors) {
            if (behavior == null) {
                continue;
            }
            behavior.release();
        }

        behaviors.clear();
        // With the callback cleared, a later add throws until setCallback is called again.
        callback = null;
        stats.reset();
        stats.total = 0;
    }

    /**
     * 用于保证多个Behavior类同时执行效果时的回调为一个
     */
    private static class CountingCallback implements Behavior.Callback2 {
        private Stats stats;
        private Behavior.Callback2 delegate;

        public CountingCallback(@NonNull Stats stats, Callback2 delegate) {
            Objects.requireNonNull(stats, "statInfo is null");
            this.stats = stats;
            this.stats.total += 1;
            this.delegate = delegate;
        }

        @Override
        public void onEnd() {
            // Worked example with three children: one skip and then two ends give finished 1, 2,
            // 3; at 3 the set has skipped but not cancelled, so onEnd is forwarded after the
            // earlier onSkip. If the skip arrives last, finished reaches 3 inside onSkip and no
            // onEnd is forwarded.
            stats.finished += 1;
            // onEnd is forwarded unless both a skip and a cancel were already seen in this run.
            if (stats.finished >= stats.total && (!stats.skipped || !stats.cancelled)) {
                delegate.onEnd();
            }
        }

        @Override
        public void onStart() {
            // Only the first child to start triggers the set's onStart.
            if (stats.started == false) {
                stats.started = true;
                delegate.onStart();
            }
        }

        @Override
        public void onSkip() {
            // Skip and cancel are each forwarded once per run. Every skip counts as one finished
            // child toward total, and the forwarded cancel counts as one.
            stats.finished += 1;
            if (!stats.skipped) {
                stats.skipped = true;
                delegate.onSkip();
            }
        }

        @Override
        public void onCancel() {
            // Only the first cancel in a run adds to finished; later child cancels are dropped
            // entirely.
            if (!stats.cancelled) {
                stats.cancelled = true;
                stats.finished += 1;
                delegate.onCancel();
            }
        }

        public static class Stats {
            /**
             * Number of children added; reset leaves it alone and only release zeroes it.
             */
            private int total;
            boolean started;
            boolean skipped;
            boolean cancelled;
            int finished;

            public void reset() {
                started = false;
                skipped = false;
                cancelled = false;
                finished = 0;
            }
        }
    }
}
