/*
 * Drives a network diagnosis screen. onStartClick initializes a lazily built NetworkChecker,
 * splits the 0 to 1 progress range evenly across its tasks, passes the task count to the view and
 * starts the check. As each task completes, the listener sets a "detecting n of m" title and a
 * description chosen by task type, then animates progress over that task's slice. When all tasks
 * are done, it keeps one task of each of four types from the list and turns them into result
 * texts, colors, a delay icon and a reachability latency for the view. Every view call is guarded
 * by isViewAttached, so updates that arrive after detach are dropped.
 */
package app.alvinia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.annotation.ColorInt;

import com.telnevio.weldefen.main.R;

import app.base2.BasePresenter;
import app.netcheck.NetCheckListener;
import app.netcheck.NetCheckTask;
import app.netcheck.NetworkChecker;
import app.solmevan.QualityScoreUtil;
import app.network.check.NetworkConnectivityTask;
import app.network.check.NetworkReachabilityTask;
import app.network.check.NoopCheckTask;
import app.network.check.PingServerTask;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import java.util.List;

/**
 * @Description :  网络诊断表示器
 */
public class NetworkDetectionPresenter extends BasePresenter<NetworkDetectionView> {

    /**
     * Fraction of the bar that one task covers, set to 1 / taskCount in onStartClick (4 tasks give
     * 0.25); it stays 0 until then, and animateProgress reads it for each step.
     */
    private float progressStep;
    /**
     * Created on first use by getDetector; releaseDetector releases it but leaves the field set.
     */
    private NetworkChecker detector;

    public NetworkDetectionPresenter(NetworkDetectionView view) {
        super(view);
    }

    /**
     * Builds the checker and attaches its listener only on the first call, so the three
     * getDetector calls in onStartClick all work on one instance with one listener.
     */
    private NetworkChecker getDetector() {
        if (detector == null) {
            detector = new NetworkChecker();
            detector.setListener(new NetCheckListener() {

                // Called once per finished task. A null task is logged and skipped, so neither the
                // title nor the progress moves for it.
                @Override
                public void onTaskCompleted(int curTaskIndex, int taskCount, NetCheckTask task) {
                    FileLogger.debug(tag, "onTaskRun() index=" + curTaskIndex);
                    if (task == null) {
                        FileLogger.error(tag, "onTaskRun() task is null>error!");
                        return;
                    }

                    // curTaskIndex is zero-based, so the first of four tasks shows "1" and "4".
                    String title = getFormattedString(R.string.tmt_network_detection__detecting,
                            curTaskIndex + 1 + "", taskCount + "");

                    // Stays null for any task type not listed below, and that null is passed to
                    // setDescription.
                    String description = null;
                    if (task instanceof NoopCheckTask) {
                        description = getString(R.string.tmt_network_detection__checking_network_permissions);
                    } else if (task instanceof NetworkConnectivityTask) {
                        description = getString(R.string.tmt_network_detection__checking_network_connection);
                    } else if (task instanceof PingServerTask) {
                        description = getString(R.string.tmt_network_detection__checking_server_connection);
                    } else if (task instanceof NetworkReachabilityTask) {
                        description = getString(R.string.tmt_network_detection__checking_dns);
                    }

                    if (isViewAttached()) {
                        view.setTitle(title);
                        view.setDescription(description);
                    }

                    // Runs even when the view is detached; the animator checks attachment on every
                    // frame instead.
                    animateProgress(curTaskIndex, task);
                }

                // Tells the view that checking has finished before it validates the list, so a
                // null or empty list still ends the run but leaves every result field as it was.
                @Override
                public void onAllTasksCompleted(List<NetCheckTask> taskFinished) {
                    FileLogger.debug(tag, "allTaskFinished()");
                    if (isViewAttached()) {
                        view.onAllTasksFinished();
                    }

                    if (!CollectionUtils.isListNotEmpty(taskFinished)) {
                        FileLogger.error(tag, "allTaskFinished() list is null>error!");
                        return;
                    }

                    NoopCheckTask networkAccessibilityTask = null;
                    NetworkConnectivityTask networkConnectivityTask = null;
                    PingServerTask pingServerTask = null;
                    NetworkReachabilityTask networkReachabilityTask = null;

                    // Null entries are skipped, and if a type appears more than once, the later
                    // entry replaces the earlier one.
                    for (NetCheckTask task : taskFinished) {
                        if (task == null) {
                            continue;
                        }

                        if (task instanceof NoopCheckTask) {
                            networkAccessibilityTask = (NoopCheckTask) task;
                        } else if (task instanceof NetworkConnectivityTask) {
                            networkConnectivityTask = (NetworkConnectivityTask) task;
                        } else if (task instanceof PingServerTask) {
                            pingServerTask = (PingServerTask) task;
                        } else if (task instanceof NetworkReachabilityTask) {
                            networkReachabilityTask = (NetworkReachabilityTask) task;
                        }
                    }

                    // 网络连接
                    // 1. 修改检测结果
                    String resultText;
                    int color;
                    // The overall result depends only on whether a NoopCheckTask was found, not on
                    // any value it holds.
                    if (networkAccessibilityTask != null) {
                        resultText = getString(R.string.tmt_network_detection__good);
                        color = getResources().getColor(R.color.lag_level_green);
                    } else {
                        resultText = getString(R.string.tmt_network_detection__error);
                        color = getResources().getColor(R.color.lag_level_red);
                    }

                    if (isViewAttached()) {
                        view.setResultText(resultText, color);
                    }

                    // 2. 修改连接状态
                    String connectionResult;
                    int textColor;
                    // The connection is good only when the task exists and reports connected; the
                    // result goes to the view's upload slot.
                    if (networkConnectivityTask != null && networkConnectivityTask.getConnected()) {
                        connectionResult = getString(R.string.tmt_network_detection__good);
                        textColor = getResources().getColor(R.color.lag_level_green);
                    } else {
                        connectionResult = getString(R.string.tmt_network_detection__error);
                        textColor = getResources().getColor(R.color.lag_level_red);
                    }

                    if (isViewAttached()) {
                        view.setUploadResult(connectionResult, textColor);
                    }

                    // 延时
                    String delayText = "-";
                    // These failure defaults ("-", error texts, error icon, red) stay when the
                    // ping task is missing or not reachable.
                    String delayResult = getString(R.string.tmt_network_detection__network_error);
                    String delayDescription = getString(R.string.tmt_network_detection__network_error_desc);
                    int drawableRes = R.drawable.ic_net_check_error;
                    @ColorInt int delayTextColor = getResources().getColor(R.color.lag_level_red);

                    if (pingServerTask != null && pingServerTask.getReachable()) {
                        // Shown with an "ms" suffix, so a latency of 120 becomes "120ms".
                        long latency = pingServerTask.getLatency();
                        delayText = latency + "ms";
                        int level = QualityScoreUtil.getLagLevel(latency);
                        // getLagLevel gives levels 1 to 5. Level 1 keeps the error icon, and any
                        // other value keeps the defaults set above.
                        switch (level) {
                            case 1:
                                delayTextColor = getResources().getColor(R.color.lag_level_red);
                                delayResult = getString(R.string.tmt_network_detection__network_error);
                                delayDescription = getString(R.string.tmt_network_detection__network_error_desc);
                                break;
                            case 2:
                                delayTextColor = getResources().getColor(R.color.lag_level_red);
                                drawableRes = R.drawable.ic_net_check_delay2;
                                delayResult = getString(R.string.tmt_network_detection__poor_network);
                                delayDescription = getString(R.string.tmt_network_detection__poor_network_desc);
                                break;
                            case 3:
                                delayTextColor = getResources().getColor(R.color.lag_level_yellow);
                                drawableRes = R.drawable.ic_net_check_delay;
                                delayResult = getString(R.string.tmt_network_detection__poor_network);
                                delayDescription = getString(R.string.tmt_network_detection__poor_network_desc);
                                break;
                            case 4:
                                delayTextColor = getResources().getColor(R.color.lag_level_yellow);
                                drawableRes = R.drawable.ic_net_check_delay;
                                delayResult = getString(R.string.tmt_network_detection__unstable_network);
                                delayDescription = getString(R.string.tmt_network_detection__unstable_network_desc);
                                break;
                            case 5:
                                delayTextColor = getResources().getColor(R.color.lag_level_green);
                                drawableRes = R.drawable.ic_net_check_normal;
                                delayResult = getString(R.string.tmt_network_detection__good_network);
                                delayDescription = getString(R.string.tmt_network_detection__good_network_desc);
                                break;
                            default:
                                break;
                        }

                        // Long.MAX_VALUE counts as no measurement: the text goes back to "-",
                        // while the color, icon and texts chosen by level stay.
                        if (latency == Long.MAX_VALUE) {
                            delayText = "-";
                        }
                    }

                    if (isViewAttached()) {
                        view.setDelayResult(delayText, delayTextColor);
                        view.showDelayIcon(drawableRes);
                        view.setDelayTitle(delayResult);
                        view.setDelayDescription(delayDescription);
                    }

                    // 可达性
                    String downloadSpeedResult = "-";
                    // Red and "-" remain when the reachability task is missing or not reachable.
                    int downSpeedTextColor = getResources().getColor(R.color.lag_level_red);
                    if (networkReachabilityTask != null && networkReachabilityTask.getReachable()) {
                        // The task's latency, shown in milliseconds like the delay line.
                        long speed = networkReachabilityTask.getLatency();

                        downloadSpeedResult = speed + "ms";
                        int level = QualityScoreUtil.getLagLevel(speed);
                        // Only the color follows the level here: 1 and 2 red, 3 and 4 yellow, 5
                        // green, and any other level keeps red. No icon or text changes.
                        switch (level) {
                            case 1:
                            case 2:
                                downSpeedTextColor = getResources().getColor(R.color.lag_level_red);
                                break;
                            case 3:
                            case 4:
                                downSpeedTextColor = getResources().getColor(R.color.lag_level_yellow);
                                break;
                            case 5:
                                downSpeedTextColor = getResources().getColor(R.color.lag_level_green);
                                break;
                            default:
                                break;
                        }

                        // Same as the delay line: Long.MAX_VALUE shows "-" but keeps the color
                        // picked by level.
                        if (speed == Long.MAX_VALUE) {
                            downloadSpeedResult = "-";
                        }
                    }

                    if (isViewAttached()) {
                        view.showDownloadSpeed(downloadSpeedResult, downSpeedTextColor);
                    }
                } // onAllTasksCompleted() end
            });
        }

        return detector;
    }

    /**
     * Animates from progressStep * index to one step further over 500 ms. With a step of 0.25 and
     * index 2, the bar moves from 0.5 to 0.75, so tasks that finish in order fill the bar without
     * gaps.
     */
    private void animateProgress(int curTaskIndex, NetCheckTask task) {
        // 计算进度条的起始值
        float targetProgress = progressStep * curTaskIndex;
        ValueAnimator animator = ValueAnimator.ofFloat(targetProgress, targetProgress + progressStep);
        animator.setDuration(500); // 动画持续时间为500毫秒
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (task != null) {
                    task.setReachable(true);
                }
            }
        });
        // Each frame's value reaches the view only while it is attached.
        animator.addUpdateListener((ValueAnimator animation) -> {
            float value = (Float) animation.getAnimatedValue();
            if (isViewAttached()) {
                view.setProgress(value);
            }
        });

        animator.start();
    }

    /**
     * The check starts only when init succeeds and the task count is above zero. Returning on a
     * zero count skips the division below, which would otherwise make progressStep infinite.
     */
    public void onStartClick() {
        FileLogger.debug(tag, "clickStartCheckButton()");
        boolean isInitSuccess = getDetector().init();
        if (isInitSuccess) {
            int taskCount = getDetector().getTaskCount();
            if (taskCount == 0) {
                FileLogger.error(tag, "clickStartCheckButton() taskCount is 0>error!");
                return;
            }

            // 计算进度条（范围在0到1）步长
            progressStep = 1.0f / taskCount;
            if (isViewAttached()) {
                view.setTaskCount(taskCount);
            }
            // Called last, after progressStep and the view's task count are set, because the
            // completion callbacks read progressStep.
            getDetector().check();
        } else {
            FileLogger.error(tag, "clickStartCheckButton() isInitSuccess is false>error!");
        }
    }

    /**
     * Puts the screen back to its idle state: start button shown, progress hidden and zeroed.
     * Result fields and the detector are left untouched.
     */
    public void resetView() {
        if (isViewAttached()) {
            view.setTitle(getString(R.string.tmt_network_detection__network_detection)); // 网络状态检测
            view.setDescription(getString(R.string.tmt_network_detection__click_to_detect_the_network)); // 点击可检测网络连接状况
            view.setProgressVisible(false);
            view.setStartVisible(true);
            view.setProgress(0);
        }
    }

    /**
     * Does nothing if no check was ever started. Because the field is kept, a later getDetector
     * call returns this same instance instead of building a new one.
     */
    public void releaseDetector() {
        FileLogger.debug(tag, "release");
        if (detector != null) {
            detector.release();
        }
    }
}
