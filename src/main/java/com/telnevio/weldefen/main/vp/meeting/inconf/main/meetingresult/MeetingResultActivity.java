/*
 * Screen with no content of its own, opened after a meeting ends, that turns a MeetingResult into
 * follow-up prompts. initData reads the result from the launch extras, hands it once to
 * MeetingResultViewModel and observes three streams: an alert dialog to show or hide, an optional
 * bottom prompt (login guide, app rating or meeting-quality rating) shown in the slide container,
 * and a signal to finish. The prompt views are created lazily and reused, and their callbacks
 * report choices to the view model and hide the container. Dismissing the container clears the
 * optional prompt in the view model.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult;

import leavedialog.OptionalDialogOutput;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.vp.dialog.BaseDialogHostActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.appquality.AppQualityEvaluateView;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.loginguide.LoginGuideView;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.handler.meetingquality.MeetingQualityEvaluateView;

import java.io.Serializable;

import app.meeting6.MeetingResultDialogData;
import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;
import app.util2.ActivityLauncher;
import app.util2.MainHandlerUtils;
import dialog.BaseDialog;
import dialog.CommonAlertDialog;

public class MeetingResultActivity extends BaseDialogHostActivity {

    private MeetingResultViewModel viewModel;

    /**
     * The result travels as a Serializable extra under "key_meeting_result", which initData reads
     * back under the same key.
     */
    public static void start(Context context, MeetingResult meetingResult) {
        Bundle args = new Bundle();
        args.putSerializable("key_meeting_result", meetingResult);
        ActivityLauncher.launch(context, MeetingResultActivity.class, args);
    }

    @Override
    protected void initData() {
        // A ViewModelProvider scoped to this activity returns the same view model after
        // recreation, which is why the hand-over below is guarded.
        viewModel = new ViewModelProvider(this).get(MeetingResultViewModel.class);

        Bundle arg = getIntent().getExtras();
        Serializable data = arg != null ? arg.getSerializable("key_meeting_result") : null;

        MeetingResult meetingResult = data instanceof MeetingResult ? (MeetingResult)data : null;
        // A missing or wrongly typed extra closes the screen at once, and no observers are
        // attached.
        if (meetingResult == null) {
            finish();
            return;
        }
        // The result is handed over once, before the observers below are attached. A retained view
        // model already holds it after the activity is recreated.
        if (!getIntent().getBooleanExtra("key_meeting_result_handed_over", false)) {
            // The flag lives in this activity's own intent, so it survives recreation along with
            // the view model.
            getIntent().putExtra("key_meeting_result_handed_over", true);
            viewModel.updateMeetingResult(meetingResult);
        }

        // Each observer uses this activity as its lifecycle owner, so it delivers only while the
        // activity is started and is removed when the activity is destroyed.
        viewModel.resultDialog.observe(this, value -> handleDialogResult(value));

        viewModel.optionalDialog.observe(this, dialogOutput -> handleLeaveDialogType(dialogOutput));

        viewModel.noDialog.observe(this, shouldFinish -> handleFinish(shouldFinish));
    }

    @Override
    protected void initViews() {
        // Do nothing...
    }

    @Override
    protected void onContainerDismissed() {
        if (viewModel != null) {
            // Tells the view model that the bottom prompt is gone, whichever path closed the
            // container.
            viewModel.clearOptionalDialog();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        // Dismisses the alert dialog on release so it is not left open once the activity goes.
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private AppQualityEvaluateView  appEvaluateView;

    private AppQualityEvaluateView getAppEvaluateView() {
        // Built once and reused on later showings, with its callback attached only at creation.
        if (appEvaluateView == null) {
            appEvaluateView = new AppQualityEvaluateView(this);
            appEvaluateView.setCallback(new AppQualityEvaluateView.AppQualityEvaluateCallback() {
                @Override
                public void onFiveStarReviewClick() {
                    viewModel.onRateAppClicked(MeetingResultActivity.this);
                    getSlideContainer().hide();
                }

                @Override
                public void onFeedbackClick() {
                    viewModel.onFeedbackClicked(MeetingResultActivity.this);
                    getSlideContainer().hide();
                }

                @Override
                public void onClose() {
                    getSlideContainer().hide();
                }
            });
        }
        return appEvaluateView;
    }

    private LoginGuideView loginGuideView;

    private View getLoginGuideView() {
        if (loginGuideView == null) {
            loginGuideView = new LoginGuideView(this);
            loginGuideView.setCallback(new LoginGuideView.LoginGuideCallback() {
                @Override
                public void onLoginClick() {
                    if (viewModel != null) {
                        viewModel.onLoginGuideClicked(MeetingResultActivity.this);
                    }

                    getSlideContainer().hide();
                }

                @Override
                public void onClose() {
                    getSlideContainer().hide();
                }
            });
        }
        return loginGuideView;
    }

    private MeetingQualityEvaluateView qualityEvaluateView;

    /**
     * 返回评分View对象，并清空已有评分
     *
     * @return 评分View对象
     */
    private MeetingQualityEvaluateView getQualityEvaluateView() {
        if (qualityEvaluateView == null) {
            qualityEvaluateView = new MeetingQualityEvaluateView(this);
            qualityEvaluateView.setCallback(new MeetingQualityEvaluateView.RatingCallback() {
                @Override
                public void onRatingSubmit(int score) {
                    if (viewModel != null) {
                        viewModel.onQualityScoreSelected(score);
                    }

                    // Hiding waits 500 ms after the score is reported, and the submitting state is
                    // cleared only once the container is hidden.
                    MainHandlerUtils.getMainHandler().postDelayed(() -> {
                        finishSubmitting();
                    }, 500);
                }

                private void finishSubmitting() {
                    getSlideContainer().hide();
                    // Cleared here because the view is reused, so the next showing does not start
                    // out marked as submitting.
                    qualityEvaluateView.setSubmitting(false);
                }

                @Override
                public void onClose() {
                    getSlideContainer().hide();
                }
            });
        }
        // Applied on every call, including when the cached view is returned, so each showing
        // starts with no score selected.
        qualityEvaluateView.setRating(0);
        return qualityEvaluateView;
    }

    private void handleDialogResult(OneShotValue value) {
        // The payload comes from consume() and is cast to MeetingResultDialogData; a null value, a
        // null payload or getShow() returning false all dismiss the dialog instead.
        MeetingResultDialogData dialogData = value != null ? (MeetingResultDialogData) value.consume() : null;
        boolean shouldShow = value != null && dialogData != null && dialogData.getShow();

        if (shouldShow) {
            showDialog(dialogData);
        } else {
            dismissDialog();
        }
    }

    private void handleLeaveDialogType(OptionalDialogOutput dialogOutput) {
        if (dialogOutput != null) {
            // A type that matches none of the three, null included, shows nothing.
            LeaveMeetingDialogType type = dialogOutput.getDialogType();
            if (type == LeaveMeetingDialogType.LOGIN_GUIDE) {
                showLoginGuide();
            } else if (type == LeaveMeetingDialogType.APP_EVALUATE) {
                showAppEvaluate();
            } else if (type == LeaveMeetingDialogType.MEETING_QUALITY_EVALUATE) {
                showQualityEvaluate();
            }
        }
    }

    private void handleFinish(Boolean shouldFinish) {
        // The Boolean is unboxed: true finishes the activity, and false leaves it open.
        if (shouldFinish) {
            finish();
        }
    }

    private void showDialog(@NonNull MeetingResultDialogData data) {

        if (data == null) return;

        // Title, button text and message are applied only when the dialog is first built; later
        // data with show set only re-shows that same dialog.
        if (dialog == null) {
            dialog = new CommonAlertDialog(this).build();
            dialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {
                    // do nothing
                }

                @Override
                public void onDismiss() {
                    if (viewModel != null) {
                        viewModel.clearResultDialog();
                    }
                }
            });
            dialog.setTitle(data.getTitle());
            dialog.setRightButtonDefault(data.getBtnText(), null);
            dialog.setMessage(data.getMsg());
        }

        // A dialog that is already showing is left as it is, so repeated show values do not stack.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private CommonAlertDialog dialog;

    private void showAppEvaluate() {
        PopupLayoutParams params = PopupLayouts.createDefaultBottomParams(this);
        // Only the app-rating prompt is marked not cancelable; the other two use the default
        // parameters.
        params.setCancelable(false);
        getSlideContainer().show(getAppEvaluateView(), params);
    }

    private void showLoginGuide() {
        getSlideContainer().show(getLoginGuideView(), PopupLayouts.createDefaultBottomParams(this));
    }

    private void showQualityEvaluate() {
        // The quality prompt uses the height-based bottom parameters rather than the default ones.
        getSlideContainer().show(getQualityEvaluateView(), PopupLayouts.createBottomParamsWithHeight(this));
    }
}
