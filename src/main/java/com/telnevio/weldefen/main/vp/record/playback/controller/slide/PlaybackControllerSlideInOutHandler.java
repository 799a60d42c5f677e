/*
 * Shows and hides the video playback controller views with animations, driven by taps, a five
 * second auto-hide timer and view model data. Each registered SlideTarget adds one animator to
 * each of three BehaviorSets (slide-in, slide-out, reset), and their callbacks move currentState
 * through HIDE, IN, SHOW and OUT. A request made while an animation runs waits in pendingBehavior
 * until that animation ends or is skipped. Controller type and player state set slideEnabled and
 * autoSlideOutEnabled. Activity-wide touches on registered clickable views pause the timer until
 * the finger lifts.
 */
package com.telnevio.weldefen.main.vp.record.playback.controller.slide;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.core2.base.behavior.base.BehaviorState;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailAS;
import com.telnevio.weldefen.main.data.player.PlayerState;
import com.telnevio.weldefen.main.vp.record.playback.controller.PlaybackControllerType;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;

import playback.PlayData;

import animation.FadeInAnimator;
import animation.FadeOutAnimator;
import animation.ScrollDownAnimator;
import animation.ScrollLeftAnimator;
import animation.ScrollRightAnimator;
import animation.ScrollUpAnimator;
import animation.SlideDownAnimator;
import animation.SlideLeftAnimator;
import animation.SlideRightAnimator;
import animation.SlideUpAnimator;

import behavior.Behavior;
import behavior.BehaviorSet;
import behavior.FloatAnimationBehavior;
import behavior.Visibility;

import app.analytics2.AnalyticsManager;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaybackControllerSlideInOutHandler implements IPlaybackControllerSlideInOutHandler {

    private static final String TAG = "PlaybackControllerSlideInOutHandler";

    /**
     * Posting the timer again restarts this 5000 ms countdown; when it runs out,
     * onAutoSlideOutTimeout hides the controller.
     */
    private static final long DELAY_AUTO_SLIDE_OUT_TIME = 5 * 1000L;

    /**
     * 是否启用播放控制栏 单击 触发显示、隐藏 行为 (视频类型的播放控制栏启用)
     */
    private boolean slideEnabled = false;

    /**
     * 是否启用自动隐藏行为 (启用单击行为且播放器 state为 STARTED 时启用)
     */
    private boolean autoSlideOutEnabled = false;

    /**
     * 是否手指正在触摸播放控制栏的 可单击控件 而暂停延迟自动隐藏任务执行
     */
    private boolean fingerTouchingPauseTask = false;

    /**
     * 播放器状态
     */
    private final MutableLiveData<PlayerState> playerState = new MutableLiveData<>();

    /**
     * Set on ACTION_DOWN on the touch view; onTouch subtracts it at ACTION_UP to tell a tap from a
     * hold.
     */
    private long touchDownTime;

    private BehaviorSet slideInBehavior;

    private Behavior.Callback2 slideInCallback;

    private BehaviorSet slideOutBehavior;

    private Behavior.Callback2 slideOutCallback;

    /**
     * Built from the slide-in animator kinds with ExecuteParams(false) and sharing
     * slideInCallback, so its callbacks set state just as a slide-in does.
     */
    private BehaviorSet resetBehavior;

    /**
     * 当前播放控制栏的展示状态
     */
    private BehaviorState currentState;

    private IPlaybackControllerSlideInOutHandler.StateListener stateListener;

    /**
     * Holds at most one queued request, and a newer one replaces the older. Only the last request
     * made during an animation takes effect.
     */
    private Visibility.PendingState<Void> pendingBehavior;

    private List<SlideTarget> slideTargets;

    private List<View> clickableViews;

    /**
     * Kept in a field so the same Runnable instance can be removed from the main Handler before
     * reposting or cancelling.
     */
    private final Runnable autoSlideOutTask = () -> onAutoSlideOutTimeout();

    @NonNull
    private RecordDetailViewModel viewModel;

    /**
     * Reused for every hit test instead of a new Rect per touch event.
     */
    private Rect hitRect = null;

    /**
     * The lists and behavior sets are built before any observer is added, because each observer
     * path ends in the slide or timer methods that use them. Starting as SHOW treats the
     * controller as visible until the first hide.
     */
    public PlaybackControllerSlideInOutHandler(@NonNull Fragment fragment, @NonNull RecordDetailViewModel viewModel) {

        // addTouchListener exists only on BaseActivity, so in any other activity clickable views
        // never pause the timer.
        addActivityTouchCallback(fragment.getActivity());

        this.viewModel = viewModel;

        this.slideTargets = new ArrayList<>();
        this.clickableViews = new ArrayList<>();
        
        initBehaviorSet();

        dispatchState(BehaviorState.SHOW);

        viewModel.getShowControllerNotice().observe(fragment, integer -> onIntValueChanged(integer));
        viewModel.getPlaybackControllerType().observe(fragment, controllerType -> onControllerTypeChanged(controllerType));
        viewModel.getPlayData().observe(fragment, playData -> onPlayerInfoChanged(playData));

        playerState.observe(fragment, playerState -> onPlayerStateChanged(playerState));
    }

    private void initBehaviorSet() {

        // Auto Slide In Behavior
        this.slideInCallback = new Behavior.Callback2() {
            @Override
            public void onCancel() {
                // Do Nothing
            }


            // executeSlideInBehavior starts this set only from HIDE, so a skipped slide-in reports
            // HIDE again before any queued request runs.
            @Override
            public void onSkip() {
                dispatchState(BehaviorState.HIDE);
                runPendingBehavior();
            }

            @Override
            public void onStart() {
                dispatchState(BehaviorState.IN);
            }

            @Override
            public void onEnd() {
                // The state settles to SHOW before the queued request runs, so
                // executeSlideOutBehavior sees SHOW and animates instead of queueing again.
                dispatchState(BehaviorState.SHOW);
                runPendingBehavior();
            }
        };
        this.slideInBehavior = new BehaviorSet();
        this.slideInBehavior.setCallback(slideInCallback);

        // Auto Slide Out Behavior
        this.slideOutCallback = new Behavior.Callback2() {
            @Override
            public void onCancel() {
                // Do Nothing
            }


            @Override
            public void onSkip() {
                // A skipped slide-out leaves the state at SHOW, where executeSlideOutBehavior
                // starts it.
                dispatchState(BehaviorState.SHOW);
                runPendingBehavior();
            }

            @Override
            public void onStart() {
                dispatchState(BehaviorState.OUT);
            }

            @Override
            public void onEnd() {
                dispatchState(BehaviorState.HIDE);
                runPendingBehavior();
            }
        };
        this.slideOutBehavior = new BehaviorSet();
        this.slideOutBehavior.setCallback(slideOutCallback);

        // Reset Behavior
        this.resetBehavior = new BehaviorSet();
        // Sharing slideInCallback means a reset ends in SHOW and also runs any queued request.
        this.resetBehavior.setCallback(slideInCallback);
    }

    private void addActivityTouchCallback(Activity activity) {
        FileLogger.debug(TAG, "addActivityDispatchTouchEventCallback");
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.addTouchListener(event -> onDispatchTouchEvent(event));
        }
    }

    private void cancelAutoSlideOutTask() {
        FileLogger.debug(TAG, "cancelDelayAutoSlideOutTask");
        MainHandlerUtils.getMainHandler().removeCallbacks(autoSlideOutTask);
    }

    /**
     * The field is cleared before the request runs so that the called method can queue a fresh one
     * without it being wiped. Example: HIDE was queued during a slide-in; onEnd sets SHOW, and
     * this then starts the slide-out.
     */
    private void runPendingBehavior() {
        if (pendingBehavior != null) {
            BehaviorState state = pendingBehavior.state;
            pendingBehavior = null;

            if (state == BehaviorState.SHOW) {
                // execute slide in
                executeSlideInBehavior();
            } else if (state == BehaviorState.HIDE) {
                // execute slide out
                executeSlideOutBehavior();
            }
        }
    }

    /**
     * Sliding is enabled only for VIDEO_PORTRAIT and VIDEO_LANDSCAPE; with AUDIO, NONE or no
     * value, the slide methods fall back to reset.
     */
    private void updateSlideEnabled() {
        PlaybackControllerType controllerType = viewModel.getPlaybackControllerType().getValue();
        boolean temp = PlaybackControllerType.isVideoType(controllerType);
        if (temp != slideEnabled) {
            slideEnabled = temp;
        }
    }

    /**
     * Auto-hide needs sliding and a STARTED player. Example: VIDEO_LANDSCAPE with PAUSED gives
     * false, so the timer is cancelled.
     */
    private void updateAutoSlideOutState() {
        boolean temp = slideEnabled && playerState.getValue() == PlayerState.STARTED;
        if (temp != autoSlideOutEnabled) {
            autoSlideOutEnabled = temp;
        }
    }

    /**
     * Called after every input that can change the three flags. Each call that passes reposts the
     * timer for a full 5 s; otherwise any pending timer is removed.
     */
    private void updateAutoSlideOutTask() {
        if (slideEnabled && autoSlideOutEnabled && !fingerTouchingPauseTask) {
            executeDelayAutoSlideOutTask();
        } else {
            cancelAutoSlideOutTask();
        }
    }

    private void checkSlideInWhenPlayerStateChanged() {
        FileLogger.debug(TAG, "checkSlideInWhenPlayerStateChanged");
        PlayerState state = playerState.getValue();
        // A player that is not advancing brings the controller back into view; STARTED and any
        // other state leave it alone.
        if (state == PlayerState.PAUSED ||
                state == PlayerState.STOPPED ||
                state == PlayerState.PLAYBACK_COMPLETED ||
                state == PlayerState.END ||
                state == PlayerState.ERROR) {

            executeSlideInBehavior();
        }
    }

    private void dispatchState(BehaviorState state) {
        currentState = state;

        if (stateListener != null) {
            stateListener.onStateChanged(currentState);
        }
    }

    /**
     * Every notice, including a repeated value, shows the controller and restarts the timer.
     */
    private void onIntValueChanged(Integer notice) {
        executeSlideInBehavior();
        updateAutoSlideOutTask();
    }

    /**
     * The flags are updated before the slide-in, so executeSlideInBehavior judges the new type.
     * Switching to AUDIO, for example, sends it to the reset path.
     */
    private void onControllerTypeChanged(PlaybackControllerType controllerType) {
        updateSlideEnabled();
        updateAutoSlideOutState();
        executeSlideInBehavior();

        updateAutoSlideOutTask();
    }

    private void onPlayerInfoChanged(PlayData playData) {
        // A null playData becomes a null player state. The null check on the current value lets
        // setValue run again while it is null, so observers are notified even when null replaces
        // null.
        PlayerState newPlayerState = playData != null ? playData.getPlayerState() : null;
        if (playerState.getValue() == null || playerState.getValue() != newPlayerState) {
            playerState.setValue(newPlayerState);
        }
    }

    private void onPlayerStateChanged(PlayerState state) {
        updateAutoSlideOutState();

        checkSlideInWhenPlayerStateChanged();

        updateAutoSlideOutTask();
    }

    /**
     * 延迟自动隐藏任务
     */
    private void onAutoSlideOutTimeout() {
        // Checked again when the timer runs, so a timer that fires after the player left STARTED
        // or sliding was disabled does not hide the controller.
        if (!autoSlideOutEnabled) {
            FileLogger.error(TAG, "mDelayAutoSlideOutRunnable can not auto slide out");
            return;
        }

        executeSlideOutBehavior();
    }

    /**
     * Raw coordinates are screen based, matching the on-screen rect from isTouchInView. After a
     * down on a clickable view, later events are handled even outside it because the flag is still
     * true, until UP or CANCEL clears it. Each handled event cancels or restarts the timer.
     */
    private void onDispatchTouchEvent(MotionEvent event) {
        float eventX = event.getRawX();
        float eventY = event.getRawY();

        boolean isFingerTouchOnPauseTaskView = isTouchInViews(clickableViews, eventX, eventY);
        if (isFingerTouchOnPauseTaskView || fingerTouchingPauseTask) {

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                fingerTouchingPauseTask = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                fingerTouchingPauseTask = false;
            }

            updateAutoSlideOutTask();
        }
    }

    /**
     * Returns false so the event is not consumed and the touch view's own handling goes on.
     * Example: up 300 ms after down toggles the controller; up 800 ms after down does not toggle
     * it, but still restarts the timer.
     */
    private boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            long interval = System.currentTimeMillis() - touchDownTime;
            if (interval < 500) {
                onTapToToggle();
            }
            updateAutoSlideOutTask();
        }
        return false;
    }

    private void onTapToToggle() {
        // Mid-animation taps are queued: during IN a HIDE waits, during OUT a SHOW waits. The show
        // event is logged for immediate and queued shows alike.
        if (currentState == BehaviorState.SHOW) {
            // execute Slide Out
            executeSlideOutBehavior();

        } else if (currentState == BehaviorState.HIDE) {
            // execute Slide In
            executeSlideInBehavior();

            AnalyticsManager.getService(RecordDetailAS.class).logSimpleEvent("Recording_Click_ShowButton");
        } else if (currentState == BehaviorState.IN) {
            pendingBehavior = new Visibility.PendingState<>(BehaviorState.HIDE);

        } else if (currentState == BehaviorState.OUT) {
            pendingBehavior = new Visibility.PendingState<>(BehaviorState.SHOW);

            AnalyticsManager.getService(RecordDetailAS.class).logSimpleEvent("Recording_Click_ShowButton");
        }
    }

    private void executeDelayAutoSlideOutTask() {
        FileLogger.debug(TAG, "executeDelayAutoSlideOutTask");
        // Removing first keeps one timer pending at most, so each call pushes the deadline a full
        // 5 s out.
        MainHandlerUtils.getMainHandler().removeCallbacks(autoSlideOutTask);
        MainHandlerUtils.getMainHandler().postDelayed(autoSlideOutTask, DELAY_AUTO_SLIDE_OUT_TIME);
    }

    /**
     * 各播放控制栏 恢复初始状态
     */
    private void executeResetViewStateBehavior() {
        FileLogger.debug(TAG, "executeResetViewStateBehavior");
        // Both running sets are cancelled first so neither keeps animating while reset runs.
        slideInBehavior.cancel();
        slideOutBehavior.cancel();
        resetBehavior.execute();
    }

    /**
     * When sliding is off or a finger is on a clickable view, the views go back to the reset state
     * instead. Otherwise HIDE starts the slide-in, IN or OUT queues SHOW, and SHOW needs nothing.
     */
    private void executeSlideInBehavior() {
        FileLogger.debug(TAG, "executeSlideInBehavior");
        if (!slideEnabled) {
            FileLogger.error(TAG, "executeSlideInBehavior can not slide in out");
            executeResetViewStateBehavior();
            return;
        }

        if (fingerTouchingPauseTask) {
            FileLogger.error(TAG, "executeSlideInBehavior isFingerTouchOnPauseAutoSlideOutTaskView is true");
            executeResetViewStateBehavior();
            return;
        }

        if (currentState == BehaviorState.HIDE) {
            slideInBehavior.execute();
        } else if (currentState == BehaviorState.IN || currentState == BehaviorState.OUT) {
            pendingBehavior = new Visibility.PendingState<>(BehaviorState.SHOW);
        } else if (currentState == BehaviorState.SHOW) {
            // Do Nothing
        }
    }

    /**
     * Mirrors executeSlideInBehavior: the same guards fall back to reset. SHOW starts the
     * slide-out, IN or OUT queues HIDE, and HIDE needs nothing.
     */
    private void executeSlideOutBehavior() {
        FileLogger.debug(TAG, "executeSlideOutBehavior");
        if (!slideEnabled) {
            FileLogger.error(TAG, "executeSlideOutBehavior can not slide in out");
            executeResetViewStateBehavior();
            return;
        }

        if (fingerTouchingPauseTask) {
            FileLogger.error(TAG, "executeSlideOutBehavior isFingerTouchOnPauseAutoSlideOutTaskView is true");
            executeResetViewStateBehavior();
            return;
        }

        if (currentState == BehaviorState.HIDE) {
            // Do Nothing
        } else if (currentState == BehaviorState.IN || currentState == BehaviorState.OUT) {
            pendingBehavior = new Visibility.PendingState<>(BehaviorState.HIDE);
        } else if (currentState == BehaviorState.SHOW) {
            slideOutBehavior.execute();
        }
    }

    /**
     * A null or empty list counts as no hit.
     */
    private boolean isTouchInViews(List<View> views, float x, float y) {
        if (CollectionUtils.isListNotEmpty(views)) {
            for (View v : views) {
                if (isTouchInView(v, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the view's on-screen bounds from its drawing rect and its screen location. Example: a
     * drawing rect of (0,0,100,40) at screen (20,300) gives (20,300,120,340), so (119,339) is
     * inside and (120,320) is not.
     */
    private boolean isTouchInView(View view, float x, float y) {
        if (hitRect == null) {
            hitRect = new Rect();
        }

        view.getDrawingRect(hitRect);
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        hitRect.left = l[0];
        hitRect.top = l[1];
        hitRect.right += l[0];
        hitRect.bottom += l[1];
        return hitRect.contains((int) x, (int) y);
    }



    /**
     * Null and already added views are skipped. setClickable(true) makes the view consume the
     * touches that land on it.
     */
    @MainThread
    @Override
    public void addClickableView(View clickableView) {
        if (clickableView != null && !clickableViews.contains(clickableView)) {
            clickableView.setClickable(true);
            clickableViews.add(clickableView);
        }
    }

    /**
     * Replaces any OnTouchListener the view already has; null is ignored.
     */
    @MainThread
    @Override
    public void setTouchView(View touchView) {
        if (touchView != null) {
            touchView.setOnTouchListener((listener, event) -> onTouch(listener, event));
        }
    }

    @MainThread
    @Override
    public void addSlideTarget(SlideTarget slideTarget) {
        // SlideTarget does not override equals, so only the same instance counts as a duplicate. A
        // new target for the same view and direction adds a second set of animators.
        if (slideTarget != null && !slideTargets.contains(slideTarget)) {
            slideTargets.add(slideTarget);

            Direction direction = slideTarget.getDirection();
            View view = slideTarget.getView();

            FloatAnimationBehavior temp = null;
            // slide in
            if (direction == Direction.LEFT) {
                temp = new SlideUpAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.TOP) {
                temp = new SlideLeftAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.RIGHT) {
                temp = new SlideRightAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.BOTTOM) {
                temp = new SlideDownAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.FADE_IN_OUT) {
                temp = new FadeInAnimator(view, new Behavior.ExecuteParams(true));
            }
            if (temp != null) {
                slideInBehavior.add(temp);
            }

            temp = null;
            // slide out
            if (direction == Direction.LEFT) {
                temp = new ScrollUpAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.TOP) {
                temp = new ScrollLeftAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.RIGHT) {
                temp = new ScrollRightAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.BOTTOM) {
                temp = new ScrollDownAnimator(view, new Behavior.ExecuteParams(true));
            } else if (direction == Direction.FADE_IN_OUT) {
                temp = new FadeOutAnimator(view, new Behavior.ExecuteParams(true));
            }
            if (temp != null) {
                slideOutBehavior.add(temp);
            }

            temp = null;
            // reset
            if (direction == Direction.LEFT) {
                temp = new SlideUpAnimator(view, new Behavior.ExecuteParams(false));
            } else if (direction == Direction.TOP) {
                temp = new SlideLeftAnimator(view, new Behavior.ExecuteParams(false));
            } else if (direction == Direction.RIGHT) {
                temp = new SlideRightAnimator(view, new Behavior.ExecuteParams(false));
            } else if (direction == Direction.BOTTOM) {
                temp = new SlideDownAnimator(view, new Behavior.ExecuteParams(false));
            } else if (direction == Direction.FADE_IN_OUT) {
                temp = new FadeInAnimator(view, new Behavior.ExecuteParams(false));
            }
            if (temp != null) {
                resetBehavior.add(temp);
            }
        }
    }
}
