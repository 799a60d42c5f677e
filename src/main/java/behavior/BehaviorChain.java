/*
 * Runs its child effects one after another in insertion order and reports the sequence as one
 * effect. add replaces each child's callback with a wrapper whose onEnd calls executeStep to start
 * the next child, while child skips and cancels are forwarded at most once per run and stop the
 * sequence there. index marks the next child to run and is reset, with the two notification flags,
 * whenever execute starts the chain over. The chain keeps no released flag of its own: it counts
 * as released as soon as any child is.
 */
package behavior;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

/**
 * 用于将多个效果组成一个链，按照效果顺序依次执行
 */
public class BehaviorChain implements Behavior {
    private List<Behavior> behaviors = new ArrayList<>();
    private Behavior.Callback2 callback;
    private int index = 0;
    private boolean skipNotified = false;
    private boolean cancelNotified = false;

    public BehaviorChain() {

    }

    @Override
    public Behavior setCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Behavior add(Behavior behavior) {
        // Null and already added children are ignored; the child's previous callback is
        // overwritten.
        if (behavior != null && !behaviors.contains(behavior)) {
            behavior.setCallback(new Callback2() {
                @Override
                public void onEnd() {
                    // A finished child advances the chain; a skip or cancel below does not, so
                    // later children never run in that pass.
                    executeStep(false);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSkip() {
                    if (!skipNotified) {
                        skipNotified = true;
                        if (callback != null) {
                            callback.onSkip();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (!cancelNotified) {
                        cancelNotified = true;
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }
            });
            behaviors.add(behavior);
        }

        return this;
    }

    @Override
    public boolean isRunning() {
        if (isReleased()) {
            FileLogger.warn("BehaviorChain", "isAnimationRunning, when behavior released");
            return false;
        }

        if (!CollectionUtils.isListNotEmpty(behaviors)) {
            return false;
        }

        if (CollectionUtils.isListNotEmpty(behaviors)) {
            for (Behavior behavior : behaviors) {
                if (behavior == null) {
                    continue;
                }

                if (behavior.isRunning()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void cancel() {
        if (CollectionUtils.isListNotEmpty(behaviors)) {
            for (int i = 0; i < behaviors.size(); i++) {
                Behavior behavior = behaviors.get(i);
                // Each running animated child reports onCancel, which the wrapper passes on once.
                behavior.cancel();
            }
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
        // Worked example with children A and B: execute runs A with index 1 and sends onStart; A's
        // onEnd runs B with index 2; B's onEnd finds index equal to size 2 and sends onEnd.
        executeStep(true);
    }

    private void executeStep(boolean isChainStart) {
        if (!CollectionUtils.isListNotEmpty(behaviors)) {
            if (callback != null) {
                callback.onSkip();
            }
            return;
        }

        if (isReleased()) {
            FileLogger.warn("BehaviorChain", "execute failed, when behavior released");
            if (this.callback != null) {
                this.callback.onSkip();
            }
            return;
        }

        if (isChainStart) {
            // 从头开始执行时重置执行状态
            index = 0;
            skipNotified = false;
            cancelNotified = false;
        }

        if (index == behaviors.size()) {
            // 已是最后一个效果，表示动画链结束
            if (callback != null) {
                callback.onEnd();
            }
            return;
        }

        Behavior behavior = behaviors.get(index);
        index += 1;

        // onStart is sent before the first child runs, so it arrives even when that child then
        // skips.
        if (index == 1) {
            // 仅当执行第一个效果时，才执行Start回调
            if (callback != null) {
                callback.onStart();
            }
        }

        // For a non-animated child this call ends synchronously, so the next step recurses from
        // inside it.
        behavior.execute();
    }

    @Override
    public void release() {
        if (CollectionUtils.isListNotEmpty(behaviors)) {
            for (int i = 0; i < behaviors.size(); i++) {
                Behavior behavior = behaviors.get(i);
                // Children are released but kept in the list, so isReleased goes on asking them.
                behavior.release();
            }
        }
    }
}
