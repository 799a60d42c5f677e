/*
 * Drives a subtitle view through a timed state machine on its own HandlerThread and reports states
 * and subtitle lists to a SubtitleListener on the main thread. Public calls only post work to that
 * thread. Start enables the message handler and enters STARTING_STEP_1, and incoming JSON is
 * passed to the handler. A 200 ms tick advances the state, pulls the current subtitle list and
 * hides the view after inactivity. The state, timestamps and list are written only on
 * displayThread; the main thread and callers of onSubtitleMessage only read them.
 */
package subtitle;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.util2.CollectionUtils;
import app.util2.FileLogger;
import com.google.android.gms.common.api.Releasable;
import com.ellevik.teameet.component.vo.SubtitleMsgVo;
import com.ellevik.teameet.component.vo.SubtitleViewVo;
import org.json.JSONObject;
import subtitle2.SubtitleHandler;
import subtitle2.SubtitleMsgHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 这里管理字幕的渲染，以及自动隐藏等。
 * SubtitleListener的回调在主线程执行
 */
public class SubtitleDisplayer implements Releasable {
    private static final String TAG = "SubtitleDisplayHandler";

    private static final int MSG_ID_TIMER = 1;
    // 展示字幕时，定时器间隔
    private static final long SUBTITLE_TIMER_DURATION = 200;
    // 开始的第一步停留1s后，进入开始的第二步
    private static final long START_STEP1_MIN_DURATION = 1000;
    // 开始的第二步停留2s后，才刷新字幕列表
    private static final long START_STEP2_MIN_DURATION = 2000;

    /**
     * The least time, in ms, without change before the view is hidden. While subtitles are shown,
     * a longer expiry from any listed subtitle raises it.
     */
    private static final long SUBTITLE_MIN_EXPIRED_DURATION = 5000;

    @NonNull
    private final SubtitleListener listener;

    @NonNull
    private final HandlerThread displayThread;
    @NonNull
    private final Handler timerHandler;
    @NonNull
    private final Handler mainHandler;
    /**
     * Checked before each reschedule; stopTimer clears it and removes the pending tick, which ends
     * the chain.
     */
    private boolean timerRunning = false;

    @NonNull
    private final SubtitleHandler timerController;

    // 最近一次变化的时间，比如进入到某个state，以及字幕有变化等
    private long changeTime;
    // 进入到开始时第一步时的时间
    private long startStepTime;
    // 进入到开始时第二步时的时间
    private long step2Time;

    @NonNull
    private volatile SubtitleViewVo.SubtitleViewState currentState = SubtitleViewVo.SubtitleViewState.NOT_STARTED;

    /**
     * 当前渲染的字幕列表
     */
    private final List<SubtitleMsgVo> subtitleList;

    public SubtitleDisplayer(@NonNull SubtitleListener listener) {
        // Synchronized because the main thread copies this list for the listener while
        // displayThread rewrites it.
        subtitleList = Collections.synchronizedList(new ArrayList<>());
        this.listener = listener;
        displayThread = new HandlerThread(TAG + "-Thread");
        displayThread.start();
        // Each tick does its work and then posts the next one, so ticks are at least 200 ms apart
        // and drift by the handling time.
        timerHandler = new Handler(displayThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_ID_TIMER) {
                    if (timerRunning) {
                        onTimerTick();
                        sendEmptyMessageDelayed(MSG_ID_TIMER, SUBTITLE_TIMER_DURATION);
                    }
                }
            }
        };

        mainHandler = new Handler(Looper.getMainLooper());
        timerController = new SubtitleMsgHandler(timerHandler);
    }

    @WorkerThread
    private void stopTimer() {
        FileLogger.debug(TAG, "stopTimer");
        timerRunning = false;
        timerHandler.removeMessages(MSG_ID_TIMER);
    }

    @WorkerThread
    private void applySubtitles(List<SubtitleMsgVo> newList) {
        // newList 这个是新列表，下面subtitleList是旧列表
        synchronized (subtitleList) {
            // Entries of the old list are recycled before the new ones are added; a null or empty
            // newList leaves the list empty.
            recycleSubtitles();
            if (CollectionUtils.isListNotEmpty(newList)) {
                subtitleList.addAll(newList);
            }
        }
    }

    @WorkerThread
    private void setCurrentState(@NonNull SubtitleViewVo.SubtitleViewState newState) {
        // Repeating a state is ignored, so its timestamps are not reset and the listener is not
        // notified again.
        if (newState == currentState) {
            FileLogger.warn(TAG, "changeCurrentSubtitleViewState newState equals to current state=" + newState);
            return;
        }
        currentState = newState;

        if (newState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_1) {
            // 此时，进入到开始的第一步
            changeTime = startStepTime = System.currentTimeMillis();
        } else if (newState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_2) {
            // 此时，进入到开始的第二步
            step2Time = System.currentTimeMillis();
        }

        // The listener reads currentState when the post runs, so after quick changes it may see
        // the latest state more than once rather than each step.
        mainHandler.post(this::notifyStateChanged);
    }

    @WorkerThread
    private void onTimerTick() {
        // Timeline from a start at t=0 with no subtitles: step 2 begins at the first tick at or
        // after 1000 ms, and refreshing starts about 2000 ms later. Because changeTime was set on
        // entering step 1, the view hides at about 5000 ms.
        if (currentState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_1) {
            handleStartStep1();
        } else if (currentState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_2) {
            handleStartStep2();
            checkHideTimeout();
        } else if (currentState == SubtitleViewVo.SubtitleViewState.STARTED_SHOW_SUBTITLE_MSG) {
            handleShowState();
            checkHideTimeout();
        } else if (currentState == SubtitleViewVo.SubtitleViewState.STARTED_HIDE_SUBTITLE_MSG) {
            // The hidden state is left only through refreshSubtitles, when a changed non-empty
            // list arrives; no hide timeout runs here.
            handleHideState();
        }
    }

    @WorkerThread
    private void handleHideState() {
        // 在显示视图被隐藏的状态中，我们仍然要处理subtitleList，以便在有字幕的时候，可以快速显示
        refreshSubtitles();
    }

    @WorkerThread
    private void handleShowState() {
        refreshSubtitles();
    }

    @WorkerThread
    private void handleStartStep1() {
        long diff = System.currentTimeMillis() - startStepTime;
        if (diff >= START_STEP1_MIN_DURATION) {
            setCurrentState(SubtitleViewVo.SubtitleViewState.STARTING_STEP_2);
        }
    }

    @WorkerThread
    private void handleStartStep2() {
        long diff = System.currentTimeMillis() - step2Time;
        if (diff >= START_STEP2_MIN_DURATION) {
            // 准备显示正式的字幕
            refreshSubtitles();
        }
    }

    @WorkerThread
    private void checkHideTimeout() {
        // changeTime is set on entering step 1 and each time a non-empty list is applied. In step
        // 2 only the 5000 ms default applies. While showing, expiries of 3000 and 8000 give
        // max(5000, 3000, 8000) = 8000, so the view hides 8 s after the last change.
        long curDiff = System.currentTimeMillis() - changeTime;
        long expiredDuration = SUBTITLE_MIN_EXPIRED_DURATION;
        if (currentState == SubtitleViewVo.SubtitleViewState.STARTED_SHOW_SUBTITLE_MSG) {
            if (CollectionUtils.isListNotEmpty(subtitleList)) {
                for (SubtitleMsgVo vo : subtitleList) {
                    expiredDuration = Math.max(expiredDuration, vo.getExpiredDuration());
                }
            }
        }

        if (curDiff >= expiredDuration) {
            setCurrentState(SubtitleViewVo.SubtitleViewState.STARTED_HIDE_SUBTITLE_MSG);
            // 已经很久没有收到字幕，也没有字幕显示了
            timerController.clear();
        }
    }

    @WorkerThread
    private void recycleSubtitles() {
        synchronized (subtitleList) {
            if (CollectionUtils.isListNotEmpty(subtitleList)) {
                for (SubtitleMsgVo vo : subtitleList) {
                    SubtitleMsgVo.recycle(vo);
                }
                subtitleList.clear();
            }
        }
    }

    private boolean isSubtitleListChanged(List<SubtitleMsgVo> oldList, List<SubtitleMsgVo> newList) {
        // Both null counts as unchanged, and exactly one null as changed; otherwise List.equals
        // compares element by element in order.
        if (oldList == null || newList == null) {
            return !(oldList == null && newList == null);
        } else {
            return !oldList.equals(newList);
        }
    }

    @WorkerThread
    private void refreshSubtitles() {
        List<SubtitleMsgVo> newList = timerController.getSubtitleVos();
        boolean hasChange = isSubtitleListChanged(subtitleList, newList);
        if (!hasChange) {
            return;
        }
        applySubtitles(newList);

        // A changed but empty list keeps the current state and changeTime, yet the listener still
        // gets the empty list.
        if (CollectionUtils.isListNotEmpty(subtitleList)) {
            // Only step 2 and the hidden state switch to showing; when already showing, the state
            // stays.
            if (currentState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_2 ||
                    currentState == SubtitleViewVo.SubtitleViewState.STARTED_HIDE_SUBTITLE_MSG) {
                setCurrentState(SubtitleViewVo.SubtitleViewState.STARTED_SHOW_SUBTITLE_MSG);
            }
            // 只要有字幕了，就更新最近一次变化的时间
            changeTime = System.currentTimeMillis();

        }
        // The listener gets a snapshot copy of the list, not the live list.
        mainHandler.post(this::notifySubtitleListChanged);
    }

    private void notifyStateChanged() {
        listener.onStateChanged(currentState);
    }

    private void notifySubtitleListChanged() {
        listener.onSubtitleListChanged(new ArrayList<>(subtitleList));
    }

    // 把这个字幕交给字幕处理器
    private void applyMessage(JSONObject message) {
        timerController.onReceive(message);
    }

    private void doStart() {
        // startTimer removes any pending tick first, so a second start keeps a single tick chain.
        // If the state is still STARTING_STEP_1, the state and its timestamps are left as they
        // were.
        timerController.enable();
        setCurrentState(SubtitleViewVo.SubtitleViewState.STARTING_STEP_1);
        startTimer();
    }

    private void doStop() {
        timerController.disable();
        stopTimer();
        // The state is set before the list is recycled; when the state is already NOT_STARTED, no
        // state notification is posted.
        setCurrentState(SubtitleViewVo.SubtitleViewState.NOT_STARTED);
        recycleSubtitles();
    }

    @WorkerThread
    private void startTimer() {
        FileLogger.debug(TAG, "startTimer");
        timerRunning = true;
        timerHandler.removeMessages(MSG_ID_TIMER);
        timerHandler.sendEmptyMessageDelayed(MSG_ID_TIMER, SUBTITLE_TIMER_DURATION);
    }

    @Override
    public void release() {
        FileLogger.debug(TAG, "release");
        stopSubtitleDisplay();
        // quitSafely still delivers messages already due, so the doStop posted just before runs
        // before the thread ends.
        displayThread.quitSafely();
    }

    // 收到一个字幕，渲染前的处理
    public void onSubtitleMessage(JSONObject message) {
        // Until the posted doStart has run, the state is still NOT_STARTED, so messages arriving
        // right after startSubtitleDisplay are dropped.
        if (currentState == SubtitleViewVo.SubtitleViewState.NOT_STARTED) {
            return;
        }
        timerHandler.post(() -> applyMessage(message));
    }

    public void startSubtitleDisplay() {
        FileLogger.debug(TAG, "startSubtitleDisplay");
        timerHandler.post(this::doStart);
    }

    public void stopSubtitleDisplay() {
        FileLogger.debug(TAG, "stopSubtitleDisplay");
        timerHandler.post(this::doStop);
    }
}
