/*
 * Carries one conference both as a child row of a grouped list and as an object that Gson fills
 * from server JSON, with nested holders for conference settings, personal settings, recording
 * permissions and creator details. @SerializedName ties fields to JSON keys that can differ from
 * the field name, so "status" fills conferenceState and "num" fills memberCount. Identity in
 * equals and hashCode rests on conferenceUri alone. Some getters do more than return a field:
 * getConferenceState forces the other-device state while joinAgent is set, and the two properties
 * getters create empty holders on first use. transform2AppointmentConf copies part of this data
 * into an AppointmentConf.
 */
package com.telnevio.weldefen.main.data.database.biz.pojo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.data.domain.RecordFile;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import app.recycler.RecyclerItemUtils;

import app.group.GroupChildItem;

/**
 * <p>
 * 会议信息
 * </p>
 */
public class ConferencePojo implements GroupChildItem, Serializable {
    /**
     * Pins the Java serialization version; changing it makes previously serialized instances fail
     * to load with InvalidClassException.
     */
    private static final long serialVersionUID = 4002883628763444117L;

    public static final String CONFERENCE_POJO = "conference_pojo";

    /* 会议状态：未知 */
    public static final int CONF_STATE_UNKNOWN = 0;

    /* 会议状态：未开始 */
    public static final int CONF_STATE_NOT_START = 1;

    /* 会议状态：进行中 */
    public static final int CONF_STATE_PROCESSING = 2;

    /* 会议状态：已结束 */
    public static final int CONF_STATE_OVER = 3;

    /* 会议状态：会议不存在 */
    public static final int CONF_STATE_INEXISTENCE = 4;

    /* 会议状态：其它设备正在会议中 */
    public static final int CONF_STATE_OTHER_DEVICE_IN_MEETING = 105;

    // ---------------------------------

    /**
     * 此日程项UI类型
     */
    private transient GroupChildUIType groupChildUIType;

    /* 会议名称 */
    @SerializedName("conferenceName")
    private String conferenceName;

    /* 会议ID */
    @SerializedName("conferenceId")
    private String conferenceId;

    /* 会议URI */
    @SerializedName("conferenceUri")
    private String conferenceUri;

    /* 会议类型 */
    @SerializedName("conferenceType")
    private int conferenceType;

    /* 创建时间 */
    @SerializedName("createTime")
    private long createTime;

    /* 会议创建人名称 */
    @SerializedName("creatorName")
    private String creatorName;

    /* 会议主持人名称 */
    @SerializedName("hostName")
    private String hostName;

    /* 开始时间 */
    @SerializedName("startTime")
    private long startTime;

    /* 结束时间 */
    @SerializedName("endTime")
    private long endTime;

    /* 会议状态：0未知、1未开始、2进行中、3已结束 */
    @SerializedName("status")
    private int conferenceState;

    /* 非空时表示其它设备正在会议中 */
    private String joinAgent;

    /* 会议创建人Id */
    @SerializedName("creatorId")
    private String creatorId;

    /* 会议主持人id */
    @SerializedName("hostId")
    private String hostId;

    /**
     * 会议属性 <br />
     */
    @SerializedName("conferenceProperties")
    private ConferenceProperties conferenceProperties;

    /**
     * 个人属性 <br />
     */
    @SerializedName("personalProperties")
    private PersonalProperties personalProperties;

    /**
     * 当前与会人员人数
     */
    @SerializedName("num")
    private int memberCount;

    /**
     * 翻译权限状态 <br />
     */
    @SerializedName("translate")
    private int translatePermissionState;

    /**
     * 录制权限状态 <br />
     */
    private RecordFuncStatus recordFuncStatus;

    /**
     * 录制数据项集合 <br />
     */
    @SerializedName("recordList")
    private List<RecordFile> recordFileList;

    /**
     * 创建者的信息 <br />
     */
    private CreatorInfo creatorInfo;

    private List<VoteModel> voteList;

    /**
     * 当天零时的时间戳 (毫秒)
     */
    private long startTimeOfDayMillis;

    // ------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConferencePojo that = (ConferencePojo) o;
        // Conferences are equal whenever their conferenceUri values match, even if names, times or
        // states differ, and two null URIs also count as equal. An updated copy of a conference
        // therefore compares equal to the old one.
        return Objects.equals(conferenceUri, that.conferenceUri);
    }

    @Override
    public int hashCode() {
        // Uses only conferenceUri, which keeps it consistent with equals; Objects.hash over one
        // value gives 31 plus the URI's hash code, or 31 when the URI is null.
        return Objects.hash(conferenceUri);
    }

    @Nullable
    @Override
    public String getId() {
        // The row id is whatever RecyclerItemUtils.getItemTag derives from this object; the
        // annotation allows it to be null.
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        // Returns 1 (MeetingListType.MEETING) so that a list mixing these rows with
        // ConferenceGroup headers, which return 0, can choose the right layout for each row.
        return MeetingListType.MEETING.getValue();
    }

    @NonNull
    @Override
    public GroupChildUIType getGroupChildType() {
        // Returns the value last passed to setGroupChildUIType. The field is transient, so Java
        // serialization leaves it out, and a deserialized copy holds null until the value is set
        // again.
        return groupChildUIType;
    }

    /**
     * 设置此日程项UI类型
     */
    @Override
    public void setGroupChildUIType(GroupChildUIType groupChildUIType) {
        this.groupChildUIType = groupChildUIType;
    }

    public String getJoinAgent() {
        return joinAgent;
    }

    public void setJoinAgent(String joinAgent) {
        this.joinAgent = joinAgent;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceName() {
        return conferenceName;
    }

    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getConferenceType() {
        return conferenceType;
    }

    public void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getConferenceState() {
        // A non-empty joinAgent overrides the parsed status: with conferenceState 2 and any
        // non-empty joinAgent, this call writes 105 into the field and returns it. The write
        // persists, so clearing joinAgent later still returns 105 until setConferenceState stores
        // a new value. A null or zero-length joinAgent leaves the stored state as it is.
        if (!TextUtils.isEmpty(joinAgent)) {
            this.conferenceState = CONF_STATE_OTHER_DEVICE_IN_MEETING;
        }

        return conferenceState;
    }

    public void setConferenceState(int conferenceState) {
        // Stores the value as given; a later getConferenceState still replaces it with 105 while
        // joinAgent is non-empty.
        this.conferenceState = conferenceState;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public ConferenceProperties getConferenceProperties() {
        // Creates and keeps an empty holder when the JSON had no conferenceProperties, so callers
        // never receive null and its int fields read as 0. Writes made through the returned object
        // persist on this conference.
        if (conferenceProperties == null) {
            conferenceProperties = new ConferenceProperties();
        }

        return conferenceProperties;
    }

    public PersonalProperties getPersonalProperties() {
        // Uses the same lazy creation as getConferenceProperties: a missing personalProperties
        // yields a stored empty holder whose two values read 0.
        if (personalProperties == null) {
            personalProperties = new PersonalProperties();
        }

        return personalProperties;
    }

    public void setTranslatePermissionState(int translatePermissionState) {
        this.translatePermissionState = translatePermissionState;
    }

    public int getTranslatePermissionState() {
        return translatePermissionState;
    }

    public RecordFuncStatus getRecordFuncStatus() {
        return recordFuncStatus;
    }

    public void setRecordFuncStatus(RecordFuncStatus recordFuncStatus) {
        this.recordFuncStatus = recordFuncStatus;
    }

    public List<RecordFile> getRecordItemList() {
        // Returns the list filled from the JSON key recordList without copying it, so changes to
        // that list change this conference. The result is null when nothing has filled the field.
        return recordFileList;
    }

    public CreatorInfo getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(CreatorInfo creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    public boolean isAppointment() {
        // True only when conferenceType is exactly 3; every other value, including the default 0
        // when the key is absent, gives false.
        return conferenceType == 3;
    }

    public List<VoteModel> getVoteList() {
        return voteList;
    }

    public void setVoteList(List<VoteModel> voteList) {
        this.voteList = voteList;
    }

    public long getStartTimeOfDayMillis() {
        return startTimeOfDayMillis;
    }

    public void setStartTimeOfDayMillis(long startTimeOfDayMillis) {
        this.startTimeOfDayMillis = startTimeOfDayMillis;
    }

    // --------------------------------------------------------------

    /**
     * <p>
     * 将会议对象转换为 {@link AppointmentConf} 对象。
     * </p>
     */
    public AppointmentConf transform2AppointmentConf() {
        // asrStatus is read through getConferenceProperties, so a missing holder is created first
        // and 0 is passed. conferenceState is passed as the raw field, so the 105 override appears
        // only if getConferenceState ran earlier, while joinAgent itself is passed alongside it.
        AppointmentConf appointmentConf = new AppointmentConf(conferenceName, conferenceId, conferenceUri, createTime, creatorName, startTime, endTime, conferenceState, getConferenceProperties().asrStatus, joinAgent);
        // creatorId becomes the creator code of the AppointmentConf.
        appointmentConf.setCreatorCode(creatorId);
        appointmentConf.setHostName(hostName);

        AppointmentConf.ConferenceProperties conferenceProperties = appointmentConf.getConferenceProperties();
        // The target may come without a properties holder; one is created and attached first so
        // the two copies below have an object to write into.
        if (conferenceProperties == null) {
            conferenceProperties = new AppointmentConf.ConferenceProperties();
            appointmentConf.setConferenceProperties(conferenceProperties);
        }
        // Only the calendar-sync and waiting-room values are copied across; mute, lock and
        // recording values are not carried over.
        conferenceProperties.setSyncSystemCalendar(this.getConferenceProperties().syncSystemCalendar);
        conferenceProperties.setEnableWaitingRoom(this.getConferenceProperties().enableWaitingRoom);

        return appointmentConf;
    }

    // ---------------------------------------------------------------

    /**
     * 与会议相关的属性信息 <br />
     */
    public static class ConferenceProperties implements Serializable {
        /**
         * Pins the serialization version of this nested holder, which is serialized together with
         * its outer conference.
         */
        private static final long serialVersionUID = -3826845870221464429L;
        /* 静音状态 */
        private int confMute;

        /* 等待室状态 */
        @SerializedName("waitingRoom")
        private int enableWaitingRoom;

        /* 锁定状态 */
        private int lockRoom;

        /* 录制状态 */
        private int recordStatus;

        /* 录制类型 */
        private int recordType;

        /* 同步系统日历状态 */
        @SerializedName("syncCalendar")
        private int syncSystemCalendar;

        /* 会议实时字幕功能状态 */
        private int asrStatus;

        public int getConfMute() {
            return confMute;
        }

        public void setConfMute(int confMute) {
            this.confMute = confMute;
        }

        public int getEnableWaitingRoom() {
            return enableWaitingRoom;
        }

        public void setEnableWaitingRoom(int enableWaitingRoom) {
            this.enableWaitingRoom = enableWaitingRoom;
        }

        public int getLockRoom() {
            return lockRoom;
        }

        public void setLockRoom(int lockRoom) {
            this.lockRoom = lockRoom;
        }

        public int getRecordStatus() {
            return recordStatus;
        }

        public void setRecordStatus(int recordStatus) {
            this.recordStatus = recordStatus;
        }

        public int getRecordType() {
            return recordType;
        }

        public void setRecordType(int recordType) {
            this.recordType = recordType;
        }

        /**
         * Read from the JSON key syncCalendar; transform2AppointmentConf copies this value and
         * enableWaitingRoom into the AppointmentConf.
         */
        public int getSyncSystemCalendar() {
            return syncSystemCalendar;
        }

        public void setSyncSystemCalendar(int syncSystemCalendar) {
            this.syncSystemCalendar = syncSystemCalendar;
        }

        /**
         * transform2AppointmentConf reads this field directly and passes it to the AppointmentConf
         * constructor.
         */
        public int getAsrStatus() {
            return asrStatus;
        }

        public void setAsrStatus(int asrStatus) {
            this.asrStatus = asrStatus;
        }
    }

    // ---------------------------------------------------------------

    /**
     * 与会人员的私有会议属性信息 <br />
     * <small>e.g. 私有的视频开关状态</small>
     */
    public static class PersonalProperties implements Serializable {
        /**
         * Pins the serialization version of the personal-settings holder.
         */
        private static final long serialVersionUID = 5548982355929785086L;

        /* 个人视频开关状态 */
        private int personalVideoEnable;

        /* 个人静音状态 */
        private int personalConfMute;

        public int getPersonalVideoEnable() {
            return personalVideoEnable;
        }

        public void setPersonalVideoEnable(int personalVideoEnable) {
            this.personalVideoEnable = personalVideoEnable;
        }

        public int getPersonalConfMute() {
            return personalConfMute;
        }

        public void setPersonalConfMute(int personalConfMute) {
            this.personalConfMute = personalConfMute;
        }
    }

    // ---------------------------------------------------------------

    /**
     * <p>
     * 对应录制功能权限对象
     * </p>
     */
    public static final class RecordFuncStatus implements Serializable {
        /**
         * Pins the serialization version of the recording-permission holder.
         */
        private static final long serialVersionUID = -926642521661540998L;

        /**
         * 是否可以录制音频
         */
        private int audioRecord;

        /**
         * 不可录制音频的原因
         */
        @SerializedName("audioReason")
        private int unableRecordAudioReason;
        
        /**
         * 是否可以录制视频
         */
        private int videoRecord;

        /**
         * 不可录制视频的原因
         */
        @SerializedName("videoReason")
        private int unableRecordVideoReason;
        
        /**
         * 录制视频的显示文字标记
         */
        @SerializedName("videoLabel")
        private int videoRecordLabel;

        public int getAudioRecord() {
            return audioRecord;
        }

        public void setAudioRecord(int audioRecord) {
            this.audioRecord = audioRecord;
        }

        /**
         * Filled from the JSON key audioReason.
         */
        public int getUnableRecordAudioReason() {
            return unableRecordAudioReason;
        }

        public void setUnableRecordAudioReason(int unableRecordAudioReason) {
            this.unableRecordAudioReason = unableRecordAudioReason;
        }

        public int getVideoRecord() {
            return videoRecord;
        }

        public void setVideoRecord(int videoRecord) {
            this.videoRecord = videoRecord;
        }

        /**
         * Filled from the JSON key videoReason.
         */
        public int getUnableRecordVideoReason() {
            return unableRecordVideoReason;
        }

        public void setUnableRecordVideoReason(int unableRecordVideoReason) {
            this.unableRecordVideoReason = unableRecordVideoReason;
        }

        /**
         * Filled from the JSON key videoLabel.
         */
        public int getVideoRecordLabel() {
            return videoRecordLabel;
        }

        public void setVideoRecordLabel(int videoRecordLabel) {
            this.videoRecordLabel = videoRecordLabel;
        }
    }

    // ---------------------------------------------------------------

    /**
     * <p>
     * 创建日程人的用户信息 <br />
     * </p>
     */
    public static final class CreatorInfo implements Serializable {
        /**
         * Pins the serialization version of the creator holder; its TeldaLioInfo field must itself
         * be Serializable for this holder to serialize.
         */
        private static final long serialVersionUID = 8948659022408853630L;

        /**
         * 用户id
         */
        private String userId;

        /**
         * 用户名称
         */
        @SerializedName("userName")
        private String username;

        /**
         * 当前用户的能量积分信息 <br />
         */
        private TeldaLioInfo teldaLioInfo;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Filled from the JSON key userName, although the field and its accessors spell it
         * username.
         */
        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public TeldaLioInfo getTeldaLioInfo() {
            return teldaLioInfo;
        }

        public void setTeldaLioInfo(TeldaLioInfo teldaLioInfo) {
            this.teldaLioInfo = teldaLioInfo;
        }
    }
}
