/*
 * Drives the network detection screen. A lazily created NetworkDetectionPresenter runs the checks
 * and calls back through a NetworkDetectionView whose methods write results into this fragment's
 * widgets. The page has a checking panel, with progress, step title and start button, and a result
 * panel, with one text per check and a recheck button; setCheckingLayoutVisible shows one and
 * hides the other. Setup binds the views, calls resetView on the presenter, then wires the
 * buttons, so start clicks reach onStartClick and recheck clicks reach resetView. On destroy the
 * spinner is cancelled and the presenter's detector released.
 */
package com.telnevio.weldefen.main.vp.setting.netcheck;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alvinia.NetworkDetectionPresenter;
import app.alvinia.NetworkDetectionView;

import com.telnevio.core.base.BaseFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.NetCheckProgress;

import app.base2.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.util2.ClickUtils;
import app.util2.FileLogger;

public class NetCheckFragment extends BaseFragment {
    //View

    //检测中
    private LinearLayout checkingLayout;
    private NetCheckProgress checkProgress;
    private TextView checkStepTv;
    private TextView checkDescriptionTv;
    private RelativeLayout startCheckLayout;
    private TextView startCheckTv;
    private ImageView checkProgressIcon;

    //结果
    private LinearLayout resultLayout;
    private ImageView checkIcon;
    private TextView checkTitleTv;
    private TextView checkSubTitleTv;
    private TextView netPermissionTv;
    private TextView netConnectedTv;
    private TextView pingServerTv;
    private TextView dnsTv;
    private Button recheckBtn;

    private ObjectAnimator rotateAnimator;

    /**
     * Every call leaves exactly one of the two panels visible.
     */
    private void setCheckingLayoutVisible(boolean visible) {
        checkingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * While busy, the start label is hidden and the start area stops taking clicks, so a second
     * check cannot be launched from it; the spinning icon takes the label's place.
     */
    private void setStartButtonProgress(boolean isProgress) {
        if (isProgress) {
            startCheckTv.setVisibility(View.GONE);
            startCheckLayout.setClickable(false);
        } else {
            startCheckTv.setVisibility(View.VISIBLE);
            startCheckLayout.setClickable(true);
        }

        setProgressAnimating(isProgress);
    }

    /**
     * The infinite rotation is started only while the icon is shown and cancelled when it is
     * hidden, so it never runs on a gone view.
     */
    private void setProgressAnimating(boolean animating) {
        checkProgressIcon.setVisibility(animating ? View.VISIBLE : View.GONE);
        if (animating) {
            getRotateAnimator().start();
        } else {
            getRotateAnimator().cancel();
        }
    }

    /**
     * Built on first use and then reused: one full turn from 0 to 360 degrees every 1000 ms at
     * constant speed, repeating until cancel is called.
     */
    private ObjectAnimator getRotateAnimator() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(checkProgressIcon, "rotation", 0f, 360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        return rotateAnimator;
    }


    /**
     * Null until getCheckController first runs; onDestroy checks for that before releasing it.
     */
    private NetworkDetectionPresenter checkController;

    /**
     * The widget each callback writes to is fixed here: showDownloadSpeed fills the DNS row,
     * setResultText the permission row, setUploadResult the connected row, setDelayResult the ping
     * row, and setDelayTitle and setDelayDescription the result title and subtitle.
     */
    private NetworkDetectionPresenter getCheckController() {
        if (checkController == null) {
            checkController = new NetworkDetectionPresenter(new NetworkDetectionView() {
                @Override
                public void showDownloadSpeed(String text, int colorId) {
                    dnsTv.setText(text);
                    dnsTv.setTextColor(colorId);
                }

                @Override
                public void setStartVisible(boolean isShow) {
                    FileLogger.debug(logTag, "showHideCheckingLayout() isShow=" + isShow);
                    setCheckingLayoutVisible(isShow);
                }

                @Override
                public void setProgressVisible(boolean isProgress) {
                    FileLogger.debug(logTag, "setStartCheckButtonProgress() isProgress=" + isProgress);
                    setStartButtonProgress(isProgress);
                }

                // The count is only logged; the unqualified call goes to this adapter's own
                // setProgressVisible, which puts the start area into its busy state.
                @Override
                public void setTaskCount(int taskCount) {
                    FileLogger.debug(logTag, "initTasksSuccess() taskCount=" + taskCount);
                    setProgressVisible(true);
                }

                // Resolves to this adapter's setStartVisible, so finishing hides the checking
                // panel and shows the result panel.
                @Override
                public void onAllTasksFinished() {
                    FileLogger.debug(logTag, "allTaskFinished()");
                    setStartVisible(false);
                }

                @Override
                public void showDelayIcon(int resId) {
                    checkIcon.setBackgroundResource(resId);
                }

                @Override
                public void setTitle(String text) {
                    checkStepTv.setText(text);
                }

                @Override
                public void setDescription(String description) {
                    checkDescriptionTv.setText(description);
                }

                @Override
                public void setResultText(String text, int colorId) {
                    netPermissionTv.setText(text);
                    netPermissionTv.setTextColor(colorId);
                }

                @Override
                public void setDelayTitle(String title) {
                    checkTitleTv.setText(title);
                }

                @Override
                public void setProgress(float progress) {
                    // Skipped when the progress view was not found in the layout.
                    if (checkProgress != null) {
                        checkProgress.setProgress(progress);
                    }
                }

                @Override
                public void setDelayResult(String text, int colorId) {
                    pingServerTv.setText(text);
                    pingServerTv.setTextColor(colorId);
                }

                @Override
                public void setDelayDescription(String description) {
                    checkSubTitleTv.setText(description);
                }

                @Override
                public void setUploadResult(String title, int color) {
                    netConnectedTv.setText(title);
                    netConnectedTv.setTextColor(color);
                }

                // Qualified with the fragment so the call reaches the fragment's loading
                // indicator; unqualified, it would recurse into this same adapter method.
                @Override
                public void showLoading(String loadingMsg) {
                    NetCheckFragment.this.showLoading(loadingMsg);
                }

                @Override
                public void hideLoading() {
                    // Qualified for the same reason as showLoading, to avoid calling this adapter
                    // method again.
                    NetCheckFragment.this.hideLoading();
                }
            });
        }
        return this.checkController;
    }

    /**
     * Both buttons drop taps that ClickUtils reports as too fast, so a double tap does not start
     * or reset the check twice.
     */
    private void bindClickListeners() {
        //开始检测
        startCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isGlobalFastClick()) {
                    return;
                }
                getCheckController().onStartClick();
            }
        });

        //重新检测
        recheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isGlobalFastClick()) {
                    return;
                }
                getCheckController().resetView();
            }
        });
    }

    /**
     * Page setup goes through resetView, the same call the recheck button makes, so opening the
     * page and rechecking share one path.
     */
    private void startCheck() {
        getCheckController().resetView();
    }

    /**
     * Must run after the page layout has been added, since each lookup searches the fragment's
     * root.
     */
    private void bindCheckingViews() {
        checkingLayout = findViewByIdInRoot(R.id.layout_net_checking);

        checkProgress = findViewByIdInRoot(R.id.net_check_progress);

        checkStepTv = findViewByIdInRoot(R.id.tv_check_step);

        checkDescriptionTv = findViewByIdInRoot(R.id.tv_check_description);

        startCheckLayout = findViewByIdInRoot(R.id.layout_start_check);

        startCheckTv = findViewByIdInRoot(R.id.tv_start_check);

        checkProgressIcon = findViewByIdInRoot(R.id.check_net_progress);
    }

    private void bindResultViews() {
        resultLayout = findViewByIdInRoot(R.id.layout_net_check_result);
        checkIcon = findViewByIdInRoot(R.id.iv_check_net);
        checkTitleTv = findViewByIdInRoot(R.id.tv_check_net_title);
        checkSubTitleTv = findViewByIdInRoot(R.id.tv_check_net_sub_title);
        netPermissionTv = findViewByIdInRoot(R.id.tv_net_permission);
        netConnectedTv = findViewByIdInRoot(R.id.tv_net_connected);
        pingServerTv = findViewByIdInRoot(R.id.tv_ping_server);
        dnsTv = findViewByIdInRoot(R.id.tv_dns);
        recheckBtn = findViewByIdInRoot(R.id.btn_recheck);
    }

    /**
     * The layout is added before both bind methods so that their lookups find the views.
     */
    private void initViews() {
        setTitleResource(R.string.tmt_setting__network_detection);

        addContentView(R.layout.page_net_check);

        bindCheckingViews();

        bindResultViews();
    }

    public static NetCheckFragment newInstance() {
        return new NetCheckFragment();
    }

    /**
     * Cancels the endless rotation and releases the detector before the base teardown. Either
     * field can still be null if the spinner never ran or the presenter was never built.
     */
    @Override
    public void onDestroy() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (checkController != null) {
            checkController.releaseDetector();
        }
        super.onDestroy();
    }

    /**
     * Hands the presenter to the base class for release; the list holds null if getCheckController
     * was never called.
     */
    @Override
    protected List<BasePresenter> getReleasables() {
        List<BasePresenter> list = new ArrayList<>();
        list.add(checkController);
        return list;
    }

    /**
     * Views are bound before resetView so that any callback from the presenter finds its widgets
     * set, and listeners are attached last.
     */
    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        initViews();

        startCheck();

        bindClickListeners();
    }
}
