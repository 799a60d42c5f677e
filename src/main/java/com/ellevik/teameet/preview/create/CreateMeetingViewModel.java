/*
 * Holds the create-meeting form as pairs of private MutableLiveData and public read-only LiveData,
 * keeps the create button's enabled state in step with them, and sends the create request. init
 * must be called first: it stores the preview model, sets the default nickname and meeting name,
 * starts observing both, and looks up the personal meeting ID. submitCreate logs analytics, then
 * createMeeting posts a ConferenceInfo on success for the activity to open, or for two failure
 * statuses shows a conflict dialog that retries with forceCreate true. loadingMessage carries 0 or
 * a string resource id around each request.
 */
package com.ellevik.teameet.preview.create;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics2.AnalyticsManager;
import app.analytics2.BaseAnalyticsTracker;
import app.config.GlobalConfig;
import app.account.AccountRequests;
import app.meeting3.ConferenceInfo;
import app.meeting3.CreateMeetingTopicHintUiState;
import session.SessionExpiredBase;
import app.util2.FileLogger;
import conference.api.ConferenceApi;

import com.ellevik.teameet.preview.PreviewViewModel;
import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.create.analytics.CreateMeetingAS;
import com.ellevik.teameet.preview.effect.BaseEffectViewModel;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.widget.MeetingConflictDialogs;

import java.util.HashMap;
import java.util.Map;

public class CreateMeetingViewModel extends BaseEffectViewModel {
    /**
     * Read at request time for the audio and video flags; while null, both are sent as 0.
     */
    private PreviewViewModel previewModel;

    /**
     * Created lazily by getDialogHelper and reused across failures.
     */
    private MeetingConflictDialogs dialogHelper;

    private MutableLiveData<CreateMeetingTopicHintUiState> labelsData = new MutableLiveData<>();
    public LiveData<CreateMeetingTopicHintUiState> labels = labelsData;

    /**
     * Null means no personal ID is known, which makes the activity hide the row.
     */
    private MutableLiveData<String> personalIdHintData = new MutableLiveData<>(null);
    public LiveData<String> personalIdHint = personalIdHintData;

    private MutableLiveData<String> meetingNameData = new MutableLiveData<>();
    public LiveData<String> meetingName = meetingNameData;

    private MutableLiveData<String> nicknameData = new MutableLiveData<>();
    public LiveData<String> nickname = nicknameData;

    /**
     * Starts false, so getValue is never null when unboxed in updateCreateEnabled.
     */
    private MutableLiveData<Boolean> createEnabledData = new MutableLiveData<>(false);
    public LiveData<Boolean> createEnabled = createEnabledData;

    /**
     * Starts false; trackCreateClick, createMeeting and togglePersonalMeetingId unbox it without a
     * null check.
     */
    private MutableLiveData<Boolean> personalIdEnabledData = new MutableLiveData<>(false);
    public LiveData<Boolean> personalIdEnabled = personalIdEnabledData;

    /**
     * Null until the first setLoading, then 0 or a string resource id.
     */
    private MutableLiveData<Integer> loadingData = new MutableLiveData<>();
    public LiveData<Integer> loadingMessage = loadingData;

    private MutableLiveData<ConferenceInfo> conferenceData = new MutableLiveData<>();
    public LiveData<ConferenceInfo> conference = conferenceData;

    /**
     * Set by applyPersonalId and sent with the request only while personalIdEnabled is true.
     */
    private String personalId;

    private String defaultNickname;

    /**
     * Trimmed copy of the initial meeting name, compared with the current name by
     * trackCreateClick.
     */
    private String defaultMeetingName;

    private void trackCreateClick() {
        Map<String, Object> map = new HashMap<>();
        // Records 0 when the trimmed meeting name equals the trimmed default, and 1 otherwise.
        map.put("meeting_name_changed", TextUtils.equals(defaultMeetingName, getMeetingName()) ? 0 : 1);
        map.put("nickname_changed", TextUtils.equals(defaultNickname, getNickname()) ? 0 : 1);
        map.put("enable_personal_id", personalIdEnabledData.getValue() ? 1 : 0);
        AnalyticsManager.getService(CreateMeetingAS.class).logEvent("CreateMeeting_Click_CreateMeeting", map);
    }

    private void updateCreateEnabled() {
        // Both trimmed values must be non-empty; e.g. a nickname of "  " trims to "" and disables
        // the button.
        boolean enabled = !TextUtils.isEmpty(getNickname()) && !TextUtils.isEmpty(getMeetingName());
        // Posts only on a real change, so observers aren't woken for the same value.
        if (enabled != createEnabledData.getValue()) {
            createEnabledData.setValue(enabled);
        }
    }

    private String getMeetingName() {
        String meetingName = meetingNameData.getValue();
        // Null and empty values pass through untouched; anything else is trimmed.
        return !TextUtils.isEmpty(meetingName) ? meetingName.trim() : meetingName;
    }

    private MeetingConflictDialogs getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new MeetingConflictDialogs();
        }
        return dialogHelper;
    }

    private String getNickname() {
        String nickname = nicknameData.getValue();
        return !TextUtils.isEmpty(nickname) ? nickname.trim() : nickname;
    }

    private void createMeeting(Activity activity, boolean forceCreate) {
        FileLogger.debug("CreateMeetingViewModel", "createMeeting forceCreate=" + forceCreate);
        // Shown before the request; both callbacks clear it.
        setLoading(true);

        String topic = getMeetingName();
        String nickname = getNickname();
        // Null is sent whenever the personal-ID switch is off.
        String id = personalIdEnabledData.getValue() ? personalId : null;

        // 已登录时，昵称不保存为最新
        if (!AccountMemory.getInstance().isEmailLoggedIn()) {
            GlobalConfig.saveLatestNickname(nickname);
        }

        boolean audio = false, video = false;
        if (previewModel != null) {
            // Boolean.TRUE.equals counts a null value as false.
            audio = Boolean.TRUE.equals(previewModel.audioEnabled.getValue());
            video = Boolean.TRUE.equals(previewModel.videoEnabled.getValue());
        }
        ConferenceApi.createConference(topic, nickname, id, forceCreate,
                audio ? 1 : 0, video ? 1 : 0,
                new SessionExpiredBase<BaseEntity<ConferencePojo>>(activity, false, false) {
                    @Override
                    public void onSuccess(BaseEntity<ConferencePojo> objectBaseEntity) {
                        super.onSuccess(objectBaseEntity);
                        // Cleared before the null checks so the loading message goes away even
                        // when the payload is missing.
                        setLoading(false);
                        if (objectBaseEntity == null) {
                            FileLogger.error("CreateMeetingViewModel", "createMeeting objectBaseEntity is null");
                            return;
                        }

                        ConferencePojo conferencePojo = objectBaseEntity.getPayload();
                        if (conferencePojo == null) {
                            FileLogger.error("CreateMeetingViewModel", "createMeeting conferencePojo is null");
                            return;
                        }

                        conferencePojo.setMemberCount(1);
                        // Publishing here is what makes the activity open the in-meeting screen
                        // and finish.
                        conferenceData.setValue(new ConferenceInfo(false, nickname, conferencePojo));
                        reportCurrentEffect();
                    }

                    @Override
                    public void onFailure(BaseEntity<ConferencePojo> objectBaseEntity) {
                        super.onFailure(objectBaseEntity);
                        String msg = "";
                        // Stays 0 for a null entity, matching neither conflict status, so only the
                        // log and the loading reset happen.
                        int status = 0;
                        if (objectBaseEntity != null) {
                            msg = objectBaseEntity.getMsg();
                            status = objectBaseEntity.getStatus();
                        }
                        FileLogger.error("CreateMeetingViewModel", msg);
                        setLoading(false);
                        // For 3001 and 3002 the dialog callbacks rerun createMeeting with
                        // forceCreate true; trackCreateClick lives in submitCreate, so a retry
                        // isn't logged again. Any other status shows no dialog here.
                        if (status == 3001) {
                            getDialogHelper().showOtherMeetingDialog(activity, true, () ->
                                    {
                                        createMeeting(activity, true);
                                        return null;
                                    }
                            );
                        } else if (status == 3002) {
                            getDialogHelper().showOtherDeviceInMeetingDialog(activity,
                                    () ->
                                    {
                                        createMeeting(activity, true);
                                        return null;
                                    }
                            );
                        }
                    }
                });
    }

    private void onMeetingNameChanged(String name) {
        // The passed value is ignored; updateCreateEnabled re-reads both fields.
        updateCreateEnabled();
    }

    private void onNicknameChanged(String s) {
        updateCreateEnabled();
    }

    private void applyPersonalId(Context context, String id) {
        personalId = id;
        String hint = null;
        // An empty ID leaves the hint null, which hides the row in the activity.
        if (!TextUtils.isEmpty(id)) {
            hint = context.getString(R.string.tmt_create_meeting__use_persional_id,
                    id);
        }
        personalIdHintData.setValue(hint);
    }

    private void setLoading(boolean isLoading) {
        int msg = 0;
        if (isLoading) {
            msg = R.string.tmt_join_meeting__joining;
        }
        // Sets only on the first call or on a change; e.g. two setLoading(false) calls post 0
        // once.
        if (loadingData.getValue() == null || msg != loadingData.getValue()) {
            loadingData.setValue(msg);
        }
    }

    private void loadUserConferenceId() {
        // The application instance, not an activity, is the context for the hint string and for
        // the user-info request.
        Context context = BaseApplication.getInstance();
        String id = AccountMemory.getInstance().getUserConferenceId();
        // A cached ID is applied directly; otherwise user info is fetched and a non-empty ID is
        // applied and written back to AccountMemory.
        if (!TextUtils.isEmpty(id)) {
            applyPersonalId(context, id);
        } else {
            AccountRequests.getUserInfo(new SessionExpiredBase<BaseEntity<Account>>(BaseApplication.getInstance(),
                    false, true) {
                @Override
                public void onFailure(BaseEntity<Account> accountBaseEntity) {
                    super.onFailure(accountBaseEntity);
                }

                @Override
                public void onSuccess(BaseEntity<Account> accountBaseEntity) {
                    super.onSuccess(accountBaseEntity);
                    // A null entity, a null payload or an empty ID leave the hint null, so the row
                    // stays hidden.
                    if (accountBaseEntity == null) {
                        return;
                    }
                    Account account = accountBaseEntity.getPayload();
                    if (account == null) {
                        return;
                    }
                    String id = account.getUserConferenceId();
                    if (!TextUtils.isEmpty(id)) {
                        applyPersonalId(context, id);
                        AccountMemory.getInstance().updateUserConferenceId(id, false);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public Class<? extends BaseAnalyticsTracker> getServiceClass() {
        return CreateMeetingAS.class;
    }

    @NonNull
    @Override
    public String getObdeFenEventName() {
        return "CreateMeeting_Set_BG";
    }

    @NonNull
    @Override
    public String getFunEventName() {
        return "CreateMeeting_Set_Fun";
    }

    @NonNull
    @Override
    public String getBeautyEventName() {
        return "CreateMeeting_Set_Beauty";
    }

    /**
     * Logs the click first, then makes the first attempt without forcing.
     */
    public void submitCreate(Activity activity) {
        trackCreateClick();
        createMeeting(activity, false);
    }

    /**
     * Each value is set before observeForever, which delivers the current value at once, so
     * createEnabled is recomputed on registration; after the nickname step the meeting name is
     * still null, so it stays false until the meeting name is set.
     */
    public void init(@NonNull Activity activity, @NonNull PreviewViewModel previewModel) {
        this.previewModel = previewModel;
        labelsData.setValue(new CreateMeetingTopicHintUiState(
                R.string.tmt_create_meeting__meeting_topic, R.string.tmt_business_please_enter_meeting_topic,
                R.string.tmt_common_display_name, R.string.tmt_business_please_enter_diaplay_name));
        defaultNickname = CommonUtil.getUserIdentifier().trim();
        nicknameData.setValue(defaultNickname);
        nicknameData.observeForever(this::onNicknameChanged);
        // The initial meeting name is the formatted string with the default nickname; only its
        // trimmed copy is kept for the analytics comparison.
        String initialMeetingName = activity.getString(R.string.tmt_create_meeting__s_meeting, defaultNickname);
        defaultMeetingName = initialMeetingName.trim();
        meetingNameData.setValue(initialMeetingName);
        meetingNameData.observeForever(this::onMeetingNameChanged);
        loadUserConferenceId();

        previewModel.initAudioVideo(activity, null);
    }

    public void togglePersonalMeetingId() {
        FileLogger.debug("CreateMeetingViewModel", "switchUsePersonalMeetingId");
        // The activity's observer moves the check box to match.
        boolean enabled = !personalIdEnabledData.getValue();
        personalIdEnabledData.setValue(enabled);
    }

    public void setMeetingName(String name) {
        // Equal values return early, so a setText echo from the activity doesn't re-emit and loop.
        if (TextUtils.equals(meetingNameData.getValue(), name)) {
            return;
        }
        meetingNameData.setValue(name);
    }

    public void setNickname(String name) {
        if (TextUtils.equals(nicknameData.getValue(), name)) {
            return;
        }
        nicknameData.setValue(name);
    }
}
