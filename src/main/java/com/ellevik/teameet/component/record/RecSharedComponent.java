/*
 * Turns one-shot events from the record state view model into alert dialogs and loading messages
 * for recording. These cover start and stop confirmations, a stop notice, a leave prompt shown
 * while recording, a pricing notice and a shared-recording prompt. Each handler consumes its
 * event, so a value is acted on once, and then shows or dismisses a dialog on the current
 * activity. Button clicks call back into the view model, the conference presenter or the event's
 * own listener. Clicks on the leave prompt also log analytics.
 */
package com.ellevik.teameet.component.record;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainPresenter;

import app.activity.ActivityStack;
import app.analytics2.AnalyticsManager;
import app.conference.ConferenceMemory;
import app.error.LoadingUiState;
import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.callback2.TextDialogData;
import app.recordstate.MeetingIsRecordingDialogData;
import app.util2.FileLogger;

import dialog.BaseDialog;
import dialog.CommonAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：录制管控弹窗组件<br>
 */

public class RecSharedComponent extends BaseConferenceHomeComponent {

    public RecSharedComponent(@NonNull ModelHolder<MeetingView> modelHolder) {
        super(modelHolder);
    }

    /**
     * Each dialog is built lazily on first use and then reused. All except sharedDialog reset
     * their field to null on cancel or dismiss, so the next event builds a new dialog on the
     * current activity.
     */
    private CommonAlertDialog sharedDialog;
    private CommonAlertDialog recordNoticeDialog;
    private CommonAlertDialog recordNoticeVDialog;
    private CommonAlertDialog stopRecordDialog;
    private CommonAlertDialog leaveDialog;
    private CommonAlertDialog pricingDialog;

    /**
     * Kept as fields so that detach removes the same instances that onInit registered.
     */
    private final Observer<OneShotValue<RecordConfirmDialog>> recordNoticeObserver = this::handleRecordNoticeEvent;
    private final Observer<OneShotValue<RecordConfirmDialog>> recordNoticeVObserver = this::handleRecordNoticeVEvent;
    private final Observer<OneShotValue<LoadingUiState>> recordingStatusObserver = this::handleRecordingStatus;
    private final Observer<OneShotValue<MeetingIsRecordingDialogData>> stopRecordObserver = this::handleStopRecordEvent;
    private final Observer<OneShotValue<MeetingIsRecordingDialogData>> leaveObserver = this::handleLeaveEvent;
    private final Observer<OneShotValue<TextDialogData>> pricingObserver = this::handlePricingEvent;
    private final Observer<OneShotValue<RecordConfirmDialog>> sharedObserver = this::handleSharedEvent;

    //region=============================埋点统计========================================

    /**
     * 录制提示点击埋点
     */
    private void reportRecordNotice(RecordConstant.RecordType recordType, String type) {
        // The event name depends on the record type: AUDIO logs InMeeting_Click_RecNotice and any
        // other type logs InMeeting_Click_RecNoticeV. The button choice is sent as the type
        // parameter.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        AnalyticsManager.getService(InMeetingAS.class).logEvent(recordType == RecordConstant.RecordType.AUDIO ? "InMeeting_Click_RecNotice" : "InMeeting_Click_RecNoticeV", map);
    }

    //endregion

    //region=============================弹窗控制========================================

    private InConfMainPresenter getConfController() {
        // Presenter passed to the shared dialog's listener callbacks.
        return getModel().getInConfMainPage();
    }

    private Activity getActivity() {
        return getModel().getActivity2();
    }

    /**
     * Closes only the leave prompt, and only if it exists and is showing.
     */
    private void dismissRecordingDialog() {
        FileLogger.debug(simpleName, "hideMeetingIsRecordingByCommonDialog");
        if (leaveDialog != null && leaveDialog.isShowing()) {
            leaveDialog.dismiss();
        }
    }

    private void dismissSharedDialog() {
        if (sharedDialog != null && sharedDialog.isShowing()) {
            sharedDialog.dismiss();
        }
    }

    //endregion

    //region===================================事件消费==========================================

    private void handleRecordNoticeEvent(OneShotValue oneShotValue) {
        // A null result from consume() is ignored, as is a missing activity; in either case no
        // dialog appears.
        RecordConfirmDialog recordNotice = (RecordConfirmDialog) oneShotValue.consume();
        if (recordNotice != null) {
            Activity activity = getActivity();
            if (activity != null) showRecordNotice(activity, recordNotice);
        }
    }

    private void handleRecordNoticeVEvent(OneShotValue oneShotValue) {
        // Same flow as the start notice, but this dialog's confirm button stops recording instead
        // of starting it.
        RecordConfirmDialog recordNoticeV = (RecordConfirmDialog) oneShotValue.consume();
        if (recordNoticeV != null) {
            Activity activity = getActivity();
            if (activity != null) showRecordNoticeV(activity, recordNoticeV);
        }
    }

    private void handleStopRecordEvent(OneShotValue oneShotValue) {
        MeetingIsRecordingDialogData data = (MeetingIsRecordingDialogData) oneShotValue.consume();
        Activity activity = getActivity();
        if (activity != null && data != null) showStopDialog(activity, data);
    }

    /**
     * The event's show flag decides between showing the leave prompt and closing it, so the view
     * model can also withdraw the prompt.
     */
    private void handleLeaveEvent(OneShotValue oneShotValue) {
        MeetingIsRecordingDialogData data = (MeetingIsRecordingDialogData) oneShotValue.consume();
        if (data != null) {
            if (data.getShow()) {
                Activity activity = getActivity();
                if (activity != null) showLeaveDialog(activity, data);
            } else dismissRecordingDialog();
        }
    }

    private void handlePricingEvent(OneShotValue oneShotValue) {
        TextDialogData data = (TextDialogData) oneShotValue.consume();
        if (data != null) {
            if (data.isShow()) {
                Activity activity = getActivity();
                if (activity != null) {
                    // 弹窗互斥
                    if (leaveDialog != null && leaveDialog.isShowing()) {
                        // Dialogs are exclusive: an open leave prompt is closed before the pricing
                        // notice is shown.
                        leaveDialog.dismiss();
                    }
                    showPricingDialog(activity, data);
                }
            } else {
                // A hide event closes the pricing notice if one was built; if none exists, nothing
                // happens.
                if (pricingDialog != null) {
                    pricingDialog.dismiss();
                }
            }
        }
    }

    /**
     * A loading state shows its message on the meeting view, and any non-loading state calls
     * close() on the view instead.
     */
    private void handleRecordingStatus(OneShotValue oneShotValue) {
        LoadingUiState data = (LoadingUiState) oneShotValue.consume();
        if (data != null) {
            boolean isLoading = data.isLoading();
            MeetingView meetingView = getModel();
            if (meetingView != null) {
                if (isLoading) {
                    meetingView.showMessage(data.getLoadingMsg());
                } else {
                    meetingView.close();
                }
            }
        }
    }

    /**
     * Shown or dismissed according to the event's show flag, in the same way as the leave prompt.
     */
    private void handleSharedEvent(OneShotValue oneShotValue) {
        RecordConfirmDialog sharedData = (RecordConfirmDialog) oneShotValue.consume();
        if (sharedData != null) {
            if (sharedData.isShow()) {
                Activity activity = getActivity();
                if (activity != null) showSharedDialog(activity, sharedData);
            } else dismissSharedDialog();
        }
    }
    //endregion

    //region===================================事件处理==========================================

    private void onRecordNoticeConfirm(RecordConfirmDialog recordNotice, View view) {
        // The confirmed event's record type tells the view model which kind of recording to start.
        getModel().getViewModels().getRecordStateViewModel().confirmToStartRecord(recordNotice.getRecordType());

    }

    private void onRecordNoticeVConfirm(RecordConfirmDialog recordNoticeV, View view) {
        // Confirming this dialog stops recording of the event's record type.
        getModel().getViewModels().getRecordStateViewModel().stopRecord(recordNoticeV.getRecordType());
    }

    /**
     * Exits the conference using the current conference id, then finishes activities on the stack
     * up to InConfMainActivity, and finally logs the Leave choice.
     */
    private void onLeaveRecordClicked(Context context, MeetingIsRecordingDialogData data, View view) {
        // 离开会议
        MeetingView meetingView = getModel();
        if (meetingView != null) {
            String meetingId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
            meetingView.getInConfMainPage().exitConference(context, meetingId, 0);
        }
        ActivityStack.getInstance().finishUntil(InConfMainActivity.class, false);
        reportRecordNotice(data.getRecordType(), "Leave");
    }

    /**
     * Staying only logs the Stay choice; the meeting and the recording are left as they are.
     */
    private void onStayRecordClicked(MeetingIsRecordingDialogData data, View view) {
        reportRecordNotice(data.getRecordType(), "Stay");
    }

    /**
     * Handler that does nothing, bound to the stop notice's only button.
     */
    private static void ignoreClick(View view) {
    }

    private void onSharedAccept(RecordConfirmDialog sharedData, View view) {
        // The left button forwards to the event's own listener, passing the conference presenter
        // and the record type; with no listener, the click does nothing.
        RecordConfirmDialog.RecordDialogListener listener = sharedData.getRecordListener();
        if (listener != null) {
            listener.onLeftClick(getConfController(), sharedData.getRecordType());
        }
    }

    private void onSharedDismiss(RecordConfirmDialog sharedData, View view) {
        // Right-button counterpart of onSharedAccept, which calls onRightClick instead.
        RecordConfirmDialog.RecordDialogListener listener = sharedData.getRecordListener();
        if (listener != null) {
            listener.onRightClick(getConfController(), sharedData.getRecordType());
        }
    }

    //endregion

    //region===================================展示弹窗==========================================

    private void showRecordNotice(Context context, @NonNull RecordConfirmDialog recordNotice) {
        // Built once and reused until cancel or dismiss nulls the field, so while it lives, later
        // events reuse a dialog built on an earlier context.
        if (recordNoticeDialog == null) {
            recordNoticeDialog = new CommonAlertDialog(context).build().setListener(new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {
                    recordNoticeDialog = null;
                }

                @Override
                public void onDismiss() {
                    recordNoticeDialog = null;
                }
            });
        }
        // Text and buttons are reset on each call so that a reused dialog shows the latest event.
        // The left button has no handler of its own.
        recordNoticeDialog.setTitle(recordNotice.getTitle()).setMessage(recordNotice.getMsg()).setLeftButtonDefault(recordNotice.getLeftBtnText(), null).setRightButtonDefault(recordNotice.getRightBtnText(), v -> onRecordNoticeConfirm(recordNotice, v));
        // 避免主流程不正常时，重复显示
        if (!recordNoticeDialog.isShowing()) {
            recordNoticeDialog.show();
        }
    }

    private void showRecordNoticeV(Context context, @NonNull RecordConfirmDialog recordNoticeV) {
        if (recordNoticeVDialog == null) {
            recordNoticeVDialog = new CommonAlertDialog(context).build();
            recordNoticeVDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {
                    recordNoticeVDialog = null;
                }

                @Override
                public void onDismiss() {
                    recordNoticeVDialog = null;
                }
            });
        }
        recordNoticeVDialog.setTitle(recordNoticeV.getTitle()).setMessage(recordNoticeV.getMsg()).setLeftButtonDefault(recordNoticeV.getLeftBtnText(), null).setRightButtonDefault(recordNoticeV.getRightBtnText(), v -> onRecordNoticeVConfirm(recordNoticeV, v));

        // As with the start notice, the content is updated even when the dialog is already
        // showing, and the dialog is not shown a second time.
        if (!recordNoticeVDialog.isShowing()) {
            recordNoticeVDialog.show();
        }
    }

    private void showPricingDialog(Context context, @NonNull TextDialogData data) {
        if (pricingDialog == null) {
            pricingDialog = new CommonAlertDialog(context).build();
            pricingDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {
                    pricingDialog = null;
                }

                @Override
                public void onDismiss() {
                    pricingDialog = null;
                }
            });
        }
        // Only a right button is set, with no click handler of its own.
        pricingDialog.setTitle(data.getTitle()).setMessage(data.getMsg()).setRightButtonDefault(data.getRightBtnText(), null);
        if (!pricingDialog.isShowing()) {
            pricingDialog.show();
        }
    }

    private void showLeaveDialog(Context context, @NonNull MeetingIsRecordingDialogData data) {
        if (leaveDialog == null) {
            leaveDialog = new CommonAlertDialog(context).build();
            leaveDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {
                    leaveDialog = null;
                }

                @Override
                public void onDismiss() {
                    leaveDialog = null;
                }
            });
        }

        // 选项是否选中
        CommonAlertDialog.CheckBoxOption checkbox = new CommonAlertDialog.CheckBoxOption(false, data.getBoldMsg());
        // The checkbox is rebuilt unchecked on every show and labelled with the bold message. The
        // left button leaves the meeting and the right button stays.
        leaveDialog.setTitle(data.getTitle()).setMessage(data.getMsg()).setCheckbox(checkbox).setLeftButtonDefault(data.getLeftBtnText(), v -> onLeaveRecordClicked(context, data, v)).setRightButtonDefault(data.getRightBtnText(), v -> onStayRecordClicked(data, v));

        if (!leaveDialog.isShowing()) {
            leaveDialog.show();
        }
    }

    private void showStopDialog(Context context, @NonNull MeetingIsRecordingDialogData data) {

        if (stopRecordDialog == null) {
            stopRecordDialog = new CommonAlertDialog(context).build();
            stopRecordDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void onCancel() {
                    stopRecordDialog = null;
                }

                @Override
                public void onDismiss() {
                    stopRecordDialog = null;
                }
            });
        }

        // The stop notice has a single right button, labelled with the event's left button text
        // and bound to ignoreClick.
        stopRecordDialog.setTitle(data.getTitle()).setMessage(data.getMsg()).setRightButtonDefault(data.getLeftBtnText(), v -> ignoreClick(v));

        if (!stopRecordDialog.isShowing()) {
            stopRecordDialog.show();
        }
    }

    private void showSharedDialog(Context activity, @NonNull RecordConfirmDialog data) {
        // Unlike the other dialogs, no listener clears this field, so the same dialog object is
        // reused for every later shared event.
        if (sharedDialog == null) {
            sharedDialog = new CommonAlertDialog(activity).build();
        }
        sharedDialog.setTitle(data.getTitle()).setMessage(data.getMsg()).setLeftButtonDefault(data.getLeftBtnText(), v -> onSharedAccept(data, v)).setRightButtonDefault(data.getRightBtnText(), v -> onSharedDismiss(data, v));
        if (!sharedDialog.isShowing()) {
            sharedDialog.show();
        }
    }

    //endregion

    @Override
    public void detach(LifecycleOwner owner) {
        super.detach(owner);
        // Removes each of the seven observers registered in onInit, using the same observer
        // instances.
        getModel().getViewModels().getRecordStateViewModel().confirmStartDialog.removeObserver(recordNoticeObserver);
        getModel().getViewModels().getRecordStateViewModel().confirmStopDialog.removeObserver(recordNoticeVObserver);
        getModel().getViewModels().getRecordStateViewModel().loadingState.removeObserver(recordingStatusObserver);
        getModel().getViewModels().getRecordStateViewModel().meetingRecordingDialog.removeObserver(stopRecordObserver);
        getModel().getViewModels().getRecordStateViewModel().recordingNoticeDialog.removeObserver(leaveObserver);
        getModel().getViewModels().getRecordStateViewModel().grantedRightDialog.removeObserver(pricingObserver);
        getModel().getViewModels().getRecordStateViewModel().getMuteRecordDialog().removeObserver(sharedObserver);
    }

    @Override
    protected void onInit() {
        // The state view model's init runs before any observer is attached. observeForever keeps
        // every handler active regardless of lifecycle state, until detach removes them.
        super.onInit();
        //初始化
        getModel().getViewModels().getRecordStateViewModel().start();

        //音频录制通知
        getModel().getViewModels().getRecordStateViewModel().confirmStartDialog.observeForever(recordNoticeObserver);
        //视频录制通知
        getModel().getViewModels().getRecordStateViewModel().confirmStopDialog.observeForever(recordNoticeVObserver);
        //录制loading（音频/视频）、描述（文字）
        getModel().getViewModels().getRecordStateViewModel().loadingState.observeForever(recordingStatusObserver);
        //停止录制dialog
        getModel().getViewModels().getRecordStateViewModel().meetingRecordingDialog.observeForever(stopRecordObserver);
        //离开dialog
        getModel().getViewModels().getRecordStateViewModel().recordingNoticeDialog.observeForever(leaveObserver);
        //计费弹窗
        getModel().getViewModels().getRecordStateViewModel().grantedRightDialog.observeForever(pricingObserver);
        //共享录制弹窗
        getModel().getViewModels().getRecordStateViewModel().getMuteRecordDialog().observeForever(sharedObserver);
    }

}
