/*
 * Copies a stored conference record into the parameters used to open a conference page. Missing
 * host details are filled in from the creator, and the conference properties are turned into flags
 * and a record state. The single static entry point returns null for a null record and otherwise a
 * fully populated object.
 */
package app.meeting;

import android.text.TextUtils;

import com.ellevik.teameet.component.record.RecordStartState;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.GoConfPageParams;

import app.recordstate.RecordStateInfo;

import app.util2.FileLogger;

public class ConfPageParamsFactory {
    /**
     * jumpByAction is copied into the result exactly as given.
     */
    public static GoConfPageParams buildGoConfPageParams(ConferencePojo conferencePojo, int jumpByAction) {
        FileLogger.debug("ConferenceHandler", "buildGoConfPageParams()");
        if (conferencePojo == null) {
            FileLogger.debug("ConferenceHandler", "buildGoConfPageParams conferencePojo is null>error!");
            return null;
        }
        GoConfPageParams goConfPageParams = new GoConfPageParams();
        goConfPageParams.setConferenceUri(conferencePojo.getConferenceUri());
        goConfPageParams.setConfName(conferencePojo.getConferenceName());
        goConfPageParams.setConferenceId(conferencePojo.getConferenceId());
        goConfPageParams.setConfSponsorCode(conferencePojo.getCreatorId());
        goConfPageParams.setConfSponsorName(conferencePojo.getCreatorName());
        String hostId = conferencePojo.getHostId();
        String hostName = conferencePojo.getHostName();
        // Without an explicit host the creator acts as host
        if (TextUtils.isEmpty(hostId)) {
            hostId = conferencePojo.getCreatorId();
        }
        // The host name falls back on the creator's name only when the creator is the host.
        if (TextUtils.isEmpty(hostName) && TextUtils.equals(hostId, conferencePojo.getCreatorId())) {
            hostName = conferencePojo.getCreatorName();
        }
        // For example, with an empty hostId and hostName, creator id c1 and creator name N give
        // host c1 named N. With hostId h2 and no hostName, the host name stays empty.
        goConfPageParams.setConfHostCode(hostId);
        goConfPageParams.setConfHostName(hostName);
        goConfPageParams.setConfType(conferencePojo.getConferenceType());
        goConfPageParams.setConfStartTime(conferencePojo.getStartTime());
        goConfPageParams.setConfEndTime(conferencePojo.getEndTime());
        goConfPageParams.setDefaultParticipantCount(conferencePojo.getMemberCount());
        goConfPageParams.setJumpByAction(jumpByAction);
        // Personal properties are optional, so the personal mute and video flags keep their
        // defaults when absent. Conference properties, by contrast, are read below without a null
        // check and must be present.
        ConferencePojo.PersonalProperties personalProperties = conferencePojo.getPersonalProperties();
        if (personalProperties != null) {
            goConfPageParams.setPersonalConfMute(personalProperties.getPersonalConfMute());
            goConfPageParams.setPersonalVideoEnable(personalProperties.getPersonalVideoEnable());
        }
        goConfPageParams.setConfMute(conferencePojo.getConferenceProperties().getConfMute());
        goConfPageParams.setLockRoom(conferencePojo.getConferenceProperties().getLockRoom());
        goConfPageParams.setEnableWaitingRoom(conferencePojo.getConferenceProperties().getEnableWaitingRoom());
        // ASR is enabled only for status 1; every other value disables it.
        goConfPageParams.setAsrEnable(conferencePojo.getConferenceProperties().getAsrStatus() == 1);
        // The record state is RECORDING when isDefaultLimit accepts the stored record status and
        // IDLE otherwise. The record type is resolved through RecordType.valueOf.
        goConfPageParams.setRecordStateInfo(new RecordStateInfo(RecordConstant.isDefaultLimit(conferencePojo.getConferenceProperties().getRecordStatus()) ? RecordStartState.RECORDING : RecordStartState.IDLE, RecordConstant.RecordType.valueOf(conferencePojo.getConferenceProperties().getRecordType()), false));
        goConfPageParams.setRecordFuncStatus(conferencePojo.getRecordFuncStatus());
        goConfPageParams.setTranslatePermissionState(conferencePojo.getTranslatePermissionState());
        goConfPageParams.setCreatorInfo(conferencePojo.getCreatorInfo());
        goConfPageParams.setVoteList(conferencePojo.getVoteList());
        return goConfPageParams;
    }
}
