/*
 * After a meeting ends, this view model turns a MeetingResult into dialog state for the UI: a
 * result dialog for a dismissed meeting, a kick-out or a waiting-room removal, plus at most one
 * optional follow-up dialog picked by chaining handlers in the order of the server's pop-up list.
 * updateMeetingResult is the entry point. It also counts a valid meeting toward the app-rating
 * prompt, refreshes the user's own info when they created the meeting, and finally recomputes
 * noDialog so observers know whether either dialog is pending. The click methods route user
 * actions back to the handler stored for each dialog type.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult;

import leavemeeting.LeaveMeetingDialogHandler;
import leavedialog.OptionalDialogOutput;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.app.AppConstants;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.quality.AppQualityEvaluator;
import app.meeting.quality.QualityAppraisalHandler;
import app.serverinfo.ServerInfoMemory;
import app.analytics2.AnalyticsManager;
import app.global.GlobalLogic;
import app.meeting6.MeetingResultDialogData;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import meeting.loginguide.LoginGuideLeaveHandler;

public class MeetingResultViewModel extends ViewModel {

    private static final String TAG = "MeetingResultViewModel";

    /**
     * Each private MutableLiveData is exposed through a public LiveData field pointing at the same
     * object, so observers read what this class sets.
     */
    private MutableLiveData<OneShotValue<MeetingResultDialogData>> resultDialogData;
    public LiveData<OneShotValue<MeetingResultDialogData>> resultDialog;

    private MutableLiveData<OptionalDialogOutput> optionalDialogData;
    public LiveData<OptionalDialogOutput> optionalDialog;

    // 是BothDialog为null，无弹框
    private MutableLiveData<Boolean> noDialogData ;
    /**
     * Recomputed by updateNoDialogState after every change to either dialog value.
     */
    public LiveData<Boolean> noDialog;

    /**
     * Holds the last non-null result so onLoginGuideClicked can pass its conference URI later; a
     * null update leaves it unchanged.
     */
    private MeetingResult meetingResult;

    // 自定义弹框数据
    private Map<LeaveMeetingDialogType, LeaveMeetingDialogHandler> dialogHandlers;

    public MeetingResultViewModel() {
        resultDialogData = new MutableLiveData<>();
        resultDialog = resultDialogData;
        optionalDialogData = new MutableLiveData<>();
        optionalDialog = optionalDialogData;
        noDialogData = new MutableLiveData<>();
        noDialog = noDialogData;

        // One handler instance per type, reused for the life of the view model, so state a handler
        // keeps (such as the valid-meeting count) carries across updates.
        dialogHandlers = new HashMap<>();
        // 登录入会
        dialogHandlers.put(LeaveMeetingDialogType.LOGIN_GUIDE, new LoginGuideLeaveHandler());
        // 应用评价
        dialogHandlers.put(LeaveMeetingDialogType.APP_EVALUATE, new AppQualityEvaluator());
        // 会议评价引导
        dialogHandlers.put(LeaveMeetingDialogType.MEETING_QUALITY_EVALUATE, new QualityAppraisalHandler());
    }

    /**
     * Converts the server's integer list into dialog types, silently dropping values with no
     * matching type and types with no registered handler. It then links the survivors in list
     * order and runs the head of the chain. For example, if the second of three values maps to no
     * type, the chain is the first handler followed by the third. When nothing survives, no dialog
     * is published.
     */
    private void checkAndChooseOptionalDialog(MeetingResult meetingResult) {
        List<LeaveMeetingDialogType> leaveMeetingDialogTypeList = new ArrayList<>();
        List<Integer> popUpWindowTypeList = ServerInfoMemory.getInstance().getPopUpWindowTypeList();
        FileLogger.debug(TAG, "checkAndChooseOptionalDialog() | popUpWindowTypeList=" + Arrays.toString(popUpWindowTypeList.toArray()));
        if (CollectionUtils.isListNotEmpty(popUpWindowTypeList)) {
            LeaveMeetingDialogType dialogType;
            for (Integer value : popUpWindowTypeList) {
                dialogType = LeaveMeetingDialogType.getLeaveMeetingDialogTypeByValue(value);
                if (dialogType != null) {
                    leaveMeetingDialogTypeList.add(dialogType);
                }
            }
        }

        FileLogger.debug(TAG, "checkAndChooseOptionalDialog() | leaveMeetingDialogTypeList=" + Arrays.toString(leaveMeetingDialogTypeList.toArray()));

        List<LeaveMeetingDialogHandler> validHandlerList = new ArrayList<>();
        for (LeaveMeetingDialogType type : leaveMeetingDialogTypeList) {
            LeaveMeetingDialogHandler handler = dialogHandlers.get(type);
            if (handler == null) {
                continue;
            }
            validHandlerList.add(handler);
        }

        FileLogger.debug(TAG, "checkAndChooseOptionalDialog() | validHandlerList size=" + CollectionUtils.listSize(validHandlerList));
        if (CollectionUtils.isListNotEmpty(validHandlerList)) {
            // 将后面的Handler添加到前面Handler
            for (int i = 0; i < validHandlerList.size(); i++) {
                LeaveMeetingDialogHandler curHandler = validHandlerList.get(i);
                LeaveMeetingDialogHandler nextHandler = null;
                if (i + 1 < validHandlerList.size()) {
                    nextHandler = validHandlerList.get(i + 1);
                }
                if (nextHandler != null) {
                    curHandler.setNext(nextHandler);
                }
            }
            // 链式处理决策
            OptionalDialogOutput outputData = new OptionalDialogOutput();
            // Only the head is called directly; later handlers are reached through the links set
            // above.
            validHandlerList.get(0).handle(meetingResult, outputData);

            FileLogger.debug(TAG, "checkAndChooseOptionalDialog() | outputData=" + outputData);
            // A null type means no handler picked a dialog, so nothing is published and no event
            // is logged. The event's value is 1 when the account is logged in by email and 0
            // otherwise.
            if (outputData.getDialogType() != null) {
                optionalDialogData.setValue(outputData);

                Map<String, Object> map = new HashMap<>();
                map.put("type", AppConstants.LeaveDialogLabels.toEventLabel(outputData.getDialogType()));
                map.put("value", AccountMemory.getInstance().isEmailLoggedIn() ? 1 : 0);
                AnalyticsManager.getService(AppAnalyticsService.class).logEvent("App_Show_AfterMeeting", map);
            }

        }

    }

    @Nullable
    private MeetingResultDialogData createResultDialog(@NonNull MeetingResult meetingResult) {
        MeetingResultDialogData outputData = null;
        if (meetingResult.getDismissMeetingInfo() != null) {
            outputData = new MeetingResultDialogData(true, BaseApplication.getInstance().getString(R.string.meeting_is_over),
                    BaseApplication.getInstance().getString(R.string.the_meeting_has_been_forced_to_end_by_the_host),
                    BaseApplication.getInstance().getString(R.string.tmt_common_ok));
        }
        if (outputData == null) {
            MeetingResult.KickedOutInfo kickedOutInfo = meetingResult.getKickedOutInfo();
            if (kickedOutInfo != null) {
                MeetingResult.KickedOutType kickedOutType = kickedOutInfo.getKickedOutType();

                if (kickedOutType == MeetingResult.KickedOutType.BY_HOST) {
                    outputData = new MeetingResultDialogData(true, BaseApplication.getInstance().getString(R.string.kick_out_of_conf),
                            BaseApplication.getInstance().getString(R.string.you_are_kicked_out_by_host),
                            BaseApplication.getInstance().getString(R.string.tmt_common_ok));
                } else if (kickedOutType == MeetingResult.KickedOutType.BY_SAME_ACCOUNT_IN_ANOTHER_DEVICE) {
                    outputData = new MeetingResultDialogData(true, BaseApplication.getInstance().getString(R.string.forced_kick_out_title),
                            BaseApplication.getInstance().getString(R.string.forced_kick_out_content),
                            BaseApplication.getInstance().getString(R.string.tmt_common_ok));
                }
            }
        }

        if (outputData == null) {
            if (meetingResult.getRemoveFromWaitingRoom() != null) {
                // This dialog puts its text in the title and passes an empty message.
                outputData = new MeetingResultDialogData(true,
                        BaseApplication.getInstance().getString(R.string.tmt_logged_in_home__you_removed_from_waiting_room_by_host),
                        "",
                        BaseApplication.getInstance().getString(R.string.tmt_common_ok));
            }
        }
        return outputData;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null creatorId (a null result) still
     * triggers the fetch when the account code is also null.
     */
    private void checkAndRequestMyInfo(String creatorId) {
        FileLogger.debug(TAG, "checkAndRequestMyInfo : creatorId=" + creatorId);
        if (TextUtils.equals(creatorId, AccountMemory.getInstance().getCode())) {
            FileLogger.debug(TAG, "checkAndRequestMyInfo : meeting's creatorId is self, need to request myInfo");
            GlobalLogic.getInstance().getFeature().fetchMyInfo(BaseApplication.getInstance());
        }
    }

    /**
     * Publishes only when the value is unset or has changed, so observers are not sent a repeat.
     * Example: with both dialogs null it is true; once a result dialog is set it becomes false;
     * after clearResultDialog it is true again if no optional dialog is pending.
     */
    private void updateNoDialogState() {
        boolean noDialog = (resultDialogData.getValue() == null)
                && (optionalDialogData.getValue() == null);
        if (noDialogData.getValue() == null || (noDialog != noDialogData.getValue())) {
            noDialogData.setValue(noDialog);
        }
    }

    /**
     * Does nothing when there is no result dialog, so noDialog is not recomputed in that case.
     */
    public void clearResultDialog() {
        if (resultDialogData.getValue() != null) {
            resultDialogData.setValue(null);
            updateNoDialogState();
        }
    }

    /**
     * optionalDialogData is assigned in the constructor, so this always clears the value and
     * recomputes noDialog.
     */
    public void clearOptionalDialog() {
        if (optionalDialogData != null) {
            optionalDialogData.setValue(null);
            updateNoDialogState();
        }
    }

    /**
     * Returns null when the entry is missing or is not an AppQualityEvaluator, and every caller
     * checks for that.
     */
    private AppQualityEvaluator getAppEvaluateHandler() {
        LeaveMeetingDialogHandler handler = dialogHandlers.get(LeaveMeetingDialogType.APP_EVALUATE);
        return (handler instanceof AppQualityEvaluator) ? (AppQualityEvaluator) handler : null;
    }

    public void onRateAppClicked(Context context) {
        AppQualityEvaluator handler = getAppEvaluateHandler();
        if (handler != null) {
            handler.onRateUsClick(context);
        }
    }

    public void onFeedbackClicked(Context context) {
        AppQualityEvaluator handler = getAppEvaluateHandler();
        if (handler != null) {
            handler.onFeedbackClick(context);
        }
    }

    /**
     * The order matters: the result dialog is set before the optional dialog is chosen, and
     * noDialog is computed last so it sees both. A null result creates no result dialog, counts no
     * meeting and uses a null creatorId. Its handlers still run, and the null is passed to them.
     */
    public void updateMeetingResult(MeetingResult meetingResult) {
        int participantMaxCount = 0;
        String creatorId = null;
        if (meetingResult != null) {
            this.meetingResult = meetingResult;

            participantMaxCount = meetingResult.getParticipantMaxCount();

            MeetingResultDialogData data = createResultDialog(meetingResult);
            if (data != null) {
                resultDialogData.setValue(new OneShotValue<>(data));
            }
            creatorId = meetingResult.getCreatorId();
        }

        // 增加有效会议次数
        if (participantMaxCount >= 2) {
            AppQualityEvaluator handler = getAppEvaluateHandler();
            if (handler != null) {
                handler.countValidMeeting();
            }
        }

        // 退出会议后，获取主持人信息（获取主持人账号与当前登录账号一致时）
        checkAndRequestMyInfo(creatorId);

        // 选择下一个弹框类型
        checkAndChooseOptionalDialog(meetingResult);

        updateNoDialogState();
    }

    public void onLoginGuideClicked(Activity activity) {
        // The URI is null when no result has been stored. The click event is logged even when no
        // login handler is found.
        LeaveMeetingDialogHandler handler = dialogHandlers.get(LeaveMeetingDialogType.LOGIN_GUIDE);
        if (handler instanceof LoginGuideLeaveHandler) {
            ((LoginGuideLeaveHandler) handler).openLogin(activity, meetingResult != null ? meetingResult.getConferenceUri() : null);
        }

        AnalyticsManager.getService(AppAnalyticsService.class).logSimpleEvent("App_Click_RecLogin");
    }

    public void onQualityScoreSelected(int score) {
        LeaveMeetingDialogHandler handler = dialogHandlers.get(LeaveMeetingDialogType.MEETING_QUALITY_EVALUATE);
        if (handler instanceof QualityAppraisalHandler) {
            ((QualityAppraisalHandler) handler).submitRating(score);
        }
    }
}
