/*
 * Tracks the energy-point cost and the member translate permission for one conference and exposes
 * both as LiveData for the UI. Server pushes, the creator-point fetch and local resets all store
 * point totals through updateTeldaLioInfo, which files them per owner id and republishes only the
 * entry for currentOwnerId. Pushes from TeldaLioCommandHandler, user-role changes and
 * TranslateRequests results all change the permission through setAllowMemberUseTranslate, which
 * writes only on a real change. A toggle from the UI either posts a confirm dialog to dialogEvent
 * or sends the enable request directly, and loadingState brackets each request. Every write uses
 * setValue, so calls must arrive on the main thread.
 */
package meeting.energy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.payment.GooglePayManager;

import app.conference.ConferenceMemory;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util2.FileLogger;
import app.surface.ModeChecks;
import app.meeting.analytics.InMeetSettingsAnalytics;
import translate2.TranslateRequests;
import app.callback.BusinessCallback;
import app.callback2.TextDialogData;
import app.callback2.LabeledFlag;
import app.energy.TeldaLioApi;
import teldalio.TeldaLioCommandHandler;
import teldalio.TeldaLioCallback;

public class TeldaLioProvider implements TeldaLioProviderContract {
    // 房间内的成员使用AI字幕/翻译开销的积分
    private final Map<String, TeldaLioInfo> teldaLioInfoByOwner = new HashMap<>();
    /**
     * Shown whenever the current owner has no stored entry. It is one shared instance, so
     * resetTotalTeldaLio can change it in place when it is the displayed value.
     */
    private final TeldaLioInfo defaultTeldaLioInfo = new TeldaLioInfo();
    // 当前房间成员使用AI字幕/翻译开销的积分
    private final MutableLiveData<TeldaLioInfo> teldaLioInfoLiveData = new MutableLiveData<>(defaultTeldaLioInfo);
    // 允许/禁止成员使用翻译请求的加载状态
    private final MutableLiveData<LabeledFlag> loadingState = new MutableLiveData<>();

    // 用户角色
    private final MutableLiveData<Integer> userRole = new MutableLiveData<>(0);
    // 是否允许非主持人使用字幕/翻译
    private final MutableLiveData<Boolean> allowMemberUseTranslate = new MutableLiveData<>(false);
    // 当前正在使用字幕、翻译的用户
    private final MutableLiveData<Set<String>> usingTranslateUserIds = new MutableLiveData<>(new HashSet<>());
    // 弹窗消息
    private final MutableLiveData<OneShotValue<TextDialogData>> dialogEvent = new MutableLiveData<>();
    /**
     * Used for string lookups and as the context of every request callback.
     */
    @NonNull
    private final Context appContext = BaseApplication.getInstance();

    /**
     * Key for every energy-point update; only the entry stored under this id is published to
     * teldaLioInfoLiveData.
     */
    private String currentOwnerId;

    public TeldaLioProvider() {
        registerTeldaLioListener();
        // 获取当前房间基本信息
        currentOwnerId = ConferenceMemory.getInstance().getConferenceInfo().getConfSponsorCode();
        // LiveData hands an existing value to a new observer immediately, so these registrations
        // can act right here: userRole's initial 0 runs onUserRoleChanged(0), and a ready value of
        // true starts a creator-point fetch.
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData().observeForever(this::onHostStatusChanged);
        userRole.observeForever(this::onUserRoleChanged);
        GooglePayManager.getInstance().ready.observeForever(this::onTeldaLioEnabledChanged);
    }

    /**
     * Asks the server to stop member translation; the flag turns false only on success, and a
     * failure just clears loadingState.
     */
    private void requestDisallowMemberTranslate(Context context) {
        FileLogger.debug("TeldaLioProvider", "requestNotAllowMemberUseTranslate");
        String conferenceId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        loadingState.setValue(new LabeledFlag(true, ""));
        TranslateRequests.disableTranslate(conferenceId, new BusinessCallback<BaseEntity<Object>>(context, false, true, true) {
            @Override
            public void onFailure(BaseEntity<Object> body) {
                super.onFailure(body);
                FileLogger.debug("TeldaLioProvider", "requestNotAllowMemberUseTranslate : failed");
                loadingState.setValue(new LabeledFlag(false));
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<Object> response) {
                super.onSuccess(response);
                FileLogger.debug("TeldaLioProvider", "requestNotAllowMemberUseTranslate : success");
                loadingState.setValue(new LabeledFlag(false));
                setAllowMemberUseTranslate(false);
            }
        });
    }

    /**
     * Only builds the dialog data and posts it to dialogEvent; onLeftClick sends the disable
     * request and onRightClick only logs.
     */
    private void showConfirmToDisallowDialog() {
        FileLogger.debug("TeldaLioProvider", "showConfirmToNotAllowMemberUseTranslateDialog");
        TextDialogData confirmDialog = new TextDialogData(
                true,
                appContext.getString(R.string.in_meeting__comfirm_to_not_allow_member_use_translate),
                appContext.getString(R.string.in_meeting__comfirm_to_not_allow_member_use_translate_detail),
                appContext.getString(R.string.tmt_common_cancel),
                appContext.getString(R.string.tmt_common_confirm),
                new TextDialogData.DialogListener() {
                    @Override
                    public void onLeftClick() {
                        // Rechecked at click time because a push or an earlier request may already
                        // have turned the flag off, in which case nothing is sent.
                        if (Boolean.TRUE.equals(allowMemberUseTranslate.getValue())) {
                            requestDisallowMemberTranslate(appContext);
                        } else {
                            FileLogger.debug("TeldaLioProvider", "showConfirmToNotAllowMemberUseTranslateDialog : already not allow member use translate");
                        }
                    }

                    @Override
                    public void onRightClick() {
                        FileLogger.debug("TeldaLioProvider", "showConfirmToDisableAiTranslateDialog : click canceled");
                    }
                });

        dialogEvent.setValue(new OneShotValue<>(confirmDialog));
    }

    /**
     * 重置开销积分
     */
    private void resetTotalTeldaLio() {
        FileLogger.debug("TeldaLioProvider", "updateTeldaLioInfoTotalTeldaLioToZero");
        // Resets the displayed instance in place; when that is defaultTeldaLioInfo, the shared
        // default itself changes and is then stored under currentOwnerId.
        TeldaLioInfo teldaLioInfo = teldaLioInfoLiveData.getValue();
        if (teldaLioInfo != null) {
            teldaLioInfo.resetPointSpeedCount();
            updateTeldaLioInfo(currentOwnerId, teldaLioInfo);
        }
    }

    /**
     * 更新翻译可用性
     *
     * @param reason 字幕翻译关闭原因：1-主持人关闭、2-积分不足关闭
     */
    private void updateTranslateAvailability(int reason) {
        boolean isSelfHost = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
        boolean aiTranslateEnabled = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().getValue());
        FileLogger.debug("TeldaLioProvider", "updateTranslateAvailableWhenNotAllowMemberUseTranslate : isSelfHost=" + isSelfHost + ",reason=" + reason + ",aiTranslateEnabled=" + aiTranslateEnabled);
        // Reported only when positive: a host receiving reason 1 gets 0 and nothing is logged, a
        // member gets 1, reason 2 gives 2, and any other reason stays 0 with no state change.
        int disablePointTranslateReason = 0; // 默认值
        if (reason == 1) {
            // 1. 主持人关闭，不允许成员使用字幕、翻译
            setAllowMemberUseTranslate(false);
            disablePointTranslateReason = isSelfHost ? 0 : 1;
        } else if (reason == 2) {
            // 2. 积分不足，将积分置零
            resetTotalTeldaLio();
            disablePointTranslateReason = 2;
        }

        // 自己正在使用字幕/翻译时上报关闭原因
        if (aiTranslateEnabled && disablePointTranslateReason > 0) {
            InMeetingConstants.logicDisableTrans(disablePointTranslateReason);
        }
    }

    /**
     * 指定所有者为当前所有者时，刷新展示的开销积分
     */
    private void refreshCurrentTeldaLioInfo(@NonNull String conferenceId) {
        // Updates for any other id stay in the map but are not shown; with currentOwnerId "A",
        // storing under "B" leaves the display unchanged.
        if (TextUtils.equals(conferenceId, currentOwnerId)) {
            TeldaLioInfo teldaLioInfo = teldaLioInfoByOwner.get(conferenceId);
            if (teldaLioInfo == null) {
                teldaLioInfo = defaultTeldaLioInfo; // 使用默认值
            }
            teldaLioInfoLiveData.setValue(teldaLioInfo);
        }
    }

    private void setAllowMemberUseTranslate(boolean allow) {
        // Writes only on a real change so observers are not notified again for the same state; the
        // null check comes first because comparing a null Boolean with allow would unbox it.
        if (allowMemberUseTranslate.getValue() == null || allowMemberUseTranslate.getValue() != allow) {
            allowMemberUseTranslate.setValue(allow);
        }
    }

    // 注册开销积分相关监听器
    private void registerTeldaLioListener() {
        // Built and registered once, from the constructor; its callbacks change this provider's
        // state directly.
        TeldaLioCommandHandler handler = new TeldaLioCommandHandler(new TeldaLioCallback() {
            // 开销积分变化
            @Override
            public void onTeldaLioCost(@NonNull TeldaLioInfo teldaLioInfo) {
                FileLogger.debug("TeldaLioProvider", "onTeldaLioInfoChanged : teldaLioInfo=" + teldaLioInfo);
                // Pushed totals are filed under currentOwnerId, so they replace the displayed
                // entry.
                updateTeldaLioInfo(currentOwnerId, teldaLioInfo);
            }

            // 主持人允许非主持人使用字幕、翻译
            @Override
            public void onAiTranslateEnabled() {
                FileLogger.debug("TeldaLioProvider", "onAllowMemberUseTranslate");
                setAllowMemberUseTranslate(true);
                // 刷新积分
                requestCreatorTeldaLioInfo();
            }

            // 字幕、翻译被关闭
            @Override
            public void onAiTranslateDisabled(int reason) {
                // For reason 1 the flag is already false after updateTranslateAvailability; the
                // explicit call below also covers reason 2 and any other code.
                FileLogger.debug("TeldaLioProvider", "onNotAllowMemberUseTranslate : reason=" + reason);
                // 更新是否可以使用翻译
                updateTranslateAvailability(reason);
                // 不再允许成员使用字幕、翻译
                setAllowMemberUseTranslate(false);

                // 提示泡泡
                MeetingConstant.Translate.TranslateMode mode = ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateMode().getValue();
                boolean isHost = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
                int tips;
                // Hosts get a point-shortage text for reason 2 and a plain stopped text otherwise,
                // while members get the host-stopped text for every reason. Each pair picks its
                // voice variant only when the mode is SUBTITLE_VOICE_TRANSLATE, so a null mode
                // gives the subtitle text.
                if (isHost) {
                    if (reason == 2) {
                        // 积分不足
                        tips = (mode == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) ? R.string.in_meeting__energy_point_cost_auto_stop_voice_translate : R.string.in_meeting__energy_point_cost_auto_stop_subtitle_translate;
                    } else {
                        tips = (mode == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) ? R.string.in_meeting__voice_translate_stopped : R.string.in_meeting__subtitle_translate_stopped;
                    }
                } else {
                    tips = (mode == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) ? R.string.in_meeting__host_has_stopped_voice_translate_function : R.string.in_meeting__host_has_stopped_subtitle_translate_function;
                }
                ToastUtils.showShort(tips);
            }
        });
        handler.addNotificationMsgListeners();
    }

    // 不再是主持人时，发送隐藏弹窗的事件
    private void onHostStatusChanged(Boolean isHost) {
        if (!isHost) {
            dialogEvent.setValue(new OneShotValue<>(new TextDialogData(false)));
        }
    }

    /**
     * The allow flag follows ModeChecks.isMode1Or3 for every role. Role 2 records the own account
     * code as a translation user and role 3 records the fixed placeholder id; other roles add no
     * id.
     */
    private void onUserRoleChanged(Integer role) {
        // 更新权限
        setAllowMemberUseTranslate(ModeChecks.isMode1Or3(role));
        if (role == 2) {
            addUsingTranslateUserId(AccountMemory.getInstance().getCode());
        } else if (role == 3) {
            addUsingTranslateUserId("unknown_user_id");
        }
    }

    private void onTeldaLioEnabledChanged(Boolean ready) {
        // Only true starts a fetch; a switch to false leaves the current points as they are.
        if (ready) {
            requestCreatorTeldaLioInfo();
        }
    }

    /**
     * Same pattern as requestDisallowMemberTranslate, but a failure with a non-null body also
     * shows a toast; the flag turns true only on success.
     */
    private void requestAllowMemberUseTranslate(Context context) {
        FileLogger.debug("TeldaLioProvider", "requestAllowMemberUseTranslate");
        String conferenceId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        loadingState.setValue(new LabeledFlag(true, ""));
        TranslateRequests.enableTranslate(conferenceId, new BusinessCallback<BaseEntity<Object>>(context, false, true, true) {
            @Override
            public void onFailure(BaseEntity<Object> body) {
                super.onFailure(body);
                FileLogger.debug("TeldaLioProvider", "requestAllowMemberUseTranslate : failed");
                loadingState.setValue(new LabeledFlag(false));
                if (body != null) {
                    ToastUtils.showShort(R.string.in_meeting__allow_member_use_ai_translate_failed);
                }
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<Object> response) {
                super.onSuccess(response);
                FileLogger.debug("TeldaLioProvider", "requestAllowMemberUseTranslate : success");
                loadingState.setValue(new LabeledFlag(false));
                setAllowMemberUseTranslate(true);
            }
        });
    }

    // 请求会议创建者的开销积分
    public void requestCreatorTeldaLioInfo() {
        FileLogger.debug("TeldaLioProvider", "requestGetCreatorTeldaLioInfo");
        String conferenceId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        // The reply is stored under currentOwnerId, not under conferenceId, so it feeds the
        // displayed entry; a null payload or a failure changes nothing here beyond what
        // BusinessCallback itself does.
        TeldaLioApi.fetchCreatorTeldaLio(conferenceId, new BusinessCallback<BaseEntity<TeldaLioInfo>>(appContext, false, true) {
            @Override
            public void onFailure(BaseEntity<TeldaLioInfo> body) {
                super.onFailure(body);
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<TeldaLioInfo> response) {
                super.onSuccess(response);
                TeldaLioInfo payload = response.getPayload();
                if (payload != null) {
                    updateTeldaLioInfo(currentOwnerId, payload);
                }
            }
        });
    }

    @Override
    @NonNull
    public LiveData<LabeledFlag> getLoadingState() {
        return loadingState;
    }

    @Override
    @NonNull
    public LiveData<Set<String>> getUsingTranslateUserIds() {
        return usingTranslateUserIds;
    }

    @Override
    @NonNull
    public LiveData<OneShotValue<TextDialogData>> getDialogEvent() {
        return dialogEvent;
    }

    @Override
    @NonNull
    public LiveData<TeldaLioInfo> getTeldaLioInfo() {
        return teldaLioInfoLiveData;
    }

    @Override
    @NonNull
    public LiveData<Boolean> getAllowMemberAiTranslateLive() {
        return allowMemberUseTranslate;
    }

    @Override
    public void setUserRole(int role) {
        // Only a different role is written, so repeating the current role does not rerun
        // onUserRoleChanged.
        if (userRole.getValue() == null || userRole.getValue() != role) {
            userRole.setValue(role);
        }
    }

    @Override
    public void addUsingTranslateUserId(@NonNull String userId) {
        FileLogger.debug("TeldaLioProvider", "addUsingTranslateUserId : userId=" + userId);
        // The set is never null, so this works on the same instance; a duplicate id leaves the set
        // unchanged, but setValue still notifies observers.
        Set<String> ids = usingTranslateUserIds.getValue();
        ids.add(userId);
        usingTranslateUserIds.setValue(ids);
    }

    @Override
    public boolean toggleAllowMemberUseTranslate() {
        // 当前是否允许成员使用字幕、翻译
        boolean isSelfLimited = Boolean.TRUE.equals(allowMemberUseTranslate.getValue());
        FileLogger.debug("TeldaLioProvider", "updateAllowMemberUseTranslate : allowMemberUseTranslate=" + isSelfLimited);

        // 上报数据
        InMeetSettingsAnalytics.reportAllowTransClick(!isSelfLimited ? 1 : 0);

        if (isSelfLimited) {
            showConfirmToDisallowDialog();
        } else {
            requestAllowMemberUseTranslate(appContext);
        }
        // Returns false in every case; the actual change arrives later through
        // allowMemberUseTranslate.
        return false;
    }

    /**
     * 更新房间内创建者的开销积分
     */
    @Override
    public void updateTeldaLioInfo(@NonNull String conferenceId, @NonNull TeldaLioInfo teldaLioInfo) {
        // Every point update takes this path: the put replaces any earlier entry for the id, then
        // the display refreshes only if the id equals currentOwnerId.
        FileLogger.debug("TeldaLioProvider", "updateTeldaLioInfo : ownerId=" + conferenceId + ",teldaLioInfo=" + teldaLioInfo);
        // 更新当前积分
        teldaLioInfoByOwner.put(conferenceId, teldaLioInfo);
        // 刷新展示
        refreshCurrentTeldaLioInfo(conferenceId);
    }
}
