/*
 * Wraps the GoConfPageParams of the current conference and mirrors parts of it into the media
 * engine held by ConferenceMemory. bindParams must run first: it stores the params, recomputes the
 * host flag, pushes record state, resets the engine room state and then syncs creator info,
 * translation role, waiting-room flag and votes. Until then, params-backed setters drop their call
 * and getters return fixed fallbacks (null, 0, false, 1, 1L or -1). A few setters also post the
 * new value to engine LiveData. The layout and option flags live only in this object and do not
 * depend on the params.
 */
package com.telnevio.weldefen.main.data.conference.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;
import app.recordstate.RecordStateInfo;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.data.domain.GoConfPageParams;

public class ConferenceDetail {

    /**
     * Null until bindParams. Each params-backed setter and getter checks it, so a call made while
     * unbound is not queued, and a later bind does not replay it.
     */
    private GoConfPageParams params;
    /**
     * Cached result of refreshHostMatch, recomputed only by setConfHostCode and bindParams. isHost
     * reads this copy, so a change of the signed-in code alone does not update it.
     */
    private boolean hostMatched;
    /**
     * Video layout flags set by the participant list: whether the small preview is shown and
     * whether the free-discussion mask covers the main video. They are kept apart from the params,
     * so they hold even while none are bound.
     */
    private boolean previewVisible;
    private boolean discussionMaskVisible;
    /**
     * Conference options the in-meeting pages read that no request or command delivers: chat on,
     * raising hands allowed, leaving does not end the meeting, no screen lock.
     */
    private boolean chatDisabled;
    /**
     * Hand raising starts allowed, while the other option flags start false or 0.
     */
    private boolean handUpAllowed = true;
    private boolean endOnExit;
    private int screenLockMode;

    /**
     * hostMatched is true only when the signed-in user code is non-empty and equals the host code.
     * An empty own code never matches. The result is pushed to the engine's host flag.
     */
    private void refreshHostMatch() {
        String ownCode = AccountMemory.getInstance().getCode();
        String hostCode = getHostCode();
        // Example: own code "u7" and host code "u7" give true. An own code of "" gives false even
        // if the host code is also "". An unbound object has host code null, so equals returns
        // false.
        hostMatched = !TextUtils.isEmpty(ownCode) && ownCode.equals(hostCode);

        // Sync the host flag to the engine.
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData().postValue(hostMatched);
    }

    private void resetConferenceState() {
        // In bindParams this runs after the host flag and record state are pushed and before the
        // creator info, role, waiting-room flag and votes, so those later writes land on the reset
        // room state.
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().reset();
    }

    public void setMuteState(int confMute) {
        if (params == null) {
            return;
        }
        params.setConfMute(confMute);
    }

    public void setConfHostCode(String confHostCode) {
        if (params == null) {
            return;
        }
        params.setConfHostCode(confHostCode);
        // Recompute after a host change so isHost and the engine's host code follow the new
        // value.
        refreshHostMatch();
    }

    public void setHostName(String hostName) {
        if (params == null) {
            return;
        }
        params.setConfHostName(hostName);
    }

    public void setLockState(int lockRoom) {
        if (params == null) {
            return;
        }
        params.setLockRoom(lockRoom);
        // Only 1 counts as locked; any other lockRoom value posts false to the engine's
        // meeting-locked LiveData.
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().getMeetingLocked().postValue(lockRoom == 1);
    }

    public void setPersonalConfMute(int personalConfMute) {
        if (params == null) {
            return;
        }
        params.setPersonalConfMute(personalConfMute);
        // setValue, unlike the postValue calls elsewhere here, notifies observers at once and must
        // be called on the main thread.
        ConferenceMemory.getInstance().getMediaEngine().getButtonState().getCountData().setValue(personalConfMute);
    }

    public void setPersonalVideoEnable(int personalVideoEnable) {
        if (params == null) {
            return;
        }
        params.setPersonalVideoEnable(personalVideoEnable);
    }

    public void setRejoinStep(int rejoinStep) {
        if (params == null) {
            return;
        }
        params.setRejoinStep(rejoinStep);
    }

    public void setScreenShareEnable(int screenShareEnable) {
        if (params == null) {
            return;
        }
        params.setScreenShareEnable(screenShareEnable);
    }

    public void setSpeechFullScreen(boolean speechFullScreen) {
        if (params == null) {
            return;
        }
        params.setSpeechFullScreen(speechFullScreen);
    }

    public void setSpeechLock(boolean speechLock) {
        if (params == null) {
            return;
        }
        params.setSpeechLock(speechLock);
    }

    public void pushRecordState() {
        // When unbound or without record info, a fresh default RecordStateInfo is pushed, so the
        // view model never receives null.
        RecordStateInfo recordStateInfo = params != null ? params.getRecordStateInfo() : null;
        if (recordStateInfo == null) {
            recordStateInfo = new RecordStateInfo();
        }
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getRecordStateViewModel().updateRecordState(recordStateInfo);
    }

    public long getConfEndTime() {
        if (params == null) {
            // When unbound, both conference times report 1L rather than 0.
            return 1L;
        }
        return params.getConfEndTime();
    }

    public int getMuteState() {
        if (params == null) {
            return 0;
        }
        return params.getConfMute();
    }

    public String getConfName() {
        if (params == null) {
            return null;
        }
        return params.getConfName();
    }

    public String getConfSponsorCode() {
        if (params == null) {
            return null;
        }
        return params.getConfSponsorCode();
    }

    public String getConfSponsorName() {
        if (params == null) {
            return null;
        }
        return params.getConfSponsorName();
    }

    public long getConfStartTime() {
        if (params == null) {
            return 1L;
        }
        return params.getConfStartTime();
    }

    public int getConfType() {
        if (params == null) {
            // When unbound, the conference type falls back to 1, not 0.
            return 1;
        }
        return params.getConfType();
    }

    public String getConferenceId() {
        if (params == null) {
            return null;
        }
        return params.getConferenceId();
    }

    public String getConferenceUri() {
        if (params == null) {
            return null;
        }
        return params.getConferenceUri();
    }

    public int getDefaultParticipantCount() {
        if (params == null) {
            return 0;
        }
        return params.getDefaultParticipantCount();
    }

    public String getHostCode() {
        if (params == null) {
            return null;
        }
        return params.getConfHostCode();
    }

    public String getHostName() {
        if (params == null) {
            return null;
        }
        return params.getConfHostName();
    }

    public int getJumpByAction() {
        if (params == null) {
            // When unbound, the jump action is -1.
            return -1;
        }
        return params.getJumpByAction();
    }

    public int getLockState() {
        if (params == null) {
            return 0;
        }
        return params.getLockRoom();
    }

    public int getPersonalConfMute() {
        if (params == null) {
            return 0;
        }
        return params.getPersonalConfMute();
    }

    public int getPersonalVideoEnable() {
        if (params == null) {
            return 0;
        }
        return params.getPersonalVideoEnable();
    }

    @NonNull
    public ConferencePojo.RecordFuncStatus getRoomSession() {
        // Never returns null. A missing status yields a new default object that is not stored in
        // params, so changes made to it are lost.
        ConferencePojo.RecordFuncStatus status = params != null ? params.getRecordFuncStatus() : null;
        if (status == null) {
            status = new ConferencePojo.RecordFuncStatus();
        }
        return status;
    }

    public int getRejoinStep() {
        if (params == null) {
            return 0;
        }
        return params.getRejoinStep();
    }

    public int getScreenShareEnable() {
        if (params == null) {
            return 0;
        }
        return params.getScreenShareEnable();
    }

    public boolean isSpecialSponsor() {
        // Compares the sponsor code with a fixed value. An unbound object has sponsor code null
        // and gives false.
        return "52010".equals(getConfSponsorCode());
    }

    public boolean isHost() {
        // Returns the cached flag without re-reading params or the account.
        return hostMatched;
    }

    public boolean isChatDisabled() {
        return chatDisabled;
    }

    public boolean isHandUpAllowed() {
        return handUpAllowed;
    }

    public boolean isEndOnExit() {
        return endOnExit;
    }

    public int getScreenLockMode() {
        return screenLockMode;
    }

    /**
     * The user's translation role, the translate permission state the engine's role is set from.
     * Unbound default is 0.
     */
    public int getRole() {
        if (params == null) {
            return 0;
        }
        return params.getTranslatePermissionState();
    }

    public boolean isPreviewVisible() {
        return previewVisible;
    }

    public void setPreviewVisible(boolean previewVisible) {
        // bindParams does not touch this flag, so it keeps its value across rebinding.
        this.previewVisible = previewVisible;
    }

    public void setDiscussionMaskVisible(boolean discussionMaskVisible) {
        this.discussionMaskVisible = discussionMaskVisible;
    }

    public boolean isSpeechFullScreen() {
        if (params == null) {
            return false;
        }
        return params.isSpeechFullScreen();
    }

    public boolean isSpeechLock() {
        if (params == null) {
            return false;
        }
        return params.isSpeechLock();
    }

    /**
     * Precondition: params is non-null. A null argument still runs the host check, record push and
     * room reset, and then throws NullPointerException at the creator lookup.
     */
    public void bindParams(GoConfPageParams params) {

        this.params = params;

        // Must follow the assignment, since the host code is read through the new params.
        refreshHostMatch();

        pushRecordState();

        // Reset the room state.
        resetConferenceState();

        ConferencePojo.CreatorInfo creator = params.getCreatorInfo();
        // Creator info and its TeldaLioInfo are both optional; the engine's manager is updated
        // only when both are present.
        if (creator != null) {
            TeldaLioInfo teldaLioInfo = creator.getTeldaLioInfo();
            if (teldaLioInfo != null) {
                ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager()
                        .updateTeldaLioInfo(creator.getUserId(), teldaLioInfo);
            }
        }
        // Sync the translation permission state.
        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().setUserRole(params.getTranslatePermissionState());

        // Whether the waiting room is turned on.
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().setWaitingRoomEnabled(this.params.getEnableWaitingRoom() == 1);

        // Set vote list.
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getVoteManager().setVotes(params.getVoteList());
    }
}
