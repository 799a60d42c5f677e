/*
 * Shared state and click logic for a record menu entry; subclasses supply the record type, enabled
 * flag, reason code and resources. onInit observes host permission, the shared record state and
 * the account, and every change recomputes the text and icon resource ids, publishing them only
 * when they differ. onRecordMenuClick chooses between stop, start, ignore, a pricing prompt or a
 * toast, then always logs a click event with value 0, 1 or 2. Account changes and payment success
 * can turn on both audio and video flags in the shared room session.
 */
package app.recordstate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.analytics2.AnalyticsManager;
import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import app.conference.ConferenceMemory;
import app.util2.FileLogger;
import recordstate.RecordController;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.component.record.RecordStartState;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;

import java.util.HashMap;
import java.util.Map;

public abstract class RecordViewModel extends LifecycleComponent implements RecordController {
    /**
     * Built from the runtime subclass name, so log lines show AudioRecordViewModel or
     * VideoRecordViewModel.
     */
    protected final String tag = getClass().getSimpleName();
    @StringRes
    protected MutableLiveData<Integer> textRes = new MutableLiveData<>();
    /**
     * Read-only view of the same object as textRes, so every setValue on textRes reaches its
     * observers.
     */
    public LiveData<Integer> textResLive = textRes;

    @DrawableRes
    protected MutableLiveData<Integer> iconRes = new MutableLiveData<>();
    public LiveData<Integer> iconResLive = iconRes;

    /**
     * Set only when a click finds recording disabled and a benefit id was chosen; observers
     * receive the pricing channel and benefit.
     */
    private final MutableLiveData<PricingComponent.Params> pricingParams = new MutableLiveData<>();
    public LiveData<PricingComponent.Params> pricingParamsLive = pricingParams;

    /**
     * Kept in a field so onStop removes this exact observer; a fresh method reference would not
     * match the registered one.
     */
    private final Observer<Account> accountObserver = this::onAccountChanged;

    public RecordViewModel(Context context, ComponentHost componentHost) {
        super(context, componentHost);
    }

    private void updateIconRes() {
        int mIconRes;
        // A null value counts as no permission, because Boolean.TRUE.equals(null) is false.
        Boolean hasStartRecordingPermission = owner.getSubtitleModule().getHostLiveData().getValue();
        if (Boolean.TRUE.equals(hasStartRecordingPermission)) {
            // The value is dereferenced without a null check, so the record state LiveData must
            // hold a value before any refresh.
            RecordStateInfo recordStateInfo = owner.getComponents().getRecordStateViewModel().recordState.getValue();
            RecordStartState recordStartState = recordStateInfo.getRecordStartState();
           // Active icon only when no recording has begun (IDLE) or the active type is this menu's
           // type, and recording is enabled; e.g. while video records, the audio menu shows its
           // disabled icon.
           if ((recordStartState == RecordStartState.IDLE || recordStateInfo.getRecordType() == getRecordType())
                    && isRecordEnabled()) {
               if (recordStateInfo.isRecording()) {
                    mIconRes = getStopIconRes();
                } else {
                    mIconRes = getStartIconRes();
                }
            } else {
                mIconRes = getDisabledIconRes();
            }
        } else {
            mIconRes = getDisabledIconRes();
        }

        // Null covers the first run; otherwise the value is set only on change, which avoids
        // redundant observer callbacks.
        if (iconRes.getValue() == null || mIconRes != iconRes.getValue().intValue()) {
            iconRes.setValue(mIconRes);
        }
    }

    private void updateTextRes() {
        int mTextRes;
        if (Boolean.TRUE.equals(owner.getSubtitleModule().getHostLiveData().getValue())) {
            RecordStateInfo recordStateInfo = owner.getComponents().getRecordStateViewModel().recordState.getValue();
            // Unlike the icon, this tests isRecording instead of the start state, and every
            // fallback gives the start text, so a disabled menu still reads as start.
            if ((!recordStateInfo.isRecording() || recordStateInfo.getRecordType() == getRecordType())
                    && isRecordEnabled()) {
                if (recordStateInfo.isRecording()) {
                    mTextRes = getStopTextRes();
                } else {
                    mTextRes = getStartTextRes();
                }
            } else {
                mTextRes = getStartTextRes();
            }
        } else {
            mTextRes = getStartTextRes();
        }

        if (textRes.getValue() == null || mTextRes != textRes.getValue().intValue()) {
            textRes.setValue(mTextRes);
        }
    }

    /**
     * The argument is ignored; both UI values are recomputed from the current LiveData values.
     */
    private void onRecordingStateChanged(Boolean hasStartRecordingPermission) {
        refreshUi();
    }

    private void onStartStateChanged(RecordStateInfo recordStateInfo) {
        refreshUi();
    }

    @Override
    protected void onInit() {
        // observeForever needs no lifecycle owner and delivers any current value at once, so
        // refreshUi runs during init.
        owner.getSubtitleModule().getHostLiveData().observeForever(this::onRecordingStateChanged);
        owner.getComponents().getRecordStateViewModel().recordState.observeForever(this::onStartStateChanged);
        // Each account emission runs onAccountChanged, which can enable recording before
        // refreshing.
        AccountMemory.getInstance().account.observeForever(accountObserver);
    }

    @Override
    protected void onStop() {
        // Only the account observer is removed here.
        AccountMemory.getInstance().account.removeObserver(accountObserver);
    }

    /**
     *  会议是否可录制
     * 
     */
    protected abstract boolean isRecordEnabled();

    /**
     * Refresh record ui with current conference state.
     *
     */
    public void refreshUi() {
        updateTextRes();
        updateIconRes();
    }

    /**
     * 点击录制菜单
     */
    public void onRecordMenuClick() {
        FileLogger.debug(tag, "dealClickRecordMenu");
        Boolean hasRecordingPermission = owner.getSubtitleModule().getHostLiveData().getValue();

        // Stays 2 for any click that neither starts nor stops; 0 marks a stop and 1 a start.
        int logValue = 2;
        if (Boolean.TRUE.equals(hasRecordingPermission)) {
            RecordStateInfo recordStateInfo = owner.getComponents().getRecordStateViewModel().recordState.getValue();
            RecordStartState recordStartState = recordStateInfo.getRecordStartState();
            if (recordStartState == RecordStartState.IDLE
                    || recordStateInfo.getRecordType() == getRecordType()) {
                if (isRecordEnabled()) {
                    // A click during RECORD_STARTING does nothing, yet the more-button panel below
                    // is still hidden.
                    if (recordStartState == RecordStartState.RECORD_STARTING) {
                        FileLogger.debug(tag, "dealClickRecordMenu: recordStartState = " + recordStartState + ", ignore click");
                    } else if (recordStartState == RecordStartState.RECORDING) {
                        owner.getComponents().getRecordStateViewModel().dealStopRecord();
                        logValue = 0;
                    } else if (recordStartState == RecordStartState.IDLE) {
                        owner.getComponents().getRecordStateViewModel().dealStartRecord(getRecordType());
                        logValue = 1;
                    }
                    owner.getComponents().moreButtonVisibility().dispatchVisibility(false);
                } else {
                    int reason = getUnableReason();
                    @StringRes int toastTextRes = 0;
                    UserBenefitConstants.BenefitId benefitId = null;

                    // The user counts as sponsor when this label equals the sponsor code;
                    // TextUtils.equals also treats two nulls as equal.
                    String selfUserId = owner.getButtonState().getLabel();
                    String sponsor = ConferenceMemory.getInstance().getConferenceInfo().getConfSponsorCode();
                    boolean isSelfSponsor = TextUtils.equals(sponsor, selfUserId);
                    FileLogger.debug(tag, "dealClickRecordMenu : reason=" + reason + ",isSelfSponsor=" + isSelfSponsor);
                    // A sponsor gets an upgrade path; others only get toasts.
                    if (isSelfSponsor) {
                        switch (reason) {
                            // -2 maps to the VIDEO_RECORD benefit for both the audio and video
                            // menus.
                            case -2: // 音/视频录制功能受限，且账号可升级
                                benefitId = UserBenefitConstants.BenefitId.VIDEO_RECORD;
                                break;
                            case -1: // 云空间不足，且账号可升级
                                // A basic-level sponsor is offered CLOUD_SPACE pricing; any other
                                // sponsor gets the space-exhausted toast.
                                boolean isBasicLevelUser = UserBenefitConstants.isBasicLevel(AccountMemory.getInstance().getUserType());
                                if (isBasicLevelUser) {
                                    benefitId = UserBenefitConstants.BenefitId.CLOUD_SPACE;
                                } else {
                                    toastTextRes = R.string.tmt_recording_space_exhausted_unable_to_start_recording;
                                }
                                break;
                            default:
                                FileLogger.debug(tag, "dealClickRecordMenu : unknown reason can upgrade");
                                break;
                        }
                    } else {
                        switch (reason) {
                            case -2:// 音/视频录制功能受限，且账号不可升级
                                toastTextRes = R.string.tmt_video_record_only_available_for_meetings_created_by_pro_user;
                                break;
                            case -1: // 云空间不足，且账号不可升级
                                toastTextRes = R.string.tmt_recording_space_exhausted_unable_to_start_recording;
                                break;
                            default:
                                FileLogger.debug(tag, "dealClickRecordMenu : unknown reason");
                                break;
                        }
                    }

                    // Each handled case sets either a benefit or a toast, never both; the default
                    // cases set neither, so the click only logs.
                    if (benefitId != null) {
                        pricingParams.setValue(new PricingComponent.Params(PricingConstants.Channel.VIDEO_REC, benefitId));
                    }

                    if (toastTextRes != 0) {
                        ToastUtils.showShort(toastTextRes);
                    }
                }
            } else {
                ToastUtils.showShort(R.string.tmt_you_are_already_recording);
            }
        } else {//没录制权限
            ToastUtils.showShort(R.string.tmt_only_the_host_can_start_a_recording);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("value", logValue);
        // AUDIO logs "InMeeting_Click_SwitchRec" and every other type logs
        // "InMeeting_Click_SwitchRecV", each with the computed value.
        AnalyticsManager.getService(InMeetingAS.class).logEvent(
                getRecordType() == RecordConstant.RecordType.AUDIO ?
                        "InMeeting_Click_SwitchRec" :
                        "InMeeting_Click_SwitchRecV", params);
    }

    /**
     * 处理付费成功的事件
     */
    public void onPaySuccess() {
        FileLogger.debug(tag, "dealPaySuccess");
        // Flags are set first, so the repeated click sees isRecordEnabled true and goes on to
        // start or stop.
        enableRecordFunctions();
        onRecordMenuClick();
    }

    /**
     * Compared with the record state's type to decide whether this menu controls the active
     * recording.
     */
    protected abstract RecordConstant.RecordType getRecordType();

    protected abstract int getDisabledIconRes();

    protected abstract int getStartIconRes();

    @StringRes
    protected abstract int getStartTextRes();

    protected abstract int getStopIconRes();

    @StringRes
    protected abstract int getStopTextRes();

    /**
     * Values -2 and -1 are handled in onRecordMenuClick; others only produce a log line.
     */
    protected abstract int getUnableReason();

    /**
     * Turns on both audio and video and clears both reasons in the shared room session, whichever
     * subclass calls it.
     */
    private void enableRecordFunctions() {
        FileLogger.debug(tag, "updateRecordStatus");
        ConferencePojo.RecordFuncStatus roomSession = ConferenceMemory.getInstance().getConferenceInfo().getRoomSession();
        roomSession.setAudioRecord(1);
        roomSession.setUnableRecordAudioReason(0);
        roomSession.setVideoRecord(1);
        roomSession.setUnableRecordVideoReason(0);
    }

    protected void onAccountChanged(@NonNull Account account) {
        FileLogger.debug(tag, "onAccountChanged");
        // 非基础账号默认开启录制权限
        int userType = account.getUserType();
        boolean isBasicLevelOrCompanyUser = UserBenefitConstants.isBasicLevel(userType);
        // Only non-basic accounts get both flags turned on; basic accounts keep the existing flags
        // and reasons.
        if (!isBasicLevelOrCompanyUser) {
            enableRecordFunctions();
        }
        // Runs for every account, so the menu follows any flag change made just above.
        refreshUi();
    }
}
