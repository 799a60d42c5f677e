/*
 * Handles conference command messages. Each handler reads a CmdEntity's scope, extension values,
 * target code list and sender id, then updates the shared singletons ConferenceMemory,
 * AccountMemory and RoomState, or the room's participant list. Most handlers then post an EventBus
 * event for the UI to react to. The mute and hand-up handlers split the work in two steps: the
 * decision is computed on the "executor_participant_list" executor with pool size 1, and the
 * result is posted through continueWith on AsyncTask2.IMMEDIATE_EXECUTOR. Every public handler
 * logs and returns when given a null entity. The mute, dismiss and record handlers also ignore
 * messages whose sender id equals the current account code.
 */
package app.conference.cmd;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;
import app.conference.participant2.ParticipantUpdateStrategy;
import app.event.BooleanToggle;
import app.event.IntHolder;
import app.event.KickedOutEvent;
import app.event.RecordEvent;
import app.event.SessionOptions;
import app.event.StringPair;
import app.events.EBRecordNameChanged;
import app.state.RoomState;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import conference.api.ConferenceApi;
import session.SessionExpiredBase;
import executor.ExecutorFactory;

import cmd.message.CmdEntity;

import com.blankj.utilcode.util.ToastUtils;
import com.zendanex.sdk.im.message.entity.Message;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.conference.entity.DealHandUpEntity;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import task.AsyncTask2;
import task.TaskCallback;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zendanex.droid.lib.model.Me;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state; all state read or written here lives in the memory singletons, so
 * calling a handler changes what other code later sees there.
 */
public class CmdMessageHandler {

    private static final String TAG = "CmdMessageHandler";

    /**
     * Returns immediately after scheduling; the mute state and events are applied later on the
     * background task.
     */
    public static void dealConfMuteMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealConfMuteMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealConfMuteMsg cmdEntity is null>error!");
            return;
        }


        // Uses the same executor name and pool size 1 as dealHandupMsg, so the participant-related
        // decision runs off the calling thread.
        AsyncTask2.call(new Callable<SessionOptions>() {
                    @Override
                    public SessionOptions call() {
                        final int scope = cmdEntity.getScope();
                        final int muteOption = cmdEntity.parseExtValueAsInt();   // 0 取消禁麦, 1 全员禁麦, 2 强制全员禁声, 3 强制全员取消禁声

                        final String senderCode = cmdEntity.getSid();
                        final String userCode = AccountMemory.getInstance().getCode();
                        // With an empty or null account code this is false, so the message is
                        // processed as if sent by someone else.
                        final boolean isSendBySelf = !TextUtils.isEmpty(userCode) && userCode.equals(senderCode);

                        boolean isEnable = false;
                        String optionName = null;

                        if (isSendBySelf) {
                            FileLogger.warn(TAG, "dealConfMuteMsg is send by self no need to deal>warn!");
                            // A null result skips the SessionOptions post, but the scope-0
                            // IntHolder below is still posted.
                            return null;
                        }

                        // Scope 0 rewrites the room-wide mute state for every receiver; any other
                        // scope only affects the current user when their code is in the code list.
                        if (scope == 0) {
                            final boolean isNotHost = !ConferenceMemory.getInstance().getConferenceInfo().isHost();
                            final int latestMuteState =
                                    ConferenceMemory.getInstance().getConferenceInfo().getMuteState();

                            ConferenceMemory.getInstance().getConferenceInfo().setMuteState(muteOption);

                            // latestMuteState is read before setMuteState, so it holds the
                            // previously stored state. Hosts never get a prompt, and a
                            // force-unmute (3) is dropped when the stored state is 0.
                            isEnable =
                                    isNotHost &&
                                            !(muteOption == 3 &&
                                                    latestMuteState == 0);

                            // Example: stored state 2, option 3 gives a non-host the force-unmute
                            // text. Option 0 with scope 0 leaves isEnable true but optionName
                            // null, because no branch handles it.
                            if (isEnable) {
                                if (muteOption == 1) {
                                    optionName = BaseApplication.getInstance().getString(
                                            R.string.host_has_mute_all);
                                } else if (muteOption == 2) {
                                    optionName = BaseApplication.getInstance().getString(
                                            R.string.host_has_force_mute_all);
                                } else if (muteOption == 3) {
                                    optionName = BaseApplication.getInstance().getString(
                                            R.string.host_has_force_unmute_all);
                                }
                            }

                        } else {
                            // An empty or null list leaves isEnable false, so a SessionOptions
                            // with enabled false and no name is still returned.
                            final List<String> codeList = cmdEntity.getCodeList();
                            if (CollectionUtils.isListNotEmpty(codeList)) {
                                isEnable = codeList.contains(userCode);

                                // Only options 1 (muted) and 0 (allowed to speak) get a text;
                                // other values stay enabled with a null name.
                                if (isEnable) {
                                    if (muteOption == 1) {
                                        optionName = BaseApplication.getInstance().getString(
                                                R.string.you_are_muted_by_the_host);
                                    } else if (muteOption == 0) {
                                        optionName = BaseApplication.getInstance().getString(
                                                R.string.you_are_agreed_to_speak);
                                    }
                                }
                            }
                        }

                        // Built for every non-self message, including non-targeted ones, so
                        // subscribers must check the enabled flag rather than assume a prompt.
                        SessionOptions sessionOptions = new SessionOptions(muteOption);

                        sessionOptions.setName(optionName);
                        sessionOptions.setEnabled(isEnable);

                        return sessionOptions;
                    }
                }, ExecutorFactory.getExecutor("executor_participant_list", 1))
                .continueWith(new TaskCallback<SessionOptions,Void>() {
                    @Override
                    public Void then(AsyncTask2<SessionOptions> task) {
                        if (task.isSuccessful()) {
                            // Posts the raw extension value for room-wide messages before the
                            // SessionOptions, so state listeners see the new mute state first.
                            if (cmdEntity.getScope() == 0) {
                                EventBus.getDefault().post(new IntHolder(cmdEntity.parseExtValueAsInt()));
                            }
                            SessionOptions sessionOptions = task.getResult();

                            if (sessionOptions != null) {
                                EventBus.getDefault().post(sessionOptions);
                            }
                        } else {
                            // Failures are only logged; no event reaches the UI.
                            FileLogger.error(TAG, ExceptionUtils.getStackTraceString(task.getError()));
                        }
                        return null;
                    }
                }, AsyncTask2.IMMEDIATE_EXECUTOR);
    }

    /**
     * Only scope 1 is handled; other scopes are silently ignored. The new name is pushed into the
     * host name, the current user's display name and user id, matching participants, and chat
     * message senders. Then an EBRecordNameChanged is posted.
     */
    public static void dealUpdateNicknameInConf(CmdEntity cmdEntity) {

        FileLogger.debug(TAG, "dealUpdateNicknameInConf cmdEntity=" + cmdEntity);
        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealUpdateNicknameInConf cmdEntity is null>error!");
            return;
        }

        if (cmdEntity.getScope() == 1) {
            String codeToChange = null;
            final List<String> targetCodeList = cmdEntity.getCodeList();
            if (!com.blankj.utilcode.util.CollectionUtils.isEmpty(targetCodeList)) {
                // Only the first code in the list is renamed; further codes are ignored.
                codeToChange = targetCodeList.get(0);
            }
            if (TextUtils.isEmpty(codeToChange)) {
                return;
            }
            String newName =  cmdEntity.getExtValue();

            // Host and self are checked independently, so when the target is both, both records
            // are updated.
            if (TextUtils.equals(ConferenceMemory.getInstance().getConferenceInfo().getHostCode(), codeToChange)) {
                ConferenceMemory.getInstance().getConferenceInfo().setHostName(newName);
            }

            if (TextUtils.equals(AccountMemory.getInstance().getCode(), codeToChange)) {
                Me me = RoomState.getInstance().getMe();
                if (me != null) {
                    me.setDisplayName(newName);
                }

                // Stores the new display name through setUserId, keeping it in step with the Me
                // display name set just above.
                ConferenceMemory.getInstance().setUserId(newName);
            }

            final List<ParticipantPojo> participantList = ConferenceMemory.getInstance().getRoomSession().getParticipantList();
            // The loop does not stop at the first match, so duplicate entries for the same code
            // are all renamed.
            for (ParticipantPojo participant : participantList) {
                if (!TextUtils.equals(participant.getCode(), codeToChange)) {
                    continue;
                }

                final String nameExpandInConf = participant.getNameExpandInConf();
                if (!TextUtils.isEmpty(nameExpandInConf)) {
                    // Pattern.quote and Matcher.quoteReplacement make the old and new names
                    // literal, so names containing characters like "$" or "." do not act as regex
                    // syntax. Example: "Alice(Host)" with old name "Alice" and new name "Bob"
                    // becomes "Bob(Host)". If the old name is not found, the string is left
                    // unchanged.
                    String nameExpandInConfNew = nameExpandInConf.replaceFirst(Pattern.quote(participant.getName()), Matcher.quoteReplacement(newName));
                    participant.setNameExpandInConf(nameExpandInConfNew);
                }

                final String nameExpandInParticipantList = participant.getNameExpandInParticipantList();
                if (!TextUtils.isEmpty(nameExpandInParticipantList)) {
                    String nameExpandInParticipantListNew = nameExpandInParticipantList.replaceFirst(Pattern.quote(participant.getName()), Matcher.quoteReplacement(newName));
                    participant.setNameExpandInParticipantList(nameExpandInParticipantListNew);
                }

                // Must run after both replacements, which look up the old name through getName().
                participant.setName(newName);
            }

            // 更新聊天消息得用户名
            List<Message> messages = ConferenceMemory.getInstance().getMessages();
            if (!com.blankj.utilcode.util.CollectionUtils.isEmpty(messages)) {
                for (Message message : messages) {
                    // Rewrites the cached sender name on every message from that code, so chat
                    // history shows the new name.
                    if (TextUtils.equals(message.getScode(), codeToChange)) {
                        message.setSname(newName);
                    }
                }
            }

            EBRecordNameChanged eb = new EBRecordNameChanged(codeToChange, newName);
            EventBus.getDefault().post(eb);
        }
    }

    /**
     * Delegates entirely to the room session, passing the parsed extension value as the share
     * state for all listed codes.
     */
    public static void dealScreenShareMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealScreenShareMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealScreenShareMsg cmdEntity is null>error!");
            return;
        }

        final int screenShareState = cmdEntity.parseExtValueAsInt();
        final List<String> codeList = cmdEntity.getCodeList();

        ParticipantUpdateStrategy roomSession = ConferenceMemory.getInstance().getRoomSession();
        roomSession.updateScreenShareList(codeList, screenShareState);
    }

    /**
     * Only stores the lock state; no event is posted, so listeners must read it from
     * ConferenceInfo.
     */
    public static void dealLockRoomMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealLockRoomMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealLockRoomMsg cmdEntity is null>error!");
            return;
        }

        final int lockState = cmdEntity.parseExtValueAsInt();

        ConferenceMemory.getInstance().getConferenceInfo().setLockState(lockState);
    }

    /**
     * A dismissal sent by the current account is ignored; any other dismissal posts BooleanToggle.
     */
    public static void dealConfDismissMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealConfDismissMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealConfDismissMsg cmdEntity is null>error!");
            return;
        }

        final String code = AccountMemory.getInstance().getCode();
        if (!TextUtils.isEmpty(code) && code.equals(cmdEntity.getSid())) {
            FileLogger.warn(TAG, "dealConfDismissMsg dismiss by self no need to deal>warn!");
        } else {
            EventBus.getDefault().post(new BooleanToggle());
        }
    }

    /**
     * Hosts never react. For others, scope 0 kicks everyone, and any other scope kicks only when
     * the current code is in the list.
     */
    public static void dealKickMemberMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealKickMemberMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealKickMemberMsg cmdEntity is null>error!");
            return;
        }
        final boolean isHost =  ConferenceMemory.getInstance().getConferenceInfo().isHost();
        if (isHost) {
            FileLogger.warn(TAG, "dealKickMemberMsg self is host no need to deal>warn!");
            return;
        }

        int scope = cmdEntity.getScope();
        String selfCode = AccountMemory.getInstance().getCode();
        final List<String> codeList = cmdEntity.getCodeList();
        // Example: scope 1 with codes ["a", "b"] and own code "b" posts KickedOutEvent; the same
        // message with own code "c" does nothing.
        boolean isSelfKicked = scope == 0 || (CollectionUtils.isListNotEmpty(codeList) && codeList.contains(selfCode));
        if (isSelfKicked) {
            EventBus.getDefault().post(new KickedOutEvent());
        }
    }

    /**
     * Same two-step pattern as dealConfMuteMsg: buildHandUpEntity decides off-thread, and
     * onHandUpResult applies the result to the room session and the UI.
     */
    public static void dealHandupMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealHandupMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealHandupMsg cmdEntity is null>error!");
            return;
        }

        AsyncTask2.call(() -> buildHandUpEntity(cmdEntity), ExecutorFactory.getExecutor("executor_participant_list", 1))
                .continueWith(task -> onHandUpResult(task), AsyncTask2.IMMEDIATE_EXECUTOR);
    }

    private static boolean isCurrentUser(String userCode) {
        // TextUtils.equals treats two nulls as equal, so a null entry matches when the account
        // code is also null.
        return TextUtils.equals(userCode, AccountMemory.getInstance().getCode());
    }

    /**
     * Scope is not consulted; only membership of the current user in the code list matters.
     */
    public static void dealForcedKickOut(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealForcedKickOut cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealForcedKickOut cmdEntity is null>error!");
            return;
        }

        boolean isForcedKicked = com.blankj.utilcode.util.CollectionUtils.exists(cmdEntity.getCodeList(), code -> isCurrentUser(code));

        if (isForcedKicked) {
            KickedOutEvent event = new KickedOutEvent();
            // joinKick marks this kick as the forced kind, distinguishing it from the
            // KickedOutEvent posted by dealKickMemberMsg.
            event.joinKick = true;
            EventBus.getDefault().post(event);
        }
    }

    public static void dealGlobalMuteMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealGlobalMuteMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealGlobalMuteMsg cmdEntity is null>error!");
            return;
        }

        // Runs before the host check, so the stored state becomes 2 for hosts and non-hosts alike.
        if (cmdEntity.getScope() == 0) {
            ConferenceMemory.getInstance().getConferenceInfo().setMuteState(2);
        }

        if (ConferenceMemory.getInstance().getConferenceInfo().isHost()) {
            FileLogger.warn(TAG, "dealGlobalMuteMsg self is host no need to deal>warn!");
            // Hosts only get the state update via IntHolder(2) and no SessionOptions prompt.
            EventBus.getDefault().post(new IntHolder(2));
            return;
        }

        int muteState = 2;
        int latestMuteState = ConferenceMemory.getInstance().getConferenceInfo().getMuteState();
        // Stored states 0 and 3 are reported as 2; any other value is passed through. Example:
        // scope 0 has just stored 2, so 2 is posted. For a non-zero scope with stored state 1, 1
        // is posted.
        if (latestMuteState != 3 && latestMuteState != 0) {
            muteState = latestMuteState;
        }

        SessionOptions sessionOptions = new SessionOptions(muteState);
        sessionOptions.setName(null);
        sessionOptions.setEnabled(true);
        EventBus.getDefault().post(sessionOptions);
    }


    // 主持人转让权限时收到cmd
    public static void dealChangeHostMsg(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealChangeHostMsg cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealChangeHostMsg cmdEntity is null>error!");
            return;
        }

        // Read before setConfHostCode so the StringPair carries the previous host.
        String oldHostId = ConferenceMemory.getInstance().getConferenceInfo().getHostCode();
        String newHostId = cmdEntity.getNewHostCode();

        ParticipantUpdateStrategy roomSession = ConferenceMemory.getInstance().getRoomSession();
        ParticipantPojo newParticipant = roomSession.findParticipant(newHostId, false);
        // A new host missing from the participant list leaves the stored host name null.
        String newHostName = newParticipant != null ? newParticipant.getName() : null;

        ConferenceMemory.getInstance().getConferenceInfo().setConfHostCode(newHostId);
        ConferenceMemory.getInstance().getConferenceInfo().setHostName(newHostName);

        // Called after the host code changes, so the refreshed participant reflects the new host.
        roomSession.refreshParticipantByCode(newHostId);

        // 通知参会人界面更新
        EventBus.getDefault().post(new StringPair(oldHostId, newHostId));

        final String userCode = AccountMemory.getInstance().getCode();
        final boolean iAmNewHost = TextUtils.equals(userCode, newHostId);
        // Only the new host fetches conference details, to load the waiting-room setting it now
        // manages.
        if (iAmNewHost) {
            // 请求会议详情
            String conferenceId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
            ConferenceApi.getConferenceInfo(conferenceId,  new SessionExpiredBase<BaseEntity<ConferencePojo>>(BaseApplication.getInstance(), false, true) {
                @Override
                public void onEmpty(BaseEntity<ConferencePojo> result) {
                    // Adds nothing beyond the base behaviour; an empty result leaves the
                    // waiting-room flag untouched.
                    super.onEmpty(result);
                }

                @Override
                public void onBusinessSuccess(@NonNull BaseEntity<ConferencePojo> result) {
                    super.onBusinessSuccess(result);
                    final ConferencePojo conference = result.getPayload();
                    if (conference != null) {
                        // Only the value 1 enables the waiting room; any other value disables it.
                        ConferenceMemory.getInstance().getMediaEngine().getRoomState().setWaitingRoomEnabled(conference.getConferenceProperties().getEnableWaitingRoom() == 1);
                    }
                }
            });
        }
    }


    private static boolean isCurrentParticipant(ParticipantPojo participantPojo) {
        // Compares with TextUtils.equals, so a null participant code matches only a null account
        // code.
        return TextUtils.equals(participantPojo.getCode(), AccountMemory.getInstance().getCode());
    }

    /**
     * Posts a RecordEvent with the first extension value as the operation, the second as the
     * record type, and the sender id. Nothing is stored locally, and messages sent by the current
     * account are dropped.
     */
    public static void dealRecord(CmdEntity cmdEntity) {
        FileLogger.debug(TAG, "dealRecord cmdEntity=" + cmdEntity);

        if (cmdEntity == null) {
            FileLogger.error(TAG, "dealRecord cmdEntity is null>error!");
            return;
        }

        final String senderCode = cmdEntity.getSid();
        final String userCode = AccountMemory.getInstance().getCode();
        final boolean isSendBySelf = !TextUtils.isEmpty(userCode) && userCode.equals(senderCode);
        if (isSendBySelf) {
            FileLogger.warn(TAG, "dealRecord is send by self no need to deal");
            return;
        }

        final int operationType = cmdEntity.parseExtValueAsInt();
        final int recordType = cmdEntity.parseExtValue2AsInt();

        final RecordEvent recordEvent = new RecordEvent(operationType, recordType, cmdEntity.getSid());
        EventBus.getDefault().post(recordEvent);
    }

    /**
     * 处理上麦/下麦业务逻辑
     */
    private static DealHandUpEntity buildHandUpEntity(CmdEntity cmdEntity) {

        final int handupOption = cmdEntity.parseExtValueAsInt(); // 2同意, 3拒绝
        final int scope = cmdEntity.getScope();

        // Returned entity always carries the raw option and the code list; the agreed or refused
        // flags are set only for a targeted non-host.
        DealHandUpEntity dealHandUpEntity = new DealHandUpEntity();

        dealHandUpEntity.setHandUpState(handupOption);

        final ParticipantUpdateStrategy roomSession = ConferenceMemory.getInstance().getRoomSession();
        List<String> codeList = null;

        // Scope 1 targets the listed codes; any other scope targets every non-sharing code from
        // the room session. A null session yields a null list.
        if (scope == 1) {
            codeList = cmdEntity.getCodeList();
        } else if (roomSession != null) {
            codeList = roomSession.getNonShareCodes();
        }

        dealHandUpEntity.setCodeList(codeList);

        final String userCode = AccountMemory.getInstance().getCode();
        final boolean isHost = ConferenceMemory.getInstance().getConferenceInfo().isHost();
        // Example: a non-host with code "x", option 2 and codes ["x", "y"] gets handupAgreed. The
        // same message with option 5 sets neither flag.
        final boolean isTargetSelf = !isHost && !com.blankj.utilcode.util.CollectionUtils.isEmpty(codeList) && codeList.contains(userCode);
        if (isTargetSelf) {
            if (handupOption == 2) {
                dealHandUpEntity.setHandupAgreed(true);
            } else if (handupOption == 3) {
                dealHandUpEntity.setHandupRefused(true);
            }
        }

        return dealHandUpEntity;
    }

    /**
     * Runs on the immediate executor after buildHandUpEntity. It applies the option to the hand-up
     * list first, then checks whether the current user is still in the apply list. That result
     * only affects the prompt text and the refusal toast.
     */
    private static Object onHandUpResult(AsyncTask2<DealHandUpEntity> task) {
        if (task.isSuccessful()) {
            final DealHandUpEntity dealHandUpEntity = task.getResult();

            if (dealHandUpEntity == null) {
                FileLogger.error(TAG, "dealHandupMsg entity is null>error!");
                return null;
            }

            boolean isSelfOnHandUpList = false;

            final ParticipantUpdateStrategy roomSession = ConferenceMemory.getInstance().getRoomSession();
            if (roomSession != null) {
                // Updates the state of every code in the list, not just the current user, so other
                // participants' hand-up entries change too.
                roomSession.updateHandupList(dealHandUpEntity.getCodeList(), dealHandUpEntity.getHandUpState());

                isSelfOnHandUpList = com.blankj.utilcode.util.CollectionUtils.exists(
                        roomSession.getApplyHandupList(), participant -> isCurrentParticipant(participant));
            }

            if (dealHandUpEntity.isHandupAgreed()) {
                // Posted on every agreement even when the user is not on the apply list; the text
                // is then null.
                SessionOptions sessionOptions = new SessionOptions(0, true);
                if (isSelfOnHandUpList) {
                    sessionOptions.setName(
                            BaseApplication.getInstance().getString(R.string.you_are_agreed_to_speak));
                }

                EventBus.getDefault().post(sessionOptions);
            } else if (dealHandUpEntity.isHandupRefused() && isSelfOnHandUpList) {
                // A refusal shows only a toast, and only while the user remains on the apply list
                // after the update.
                ToastUtils.showShort(R.string.you_are_refused_to_speak);
            }

        } else {
            // Errors from buildHandUpEntity are only logged; the hand-up list is not updated.
            FileLogger.error(TAG, ExceptionUtils.getStackTraceString(task.getError()));
        }
        return null;
    }
}
