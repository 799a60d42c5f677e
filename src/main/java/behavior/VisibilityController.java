/*
 * Moves a view between hidden and shown using three single-effect chains built by initialize: one
 * animated show, one animated hide and one non-animated hide. state follows the chain callbacks,
 * HIDE to IN to SHOW while showing and SHOW to OUT to HIDE while hiding. A show or hide requested
 * during IN or OUT is stored in a single pending slot, the latest request replacing any earlier
 * one, and replayed when the running chain ends or skips. initialize must run before show or hide,
 * which otherwise only log.
 */
package behavior;

import android.content.Context;
import android.view.View;

import com.telnevio.core2.base.behavior.base.BehaviorState;

import animation.ScrollLeftAnimator;
import animation.SlideLeftAnimator;

import app.util2.FileLogger;

/**
 * 用于创建一个View在其父容器中的显示和隐藏行为
 */
public abstract class VisibilityController<E> implements Visibility<E> {
    protected Context context;
    private final String tag = getClass().getSimpleName();
    private View view;
    private BehaviorChain showChain;
    private BehaviorChain hideChain;
    private BehaviorChain hideImmediateChain;
    private BehaviorState state;
    private PendingState<E> pending;
    private boolean initialized = false;

    /**
     * A skipped hide leaves the view counted as shown; onCancel changes nothing, so state stays
     * OUT and any pending request waits.
     */
    private Behavior.Callback2 hideCallback = new Behavior.Callback2() {
        @Override
        public void onEnd() {
            state = BehaviorState.HIDE;
            applyPending();
        }

        @Override
        public void onStart() {
            state = BehaviorState.OUT;
        }

        @Override
        public void onSkip() {
            state = BehaviorState.SHOW;
            applyPending();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Mirror of hideCallback: a skipped show counts as hidden, and a cancel leaves state at IN.
     */
    private Behavior.Callback2 showCallback = new Behavior.Callback2() {
        @Override
        public void onEnd() {
            state = BehaviorState.SHOW;
            applyPending();
        }

        @Override
        public void onStart() {
            state = BehaviorState.IN;
        }

        @Override
        public void onSkip() {
            state = BehaviorState.HIDE;
            applyPending();
        }

        @Override
        public void onCancel() {

        }
    };

    public VisibilityController(View view) {
        this.context = view.getContext().getApplicationContext();
        this.view = view;
    }

    /**
     * 应用挂起的动作
     */
    private void applyPending() {
        if (null != pending) {
            // The replayed call sees the state just set by the callback, so a show after a
            // finished show, or a hide after a finished hide, does nothing.
            if (pending.state == BehaviorState.SHOW) {
                show(pending.value);
            } else if (pending.state == BehaviorState.HIDE) {
                hideInternal(pending.immediate);
            }
            pending = null;
        }
    }

    @Override
    public final void initialize() {
        // show
        Behavior.ExecuteParams showExecuteParams = new Behavior.ExecuteParams(true);
        SlideLeftAnimator showAnimator = new SlideLeftAnimator(view, showExecuteParams);

        showChain = new BehaviorChain();
        showChain.setCallback(showCallback);
        showChain.add(showAnimator);

        // hide
        Behavior.ExecuteParams hideExecuteParams = new Behavior.ExecuteParams(true);
        ScrollLeftAnimator hideAnimator = new ScrollLeftAnimator(view, hideExecuteParams);

        hideChain = new BehaviorChain();
        hideChain.setCallback(hideCallback);
        hideChain.add(hideAnimator);

        // 立即隐藏效果
        Behavior.ExecuteParams hideImmediatelyExecuteParams = new Behavior.ExecuteParams(false);
        // Executing this non-animated hide directly applies the hidden value at once, so the view
        // starts out hidden; state is then set to HIDE whatever that run reported.
        AnimationBehavior hideImmediatelyAnimator = new ScrollLeftAnimator(view, hideImmediatelyExecuteParams);
        hideImmediateChain = new BehaviorChain();
        hideImmediateChain.setCallback(hideCallback);
        hideImmediateChain.add(hideImmediatelyAnimator);
        hideImmediatelyAnimator.execute();

        state = BehaviorState.HIDE;

        initialized = true;
    }

    @Override
    public final void show(E value) {
        FileLogger.debug(tag, "show");

        if (!initialized) {
            FileLogger.debug(tag, "show initialized first");
            return;
        }

        if (state == BehaviorState.HIDE) {
            showChain.execute();
        } else if (state == BehaviorState.IN || state == BehaviorState.OUT) {
            // Overwrites any earlier pending request, hide or show.
            pending = new PendingState<>(BehaviorState.SHOW, null);
        } else if (state == BehaviorState.SHOW) {

        }
    }

    public void hideInternal(boolean immediate) {
        FileLogger.debug(tag, "hide immediately=" + immediate);

        if (!initialized) {
            FileLogger.debug(tag, "hide initialized first");
            return;
        }

        // immediate picks the non-animated chain; both chains report through hideCallback.
        BehaviorChain behaviorChain = (immediate ? hideImmediateChain : hideChain);
        if (state == BehaviorState.HIDE) {

        } else if (state == BehaviorState.IN || state == BehaviorState.OUT) {
            // The immediate flag is stored so the replay uses the same chain.
            pending = new PendingState<>(BehaviorState.HIDE, null, immediate);
        } else if (state == BehaviorState.SHOW) {
            behaviorChain.execute();
        }
    }

    @Override
    public final void hide() {
        hideInternal(false);
    }

    @Override
    public final void release() {
        FileLogger.debug(tag, "release");

        // Cleared first so show and hide turn into logged no-ops from here on.
        initialized = false;

        if (showChain != null) {
            showChain.release();
            showChain = null;
        }

        if (hideChain != null) {
            hideChain.release();
            hideChain = null;
        }

        if (hideImmediateChain != null) {
            hideImmediateChain.release();
            hideImmediateChain = null;
        }

        // state and pending are dropped; initialize builds fresh chains and sets state again.
        state = null;
        pending = null;
    }
}
