// Stand-in for the app's backend: the conference endpoints under /tmt/conference/.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Backs the conference endpoints: register binds each /tmt/conference/ path through router.authed
 * to a handler, which reads ApiRequest fields, changes or reads the shared State while holding its
 * monitor, and answers through Reply. joinConference checks in a fixed order: unknown meeting,
 * blacklist, another meeting, another device, then, for a non-host newcomer, the lock, the size
 * limit and the waiting room. A waiting caller stays in meeting.waiting until approveJoin or
 * switching the waiting room off moves its code into approved, which lets its next join through;
 * denyJoin with addToBlackList makes later joins fail with 3017. conferencePojo and conferenceBean
 * shape a meeting for the responses, the first one for the particular caller, with their own mute
 * state, record rights, recordings and votes.
 */
public final class ConferenceApi {

    private ConferenceApi() {
    }

    /** Business codes the join and create pages tell apart. */
    public static final int ROOM_LOCKED = 3000;
    public static final int IN_OTHER_MEETING = 3001;
    public static final int OTHER_DEVICE_IN_MEETING = 3002;
    /** Not a code the app tells apart: its message is shown. */
    public static final int MEETING_NOT_FOUND = 3003;
    public static final int MAX_PARTICIPANTS = 3004;
    public static final int REMOVED_FROM_WAITING_ROOM = 3017;
    public static final int IN_WAITING_ROOM = 3018;

    /** A conferenceUri that names no meeting (e.g. a deleted booking): the booking page closes on it. */
    public static final int CONF_INEXISTENT = 3005;

    static void register(Router router, State state) {
        router.authed("/tmt/conference/getMyRunningConferenceList", request -> runningConferences(state, request));
        router.authed("/tmt/conference/reserve/create", request -> createReservation(state, request));
        router.authed("/tmt/conference/reserve/update", request -> updateReservation(state, request));
        router.authed("/tmt/conference/reserve/delete", request -> deleteReservation(state, request));
        router.authed("/tmt/conference/v2/conferenceInfo", request -> conferenceInfo(state, request));
        router.authed("/tmt/conference/v2/getMyFinishedConferenceList", request -> finishedConferences(state, request));
        router.authed("/tmt/conference/getMyFinishedConferenceRecordStatus", request -> finishedRecordStates(state, request));
        router.authed("/tmt/conference/createConference", request -> createConference(state, request));
        router.authed("/tmt/conference/joinConference", request -> joinConference(state, request));
        router.authed("/tmt/conference/quitConference", request -> quitConference(state, request));
        router.authed("/tmt/conference/getMemberList", request -> memberList(state, request));
        router.authed("/tmt/conference/addEvaluate", request -> addEvaluate(state, request));
        router.authed("/tmt/conference/getWaitingRoomMemberList", request -> waitingRoomMembers(state, request));
        router.authed("/tmt/conference/approveJoin", request -> approveJoin(state, request));
        router.authed("/tmt/conference/denyJoin", request -> denyJoin(state, request));
        router.authed("/tmt/conference/updateWaitingRoomStatus", request -> updateWaitingRoomStatus(state, request));
        router.authed("/tmt/conference/updateUserConferenceNickname", request -> updateNickname(state, request));
        router.authed("/tmt/conference/uploadFile", request -> uploadFile(state, request));
    }

    /**
     * Keeps a chat file (multipart part "file", fields conferenceUri, fileName, type) of someone in
     * the running meeting and answers ChatFileUpload {conferenceUri, downloadUri, fileName, type}
     * with its address on this server.
     */
    private static MockResponse uploadFile(State state, ApiRequest request) {
        ApiRequest.FilePart part = request.files.get("file");
        if (part == null || part.bytes.length == 0) {
            return missing("file");
        }
        String fileName = request.field("fileName");
        if (fileName == null) {
            int slash = part.filename.lastIndexOf('/');
            fileName = slash >= 0 ? part.filename.substring(slash + 1) : part.filename;
        }
        String stored;
        synchronized (state) {
            State.Meeting meeting = state.meeting(request.field("conferenceUri"));
            if (meeting == null) {
                // the in-meeting chat names the meeting by its number (ConferenceInfo.getConferenceId)
                meeting = state.openMeetingById(request.field("conferenceUri"));
            }
            if (meeting == null || meeting.status != State.CONF_RUNNING || !meeting.members.containsKey(request.caller.code)) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting is not running");
            }
            int dot = fileName.lastIndexOf('.');
            stored = "chat-" + meeting.conferenceUri + "-" + state.files.size() + (dot >= 0 ? fileName.substring(dot) : "");
            String contentType = part.contentType != null && !part.contentType.startsWith("application/octet-stream")
                    ? part.contentType : FileApi.guessContentType(stored);
            state.putFile(stored, contentType, part.bytes);
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("conferenceUri", request.field("conferenceUri"));
        payload.put("downloadUri", state.absoluteUrl("files/" + stored));
        payload.put("fileName", fileName);
        payload.put("type", request.fields.getOrDefault("type", "img"));
        return Reply.ok(payload);
    }

    /**
     * Renames someone in a running meeting (conferenceUri, targetCode, nickname of 1 to 50
     * characters): oneself, or anyone when the caller is the host.
     */
    private static MockResponse updateNickname(State state, ApiRequest request) {
        String nickname = request.field("nickname");
        String target = request.field("targetCode");
        if (target == null) {
            return missing("targetCode");
        }
        if (nickname == null || nickname.trim().isEmpty()) {
            return missing("nickname");
        }
        if (nickname.trim().length() > UserApi.MAX_NICKNAME_LENGTH) {
            return Reply.error(Reply.FAILED, "The name can have at most " + UserApi.MAX_NICKNAME_LENGTH + " characters");
        }
        synchronized (state) {
            State.Meeting meeting = state.meeting(request.field("conferenceUri"));
            if (meeting == null || meeting.status != State.CONF_RUNNING) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting is not running");
            }
            if (!target.equals(request.caller.code) && !request.caller.code.equals(meeting.hostCode)) {
                return Reply.error(Reply.FAILED, "Only the host can rename others");
            }
            State.Member member = meeting.members.get(target);
            if (member == null) {
                return Reply.error(Reply.FAILED, "This person is not in the meeting");
            }
            member.nickname = nickname.trim();
            Rooms.of(state).renamed(meeting.conferenceUri, request.caller.code, target, member.nickname);
        }
        return Reply.ok(null);
    }

    private static MockResponse missing(String field) {
        return Reply.error(Reply.FAILED, "Missing parameter: " + field);
    }

    /**
     * A ConferencePojo as the caller sees it: properties (waitingRoom, lockRoom ...), the caller's
     * personal properties, member count, record function status, the creator's info and the
     * recordings the caller can list.
     */
    static Map<String, Object> conferencePojo(State state, State.Meeting meeting, State.UserAccount caller) {
        Map<String, Object> pojo = new LinkedHashMap<>();
        synchronized (state) {
            pojo.put("conferenceName", meeting.conferenceName);
            pojo.put("conferenceId", meeting.conferenceId);
            pojo.put("conferenceUri", meeting.conferenceUri);
            pojo.put("conferenceType", meeting.conferenceType);
            pojo.put("createTime", meeting.createTime);
            pojo.put("creatorName", meeting.creatorName);
            pojo.put("creatorId", meeting.creatorCode);
            State.UserAccount host = state.account(meeting.hostCode);
            pojo.put("hostName", host != null ? host.username : meeting.hostName);
            pojo.put("hostId", meeting.hostCode);
            pojo.put("startTime", meeting.startTime);
            pojo.put("endTime", meeting.endTime);
            pojo.put("status", meeting.status);
            State.Member self = meeting.members.get(caller.code);
            pojo.put("num", meeting.members.size());
            pojo.put("translate", meeting.translate);
            Map<String, Object> properties = new LinkedHashMap<>();
            properties.put("confMute", meeting.confMute);
            properties.put("waitingRoom", meeting.enableWaitingRoom);
            properties.put("lockRoom", meeting.lockRoom);
            properties.put("recordStatus", meeting.recordStatus);
            properties.put("syncCalendar", meeting.syncCalendar);
            properties.put("asrStatus", meeting.asrStatus);
            pojo.put("conferenceProperties", properties);
            Map<String, Object> personal = new LinkedHashMap<>();
            personal.put("personalVideoEnable", self != null ? self.videoOn : 0);
            personal.put("personalConfMute", self != null ? 1 - self.audioOn : meeting.confMute);
            pojo.put("personalProperties", personal);
            pojo.put("recordFuncStatus", recordFuncStatus(state, caller));
            State.UserAccount creator = state.account(meeting.creatorCode);
            Map<String, Object> creatorInfo = new LinkedHashMap<>();
            creatorInfo.put("userId", meeting.creatorCode);
            creatorInfo.put("userName", creator != null ? creator.username : meeting.creatorName);
            if (creator != null) {
                creatorInfo.put("teldaLioInfo", CreditApi.teldaLioInfo(state, creator));
            }
            pojo.put("creatorInfo", creatorInfo);
            List<Map<String, Object>> recordList = new ArrayList<>();
            for (State.Recording recording : state.recordingsListedFor(caller.code)) {
                if (recording.conferenceUri.equals(meeting.conferenceUri)) {
                    recordList.add(RecordApi.recordFile(state, recording, caller));
                }
            }
            pojo.put("recordList", recordList);
            List<Map<String, Object>> voteList = new ArrayList<>();
            for (State.Vote vote : state.votesOf(meeting.conferenceUri)) {
                if (vote.status != 0 || caller.code.equals(meeting.hostCode)) {
                    voteList.add(VoteApi.voteModel(state, vote, caller));
                }
            }
            pojo.put("voteList", voteList);
        }
        return pojo;
    }

    /**
     * RecordFuncStatus: audio recording is open to all; video recording while the account is pro
     * or its recording trial runs (label 2 pro, 1 free trial), otherwise refused with reason -2
     * (restricted); both refused with reason -1 while the account's cloud space is full.
     */
    private static Map<String, Object> recordFuncStatus(State state, State.UserAccount account) {
        boolean pro = account.userType >= State.USER_TYPE_PRO;
        boolean trial = account.videoRecordStatus == 0 && account.videoRecordTrialEnd > System.currentTimeMillis();
        boolean spaceFull = state.diskUsageOf(account.code) >= state.diskTotalOf(account);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("audioRecord", spaceFull ? 0 : 1);
        status.put("audioReason", spaceFull ? -1 : 0);
        status.put("videoRecord", !spaceFull && (pro || trial) ? 1 : 0);
        status.put("videoReason", spaceFull ? -1 : pro || trial ? 0 : -2);
        status.put("videoLabel", pro ? 2 : trial ? 1 : 0);
        return status;
    }

    private static int flag(ApiRequest request, String name) {
        return request.intField(name, 0) != 0 ? 1 : 0;
    }

    /** Books a meeting: conferenceName, startTime, endTime (ms), asrEnable, syncCalendar, waitingRoom. */
    private static MockResponse createReservation(State state, ApiRequest request) {
        String name = request.field("conferenceName");
        if (name == null || name.trim().isEmpty()) {
            return missing("conferenceName");
        }
        long startTime = request.longField("startTime", -1);
        long endTime = request.longField("endTime", -1);
        if (startTime < 0) {
            return missing("startTime");
        }
        if (endTime <= startTime) {
            return Reply.error(Reply.FAILED, "The end time must be after the start time");
        }
        State.Meeting meeting;
        synchronized (state) {
            meeting = state.addMeeting(request.caller, name.trim(), startTime, endTime, State.CONF_UPCOMING);
            meeting.conferenceType = 3;
            meeting.asrEnable = flag(request, "asrEnable");
            meeting.asrStatus = meeting.asrEnable;
            meeting.syncCalendar = flag(request, "syncCalendar");
            meeting.enableWaitingRoom = flag(request, "waitingRoom");
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("conferenceId", meeting.conferenceId);
        payload.put("conferenceUri", meeting.conferenceUri);
        return Reply.ok(payload);
    }

    /** The caller's booking that has not ended, by its meeting number; null when there is none. */
    private static State.Meeting ownBooking(State state, ApiRequest request) {
        State.Meeting meeting = state.openMeetingById(request.field("conferenceId"));
        return meeting != null && meeting.isReservation() && request.caller.code.equals(meeting.creatorCode) ? meeting : null;
    }

    private static MockResponse updateReservation(State state, ApiRequest request) {
        if (request.field("conferenceId") == null) {
            return missing("conferenceId");
        }
        synchronized (state) {
            State.Meeting meeting = ownBooking(state, request);
            if (meeting == null) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting does not exist or has ended");
            }
            String name = request.field("conferenceName");
            long startTime = request.longField("startTime", meeting.startTime);
            long endTime = request.longField("endTime", meeting.endTime);
            if (endTime <= startTime) {
                return Reply.error(Reply.FAILED, "The end time must be after the start time");
            }
            if (name != null && !name.trim().isEmpty()) {
                meeting.conferenceName = name.trim();
            }
            meeting.startTime = startTime;
            meeting.endTime = endTime;
            if (request.field("asrEnable") != null) {
                meeting.asrEnable = flag(request, "asrEnable");
                meeting.asrStatus = meeting.asrEnable;
            }
            if (request.field("syncCalendar") != null) {
                meeting.syncCalendar = flag(request, "syncCalendar");
            }
            if (request.field("waitingRoom") != null) {
                meeting.enableWaitingRoom = flag(request, "waitingRoom");
            }
        }
        return Reply.ok(null);
    }

    private static MockResponse deleteReservation(State state, ApiRequest request) {
        if (request.field("conferenceId") == null) {
            return missing("conferenceId");
        }
        synchronized (state) {
            State.Meeting meeting = ownBooking(state, request);
            if (meeting == null) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting does not exist or has ended");
            }
            if (meeting.status == State.CONF_RUNNING) {
                return Reply.error(Reply.FAILED, "The meeting is in progress and cannot be cancelled");
            }
            state.meetings.remove(meeting);
        }
        return Reply.ok(null);
    }

    /** ConferencePojo by conferenceUri; a missing (e.g. deleted) meeting answers CONF_INEXISTENT. */
    private static MockResponse conferenceInfo(State state, ApiRequest request) {
        String uri = request.field("conferenceUri");
        if (uri == null) {
            return missing("conferenceUri");
        }
        State.Meeting meeting = state.meeting(uri);
        if (meeting == null) {
            return Reply.error(CONF_INEXISTENT, "The meeting does not exist");
        }
        return Reply.ok(conferencePojo(state, meeting, request.caller));
    }

    /** List of ConferenceBean: the caller's ended meetings, page (1-based) and pageSize. */
    private static MockResponse finishedConferences(State state, ApiRequest request) {
        int page = request.intField("page", 1);
        int pageSize = request.intField("pageSize", 20);
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            for (State.Meeting meeting : state.finishedMeetingsOf(request.caller.code, page, pageSize)) {
                payload.add(conferenceBean(meeting));
            }
        }
        return Reply.ok(payload);
    }

    /**
     * List of RecordStateBean {conferenceUri, recordStatus, viewed} for the caller's ended meetings
     * that have recordings it can list: 20 while one is still composed, 25 once they are ready.
     */
    private static MockResponse finishedRecordStates(State state, ApiRequest request) {
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            Map<String, Map<String, Object>> byMeeting = new LinkedHashMap<>();
            for (State.Recording recording : state.recordingsListedFor(request.caller.code)) {
                State.Meeting meeting = state.meeting(recording.conferenceUri);
                if (meeting == null || meeting.status != State.CONF_ENDED) {
                    continue;
                }
                int recordStatus = recording.status >= 25 || recording.status < -20 ? 25 : recording.status > 0 ? 20 : 0;
                Map<String, Object> bean = byMeeting.get(recording.conferenceUri);
                if (bean == null) {
                    bean = new LinkedHashMap<>();
                    bean.put("conferenceUri", recording.conferenceUri);
                    bean.put("recordStatus", recordStatus);
                    bean.put("viewed", true);
                    byMeeting.put(recording.conferenceUri, bean);
                } else if (recordStatus == 20 || (int) bean.get("recordStatus") == 0) {
                    bean.put("recordStatus", recordStatus);
                }
                if (recordStatus == 25 && !recording.viewedBy.contains(request.caller.code)) {
                    bean.put("viewed", false);
                }
            }
            payload.addAll(byMeeting.values());
        }
        return Reply.ok(payload);
    }

    private static State.Member newMember(ApiRequest request, String nickname) {
        State.Member member = new State.Member();
        member.code = request.caller.code;
        member.nickname = nickname != null ? nickname : request.caller.username;
        member.avatar = request.caller.avatar;
        member.deviceId = request.field("deviceId");
        member.audioOn = flag(request, "localAudio");
        member.videoOn = flag(request, "localVideo");
        member.joinTime = System.currentTimeMillis();
        member.voiceLanguage = request.field("voiceLanguage");
        return member;
    }

    /**
     * Starts an instant meeting hosted by the caller (conferenceName optional; userConferenceId
     * the caller's personal meeting ID to use as its number). 3001 while the caller is in another
     * meeting unless forceCreate is 1, which takes it out of that one.
     */
    private static MockResponse createConference(State state, ApiRequest request) {
        State.UserAccount caller = request.caller;
        String personalId = request.field("userConferenceId");
        synchronized (state) {
            if (personalId != null && !personalId.equals(caller.userConferenceId)) {
                return Reply.error(Reply.FAILED, "This is not your personal meeting ID");
            }
            State.Meeting existing = personalId != null ? state.openMeetingById(personalId) : null;
            State.Meeting other = state.meetingWithMember(caller.code, existing);
            if (other != null) {
                if (flag(request, "forceCreate") == 0) {
                    return Reply.error(IN_OTHER_MEETING, "You are in another meeting");
                }
                state.leaveMeeting(other, caller.code);
            }
            State.Meeting meeting = existing;
            if (meeting == null) {
                String name = request.field("conferenceName");
                long now = System.currentTimeMillis();
                meeting = state.addMeeting(caller, name != null ? name.trim() : caller.username + "'s meeting", now, 0, State.CONF_RUNNING);
                if (personalId != null) {
                    meeting.conferenceId = personalId;
                }
            }
            meeting.status = State.CONF_RUNNING;
            meeting.members.put(caller.code, newMember(request, request.field("userConferenceName")));
            if (!meeting.participants.contains(caller.code)) {
                meeting.participants.add(caller.code);
            }
            return Reply.ok(conferencePojo(state, meeting, caller));
        }
    }

    /**
     * Joins a meeting by its number (conferenceId) with userConferenceName, deviceId, forceJoin,
     * localAudio, localVideo. Statuses: 3003 no such meeting, 3017 denied for good, 3001 in another
     * meeting / 3002 in this one on another device (forceJoin 1 moves the caller), 3000 locked,
     * 3004 full, 3018 held in the waiting room (payload: the meeting) until the host approves.
     * The host never waits and is never locked out.
     */
    private static MockResponse joinConference(State state, ApiRequest request) {
        String conferenceId = request.field("conferenceId");
        if (conferenceId == null) {
            return missing("conferenceId");
        }
        State.UserAccount caller = request.caller;
        boolean force = request.intField("forceJoin", 0) == 1;
        synchronized (state) {
            State.Meeting meeting = state.openMeetingById(conferenceId);
            if (meeting == null) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting does not exist or has ended");
            }
            boolean host = caller.code.equals(meeting.hostCode) || caller.code.equals(meeting.creatorCode);
            if (!host && meeting.blacklist.contains(caller.code)) {
                return Reply.error(REMOVED_FROM_WAITING_ROOM, "You have been removed from this meeting");
            }
            State.Meeting other = state.meetingWithMember(caller.code, meeting);
            if (other != null && !force) {
                return Reply.error(IN_OTHER_MEETING, "You are in another meeting");
            }
            State.Member present = meeting.members.get(caller.code);
            String deviceId = request.field("deviceId");
            if (present != null && !force && present.deviceId != null && !present.deviceId.equals(deviceId)) {
                return Reply.error(OTHER_DEVICE_IN_MEETING, "You are in this meeting on another device");
            }
            if (!host && present == null) {
                if (meeting.lockRoom == 1) {
                    return Reply.error(ROOM_LOCKED, "The meeting is locked");
                }
                if (meeting.members.size() >= meeting.maxParticipants) {
                    return Reply.error(MAX_PARTICIPANTS, "The meeting is full");
                }
                if (meeting.enableWaitingRoom == 1 && !meeting.approved.contains(caller.code)) {
                    meeting.waiting.put(caller.code, newMember(request, request.field("userConferenceName")));
                    // The room (the host's app) hears of the newcomer: command join_waiting_room.
                    com.google.gson.JsonObject command = new com.google.gson.JsonObject();
                    command.addProperty("type", "join_waiting_room");
                    command.addProperty("userId", caller.code);
                    command.addProperty("userConferenceName", request.field("userConferenceName"));
                    command.addProperty("isReconnect", 0);
                    Rooms.of(state).broadcast(meeting.conferenceUri, "command", command);
                    return Reply.envelope(IN_WAITING_ROOM, "Please wait, the host will let you in soon",
                            conferencePojo(state, meeting, caller));
                }
            }
            if (other != null) {
                state.leaveMeeting(other, caller.code);
            }
            meeting.waiting.remove(caller.code);
            meeting.members.put(caller.code, newMember(request, request.field("userConferenceName")));
            if (!meeting.participants.contains(caller.code)) {
                meeting.participants.add(caller.code);
            }
            meeting.status = State.CONF_RUNNING;
            return Reply.ok(conferencePojo(state, meeting, caller));
        }
    }

    /** Leaves the meeting (conferenceUri); isCloseRoom 1 from the host ends it for everyone. */
    private static MockResponse quitConference(State state, ApiRequest request) {
        String uri = request.field("conferenceUri");
        if (uri == null) {
            return missing("conferenceUri");
        }
        synchronized (state) {
            State.Meeting meeting = state.meeting(uri);
            if (meeting == null) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting does not exist");
            }
            if (meeting.status == State.CONF_ENDED) {
                return Reply.ok(null);
            }
            boolean host = request.caller.code.equals(meeting.hostCode);
            if (request.intField("isCloseRoom", 0) == 1) {
                if (!host) {
                    return Reply.error(Reply.FAILED, "Only the host can end the meeting");
                }
                state.endMeeting(meeting);
                Rooms.of(state).dismissed(meeting.conferenceUri, request.caller.code);
            } else {
                state.leaveMeeting(meeting, request.caller.code);
            }
        }
        return Reply.ok(null);
    }

    private static Map<String, Object> participant(State state, State.Member member) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userId", member.code);
        item.put("userConferenceName", member.nickname);
        item.put("userAvatar", state.absoluteUrl(member.avatar));
        Map<String, Object> personal = new LinkedHashMap<>();
        personal.put("personalConfMute", 1 - member.audioOn);
        personal.put("personalVideoEnable", member.videoOn);
        personal.put("screenShare", member.screenShare);
        personal.put("handUp", member.handUp);
        item.put("personalProperties", personal);
        return item;
    }

    /** Comma-separated codes of codeList, or null when absent. */
    private static List<String> codeList(ApiRequest request) {
        String codes = request.field("codeList");
        if (codes == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String code : codes.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!code.trim().isEmpty()) {
                list.add(code.trim());
            }
        }
        return list;
    }

    /** List of ParticipantPojo of the people in the meeting (only those of codeList when given). */
    private static MockResponse memberList(State state, ApiRequest request) {
        return members(state, request, false);
    }

    /** List of WaitingRoomMember-shaped items of the people in the waiting room; host only. */
    private static MockResponse waitingRoomMembers(State state, ApiRequest request) {
        return members(state, request, true);
    }

    private static MockResponse members(State state, ApiRequest request, boolean waitingRoom) {
        String uri = request.field("conferenceUri");
        if (uri == null) {
            return missing("conferenceUri");
        }
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            State.Meeting meeting = state.meeting(uri);
            if (meeting == null) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting does not exist");
            }
            if (waitingRoom && !request.caller.code.equals(meeting.hostCode)) {
                return Reply.error(Reply.FAILED, "Only the host can see the waiting room");
            }
            List<String> only = codeList(request);
            for (State.Member member : (waitingRoom ? meeting.waiting : meeting.members).values()) {
                if (only == null || only.contains(member.code)) {
                    payload.add(participant(state, member));
                }
            }
        }
        return Reply.ok(payload);
    }

    /** Rates the call quality of a meeting the caller took part in: value (1 to 5), deviceId. */
    private static MockResponse addEvaluate(State state, ApiRequest request) {
        String uri = request.field("conferenceUri");
        if (uri == null) {
            return missing("conferenceUri");
        }
        int value = request.intField("value", -1);
        if (value < 1 || value > 5) {
            return Reply.error(Reply.FAILED, "The rating must be between 1 and 5");
        }
        synchronized (state) {
            State.Meeting meeting = state.meeting(uri);
            if (meeting == null || !meeting.participants.contains(request.caller.code)) {
                return Reply.error(MEETING_NOT_FOUND, "The meeting does not exist");
            }
            meeting.evaluations.put(request.caller.code, value);
        }
        return Reply.ok(null);
    }

    /** The host's running meeting by conferenceUri (the app's approve / deny send the meeting number there), or null. */
    private static State.Meeting hostedMeeting(State state, ApiRequest request) {
        State.Meeting meeting = state.meeting(request.field("conferenceUri"));
        if (meeting == null && request.field("conferenceUri") != null) {
            meeting = state.openMeetingById(request.field("conferenceUri"));
        }
        return meeting != null && meeting.status != State.CONF_ENDED && request.caller.code.equals(meeting.hostCode) ? meeting : null;
    }

    /** The waiting codes named by userIdList, or all waiting ones when it is absent. */
    private static List<String> waitingTargets(State.Meeting meeting, ApiRequest request) {
        String list = request.field("userIdList");
        List<String> targets = new ArrayList<>();
        if (list == null) {
            targets.addAll(meeting.waiting.keySet());
            return targets;
        }
        for (String code : list.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!code.trim().isEmpty()) {
                targets.add(code.trim());
            }
        }
        return targets;
    }

    /** Lets waiting people in (their next join succeeds); each gets waiting_room_approve on the long connection. */
    private static MockResponse approveJoin(State state, ApiRequest request) {
        synchronized (state) {
            State.Meeting meeting = hostedMeeting(state, request);
            if (meeting == null) {
                return Reply.error(Reply.FAILED, "Only the host can let people in");
            }
            for (String code : waitingTargets(meeting, request)) {
                if (meeting.waiting.remove(code) != null) {
                    if (!meeting.approved.contains(code)) {
                        meeting.approved.add(code);
                    }
                    state.pushMeetingEvent(code, "waiting_room_approve", meeting);
                }
            }
        }
        return Reply.ok(new ArrayList<>());
    }

    /**
     * Sends waiting people away (waiting_room_deny on the long connection); addToBlackList 1 keeps
     * them out for good (3017) and pushes waiting_room_kick_out instead.
     */
    private static MockResponse denyJoin(State state, ApiRequest request) {
        synchronized (state) {
            State.Meeting meeting = hostedMeeting(state, request);
            if (meeting == null) {
                return Reply.error(Reply.FAILED, "Only the host can remove people");
            }
            boolean blacklist = request.intField("addToBlackList", 0) == 1;
            for (String code : waitingTargets(meeting, request)) {
                boolean wasWaiting = meeting.waiting.remove(code) != null;
                meeting.approved.remove(code);
                if (blacklist && !meeting.blacklist.contains(code)) {
                    meeting.blacklist.add(code);
                }
                if (wasWaiting) {
                    state.pushMeetingEvent(code, blacklist ? "waiting_room_kick_out" : "waiting_room_deny", meeting);
                }
            }
        }
        return Reply.ok(new ArrayList<>());
    }

    /** Turns the waiting room on or off (status 1/0); turning it off lets everybody waiting in. */
    private static MockResponse updateWaitingRoomStatus(State state, ApiRequest request) {
        synchronized (state) {
            State.Meeting meeting = hostedMeeting(state, request);
            if (meeting == null) {
                return Reply.error(Reply.FAILED, "Only the host can change the waiting room");
            }
            meeting.enableWaitingRoom = flag(request, "status");
            if (meeting.enableWaitingRoom == 0) {
                for (String code : meeting.waiting.keySet()) {
                    if (!meeting.approved.contains(code)) {
                        meeting.approved.add(code);
                    }
                    state.pushMeetingEvent(code, "waiting_room_approve", meeting);
                }
                meeting.waiting.clear();
            }
        }
        return Reply.ok(new ArrayList<>());
    }

    /** A ConferenceBean (AppointmentConf field names; conferenceProperties uses syncCalendar). */
    static Map<String, Object> conferenceBean(State.Meeting meeting) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("conferenceName", meeting.conferenceName);
        bean.put("conferenceId", meeting.conferenceId);
        bean.put("conferenceUri", meeting.conferenceUri);
        bean.put("createTime", meeting.createTime);
        bean.put("creatorName", meeting.creatorName);
        bean.put("creatorCode", meeting.creatorCode);
        bean.put("hostName", meeting.hostName);
        bean.put("startTime", meeting.startTime);
        bean.put("endTime", meeting.endTime);
        bean.put("status", meeting.status);
        bean.put("asrStatus", meeting.asrStatus);
        bean.put("conferenceType", meeting.conferenceType);
        bean.put("joinAgent", meeting.joinAgent);
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("recordStatus", meeting.recordStatus);
        properties.put("syncCalendar", meeting.syncCalendar);
        properties.put("enableWaitingRoom", meeting.enableWaitingRoom);
        bean.put("conferenceProperties", properties);
        return bean;
    }

    /**
     * The caller's meetings that have not ended (created by or joined by the caller); joinAgent
     * names the caller's other device when it is in the meeting there.
     */
    private static MockResponse runningConferences(State state, ApiRequest request) {
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            for (State.Meeting meeting : state.runningMeetingsOf(request.caller.code)) {
                Map<String, Object> bean = conferenceBean(meeting);
                // joinAgent: the caller is in this meeting on another device than the asking one.
                State.Member self = meeting.members.get(request.caller.code);
                String deviceId = request.field("deviceId");
                bean.put("joinAgent", self != null && self.deviceId != null && deviceId != null
                        && !self.deviceId.equals(deviceId) ? self.deviceId : null);
                payload.add(bean);
            }
        }
        return Reply.ok(payload);
    }
}
