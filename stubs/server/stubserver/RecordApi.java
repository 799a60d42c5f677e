// Stand-in for the app's backend: cloud recordings (/tmt/record/..., the summary quota under
// /tmt/sm/..., speaker renames under /tmt/asr/..., start/stop recording in a meeting, told to its
// room as the "record" command) and the files a recording points at, served with
// GET /records/ID/NAME (media, preview image, transcript as UTF-8 text one sentence a line,
// summary markdown, chapters JSON).
package stubserver;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Answers the backend's recording, summary, speaker-rename and start/stop-recording routes from
 * the in-memory State, where each handler changes State under one lock, and serves generated bytes
 * in place of stored recording files.
 */
public final class RecordApi {

    /** The recording was deleted (the app's StatusAwareCallback shows it as deleted). */
    public static final int RECORD_DELETED = 3024;
    /** No AI summaries left (the app shows the out-of-quota state). */
    public static final int SUMMARY_QUOTA_USED_UP = 4040;

    static final String FILES_PREFIX = "/records/";

    private RecordApi() {
    }

    /** startRecord refusals: the recorder's cloud space is full; video recording is not in the account's plan. */
    public static final int CLOUD_SPACE_FULL = 3080;
    public static final int NO_VIDEO_RECORD = 3081;

    static void register(Router router, State state) {
        router.authed("/tmt/record/getMyRecords", request -> myRecords(state, request));
        router.authed("/tmt/record/getRecordInfo", request -> recordInfo(state, request));
        router.authed("/tmt/record/deleteRecord", request -> deleteRecord(state, request));
        router.authed("/tmt/record/deleteSharedRecord", request -> deleteSharedRecord(state, request));
        router.authed("/tmt/record/updateRecordName", request -> updateRecordName(state, request));
        router.authed("/tmt/record/permission/set", request -> setPermission(state, request));
        router.authed("/tmt/record/permission/apply", request -> applyPermission(state, request));
        router.authed("/tmt/record/permission/getApply", request -> getApply(state, request));
        router.authed("/tmt/record/permission/updateApply", request -> updateApply(state, request));
        router.authed("/tmt/sm/getSummaryRemainTimes", request -> summaryRemainTimes(state, request));
        router.authed("/tmt/sm/startSummary", request -> startSummary(state, request));
        router.authed("/tmt/asr/updateRecordMemberName", request -> updateMemberName(state, request));
        router.authed("/tmt/conference/startRecord", request -> startRecord(state, request));
        router.authed("/tmt/conference/stopRecord", request -> stopRecord(state, request));
        router.prefix(FILES_PREFIX, request -> file(state, request));
    }

    private static MockResponse missing(String field) {
        return Reply.error(Reply.FAILED, "Missing parameter: " + field);
    }

    private static String fileUrl(State state, State.Recording recording, String name) {
        return state.absoluteUrl(FILES_PREFIX.substring(1) + recording.id + "/" + name);
    }

    /**
     * A RecordFile as the caller sees it. The content addresses (media, transcript, summary,
     * chapters) are given only to a caller who may view the recording; myPermission carries the
     * caller's access request state (absent when it made none).
     */
    static Map<String, Object> recordFile(State state, State.Recording recording, State.UserAccount caller) {
        Map<String, Object> file = new LinkedHashMap<>();
        synchronized (state) {
            boolean own = caller.code.equals(recording.ownerCode);
            boolean viewable = state.canView(recording, caller.code);
            State.UserAccount owner = state.account(recording.ownerCode);
            file.put("id", recording.id);
            file.put("uuid", recording.uuid);
            file.put("startTime", recording.startTime);
            file.put("duration", recording.durationMillis);
            file.put("size", recording.sizeBytes);
            file.put("creatorId", recording.ownerCode);
            file.put("creatorName", owner != null ? owner.username : recording.memberNames.get(recording.ownerCode));
            Map<String, Object> permission = new LinkedHashMap<>();
            permission.put("recordPermission", recording.permission);
            State.PermissionApply apply = own ? null : state.applyOf(recording.id, caller.code);
            if (apply != null) {
                permission.put("myPermission", apply.status);
            } else if (!own) {
                permission.put("myPermission", 0);
            }
            file.put("userPermission", permission);
            file.put("status", recording.status);
            file.put("filename", recording.filename);
            file.put("previewImg", fileUrl(state, recording, "preview.png"));
            file.put("isShare", own ? 0 : 1);
            file.put("recordType", recording.recordType);
            file.put("conferenceUri", recording.conferenceUri);
            JsonObject version = new JsonObject();
            version.addProperty("asr", recording.asrVersion);
            version.addProperty("json", recording.jsonVersion);
            version.addProperty("markdown", recording.markdownVersion);
            file.put("fileVersion", version.toString());
            if (viewable) {
                boolean composed = RecordState.composite(recording.status) == 2;
                if (composed) {
                    file.put("downloadUrl", fileUrl(state, recording, "audio.wav"));
                    if (recording.recordType == 1) {
                        file.put("videoDownloadUrl", fileUrl(state, recording, "video.mp4"));
                    }
                }
                if (RecordState.transcribe(recording.status) == 2) {
                    file.put("asrResult", fileUrl(state, recording, "transcript-v" + recording.asrVersion + ".txt"));
                }
                if (recording.summaryMarkdown != null) {
                    file.put("summaryResult", fileUrl(state, recording, "summary-v" + recording.markdownVersion + ".md"));
                    file.put("chapterResult", fileUrl(state, recording, "chapters-v" + recording.jsonVersion + ".json"));
                }
            }
        }
        return file;
    }

    /** MyRecords: diskUsage / diskTotal (bytes) and the page (1-based) of the caller's list. */
    private static MockResponse myRecords(State state, ApiRequest request) {
        int page = request.intField("page", 1);
        int pageSize = request.intField("pageSize", 20);
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            payload.put("diskUsage", state.diskUsageOf(request.caller.code));
            payload.put("diskTotal", state.diskTotalOf(request.caller));
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Recording recording : State.page(state.recordingsListedFor(request.caller.code), page, pageSize)) {
                list.add(recordFile(state, recording, request.caller));
            }
            payload.put("recordInfo", list);
        }
        return Reply.ok(payload);
    }

    /** The live recording named by recordId, or null when it is unknown or deleted. */
    private static State.Recording liveRecording(State state, ApiRequest request) {
        State.Recording recording = state.recording(request.field("recordId"));
        return recording == null || recording.deleted ? null : recording;
    }

    private static MockResponse deleted() {
        return Reply.error(RECORD_DELETED, "The recording has been deleted");
    }

    /** RecordFileDetail: the RecordFile plus handler, language, memberInfo; opening it marks it viewed. */
    private static MockResponse recordInfo(State state, ApiRequest request) {
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        Map<String, Object> payload;
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            payload = recordFile(state, recording, request.caller);
            State.UserAccount handler = state.account(recording.lastHandlerCode);
            Map<String, Object> handlerInfo = new LinkedHashMap<>();
            handlerInfo.put("userId", recording.lastHandlerCode);
            handlerInfo.put("username", handler != null ? handler.username : recording.memberNames.get(recording.lastHandlerCode));
            payload.put("handler", handlerInfo);
            Map<String, Object> language = new LinkedHashMap<>();
            language.put("asrLanguage", recording.language);
            language.put("isAsrSupported", 1);
            payload.put("language", language);
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map.Entry<String, String> entry : recording.memberNames.entrySet()) {
                State.UserAccount member = state.account(entry.getKey());
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("avatar", member != null ? state.absoluteUrl(member.avatar) : null);
                info.put("userId", entry.getKey());
                info.put("username", entry.getValue());
                members.add(info);
            }
            payload.put("memberInfo", members);
            if (state.canView(recording, request.caller.code) && !recording.viewedBy.contains(request.caller.code)) {
                recording.viewedBy.add(request.caller.code);
            }
        }
        return Reply.ok(payload);
    }

    private static MockResponse notOwner() {
        return Reply.error(Reply.FAILED, "Only the creator of the recording can do this");
    }

    /** Deletes the caller's own recording (recordId, conferenceUri); its space is freed. */
    private static MockResponse deleteRecord(State state, ApiRequest request) {
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            if (!request.caller.code.equals(recording.ownerCode)) {
                return notOwner();
            }
            recording.deleted = true;
        }
        return Reply.ok(null);
    }

    /** Removes a recording shared with the caller from the caller's list only. */
    private static MockResponse deleteSharedRecord(State state, ApiRequest request) {
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            if (request.caller.code.equals(recording.ownerCode)) {
                return Reply.error(Reply.FAILED, "This is your own recording");
            }
            if (!recording.hiddenFor.contains(request.caller.code)) {
                recording.hiddenFor.add(request.caller.code);
            }
        }
        return Reply.ok(null);
    }

    private static MockResponse updateRecordName(State state, ApiRequest request) {
        String name = request.field("newRecordName");
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        if (name == null || name.trim().isEmpty()) {
            return missing("newRecordName");
        }
        if (name.trim().length() > 100) {
            return Reply.error(Reply.FAILED, "The name is too long");
        }
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            if (!request.caller.code.equals(recording.ownerCode)) {
                return notOwner();
            }
            recording.filename = name.trim();
            recording.lastHandlerCode = request.caller.code;
        }
        return Reply.ok(null);
    }

    /** Sets who may view (0 everyone, 1 only the creator, 2 by application); open requests lapse (4). */
    private static MockResponse setPermission(State state, ApiRequest request) {
        int permission = request.intField("permission", -1);
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        if (permission < 0 || permission > 2) {
            return Reply.error(Reply.FAILED, "Unknown permission");
        }
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            if (!request.caller.code.equals(recording.ownerCode)) {
                return notOwner();
            }
            recording.permission = permission;
            recording.lastHandlerCode = request.caller.code;
            if (permission != 2) {
                for (State.PermissionApply apply : state.permissionApplies) {
                    if (apply.recordId.equals(recording.id) && apply.status == 1) {
                        apply.status = 4;
                    }
                }
            }
        }
        return Reply.ok(null);
    }

    /** A viewer asks the creator for access (recordId, reason); the creator gets an "apply" message. */
    private static MockResponse applyPermission(State state, ApiRequest request) {
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        String reason = request.fields.getOrDefault("reason", "");
        if (reason.length() > 200) {
            return Reply.error(Reply.FAILED, "The reason is too long");
        }
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            if (request.caller.code.equals(recording.ownerCode) || state.canView(recording, request.caller.code)) {
                return Reply.error(Reply.FAILED, "You can already view this recording");
            }
            if (recording.permission != 2) {
                return Reply.error(Reply.FAILED, "The creator does not accept requests for this recording");
            }
            State.PermissionApply previous = state.applyOf(recording.id, request.caller.code);
            if (previous != null && previous.status == 1) {
                return Reply.error(Reply.FAILED, "Your request is waiting for the creator");
            }
            State.PermissionApply apply = state.newApply(recording.id, request.caller.code, reason);
            Map<String, String> content = new LinkedHashMap<>();
            content.put("pushType", "apply");
            content.put("title", request.caller.username);
            content.put("body", "asks to view the recording \"" + recording.filename + "\""
                    + (reason.isEmpty() ? "" : ": " + reason));
            content.put("conferenceUri", recording.conferenceUri);
            if (request.caller.avatar != null) {
                content.put("image", state.absoluteUrl(request.caller.avatar));
            }
            content.put("permissionApplyInfo", applyInfoJson("apply", recording.id, apply.id));
            state.addMessage(recording.ownerCode, content);
        }
        return Reply.ok(null);
    }

    private static String applyInfoJson(String subType, String recordId, String permissionRequestId) {
        JsonObject info = new JsonObject();
        info.addProperty("subType", subType);
        info.addProperty("recordId", recordId);
        info.addProperty("permissionRequestId", permissionRequestId);
        return info.toString();
    }

    /** RecordFileViewPermissionApplyInfo for the creator: recordInfo, permissionRequestId, reason, status. */
    private static MockResponse getApply(State state, ApiRequest request) {
        if (request.field("permissionRequestId") == null) {
            return missing("permissionRequestId");
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            State.PermissionApply apply = state.apply(request.field("permissionRequestId"));
            if (apply == null || request.field("recordId") != null && !apply.recordId.equals(request.field("recordId"))) {
                return Reply.error(Reply.FAILED, "The request does not exist");
            }
            State.Recording recording = state.recording(apply.recordId);
            if (recording == null || recording.deleted) {
                return deleted();
            }
            if (!request.caller.code.equals(recording.ownerCode) && !request.caller.code.equals(apply.applicantCode)) {
                return notOwner();
            }
            payload.put("recordInfo", recordFile(state, recording, request.caller));
            payload.put("permissionRequestId", apply.id);
            payload.put("reason", apply.reason);
            payload.put("status", apply.status);
        }
        return Reply.ok(payload);
    }

    /** The creator approves (2) or rejects (3) a request; the applicant gets an "apply" message. */
    private static MockResponse updateApply(State state, ApiRequest request) {
        int status = request.intField("status", -1);
        if (request.field("permissionRequestId") == null) {
            return missing("permissionRequestId");
        }
        if (status != 2 && status != 3) {
            return Reply.error(Reply.FAILED, "Unknown status");
        }
        synchronized (state) {
            State.PermissionApply apply = state.apply(request.field("permissionRequestId"));
            if (apply == null) {
                return Reply.error(Reply.FAILED, "The request does not exist");
            }
            State.Recording recording = state.recording(apply.recordId);
            if (recording == null || recording.deleted) {
                return deleted();
            }
            if (!request.caller.code.equals(recording.ownerCode)) {
                return notOwner();
            }
            if (apply.status == status) {
                return Reply.ok(null);
            }
            if (apply.status != 1) {
                return Reply.error(Reply.FAILED, "This request has already been handled");
            }
            apply.status = status;
            Map<String, String> content = new LinkedHashMap<>();
            content.put("pushType", "apply");
            content.put("title", recording.filename);
            content.put("body", request.caller.username + (status == 2 ? " approved" : " declined")
                    + " your request to view this recording");
            content.put("conferenceUri", recording.conferenceUri);
            content.put("permissionApplyInfo", applyInfoJson(status == 2 ? "approved" : "denied", recording.id, apply.id));
            state.addMessage(apply.applicantCode, content);
        }
        return Reply.ok(null);
    }

    /** GenerateSummaryInfo: times left and isVip (pro). */
    private static MockResponse summaryRemainTimes(State state, ApiRequest request) {
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            payload.put("times", request.caller.summaryTimes);
            payload.put("isVip", request.caller.userType >= State.USER_TYPE_PRO ? 1 : 0);
        }
        return Reply.ok(payload);
    }

    /**
     * Generates the summary and chapters of a transcribed recording of the caller, using one of
     * its summaries; 4040 when none is left. A recording already summarised costs nothing.
     */
    private static MockResponse startSummary(State state, ApiRequest request) {
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            if (!request.caller.code.equals(recording.ownerCode)) {
                return notOwner();
            }
            if (recording.summaryMarkdown != null) {
                return Reply.ok(null);
            }
            if (RecordState.transcribe(recording.status) != 2 || recording.transcript.isEmpty()) {
                return Reply.error(Reply.FAILED, "The transcript is not ready yet");
            }
            if (request.caller.summaryTimes <= 0) {
                return Reply.error(SUMMARY_QUOTA_USED_UP, "No AI summaries left");
            }
            request.caller.summaryTimes--;
            state.summarise(recording);
        }
        return Reply.ok(null);
    }

    /**
     * Renames speakers of a recording: memberInfo is a JSON list of {userId, username}; answers
     * the stored list of speakers.
     */
    private static MockResponse updateMemberName(State state, ApiRequest request) {
        String memberInfo = request.field("memberInfo");
        if (request.field("recordId") == null) {
            return missing("recordId");
        }
        if (memberInfo == null) {
            return missing("memberInfo");
        }
        JsonArray members;
        try {
            members = JsonParser.parseString(memberInfo).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.error(Reply.FAILED, "memberInfo is not a JSON list");
        }
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            State.Recording recording = liveRecording(state, request);
            if (recording == null) {
                return deleted();
            }
            if (!state.canView(recording, request.caller.code)) {
                return notOwner();
            }
            for (JsonElement element : members) {
                JsonObject member = element.getAsJsonObject();
                String userId = member.has("userId") ? member.get("userId").getAsString() : null;
                String username = member.has("username") ? member.get("username").getAsString().trim() : "";
                if (userId == null || !recording.memberNames.containsKey(userId)) {
                    return Reply.error(Reply.FAILED, "Unknown speaker: " + userId);
                }
                if (username.isEmpty() || username.length() > 50) {
                    return Reply.error(Reply.FAILED, "The name must have 1 to 50 characters");
                }
            }
            for (JsonElement element : members) {
                JsonObject member = element.getAsJsonObject();
                recording.memberNames.put(member.get("userId").getAsString(), member.get("username").getAsString().trim());
            }
            recording.asrVersion++;
            recording.lastHandlerCode = request.caller.code;
            for (Map.Entry<String, String> entry : recording.memberNames.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userId", entry.getKey());
                item.put("username", entry.getValue());
                payload.add(item);
            }
        }
        return Reply.ok(payload);
    }

    /** The meeting named by conferenceUri: its URI or, as the in-meeting record menu sends it, its number. */
    private static State.Meeting recordedMeeting(State state, ApiRequest request) {
        String key = request.field("conferenceUri");
        State.Meeting meeting = state.meeting(key);
        return meeting == null && key != null ? state.openMeetingById(key) : meeting;
    }

    /** The host starts recording a running meeting (recordType 0 audio, 1 video). */
    private static MockResponse startRecord(State state, ApiRequest request) {
        synchronized (state) {
            State.Meeting meeting = recordedMeeting(state, request);
            if (meeting == null || meeting.status != State.CONF_RUNNING || !meeting.members.containsKey(request.caller.code)) {
                return Reply.error(ConferenceApi.MEETING_NOT_FOUND, "The meeting is not running");
            }
            if (meeting.recordStatus == 1) {
                return Reply.error(Reply.FAILED, "The meeting is already being recorded");
            }
            int recordType = request.intField("recordType", 0) == 1 ? 1 : 0;
            if (recordType == 1 && request.caller.userType < State.USER_TYPE_PRO
                    && !(request.caller.videoRecordStatus == 0 && request.caller.videoRecordTrialEnd > System.currentTimeMillis())) {
                return Reply.error(NO_VIDEO_RECORD, "Video recording needs a subscription");
            }
            if (state.diskUsageOf(request.caller.code) >= state.diskTotalOf(request.caller)) {
                return Reply.error(CLOUD_SPACE_FULL, "Your cloud space is full");
            }
            State.Recording recording = state.addRecording(request.caller, meeting, meeting.conferenceName, 0, 0, recordType, 10, null);
            recording.startTime = System.currentTimeMillis();
            if (request.field("language") != null) {
                recording.language = request.field("language");
            }
            meeting.recordStatus = 1;
            tellRoom(state, meeting, request.caller.code, 1, recordType);
        }
        return Reply.ok(null);
    }

    /**
     * Stops the meeting's recording: its length and size are fixed (about 16 KB a second of
     * audio, 128 KB of video) and it is composed (25), ready to play.
     */
    private static MockResponse stopRecord(State state, ApiRequest request) {
        synchronized (state) {
            State.Meeting meeting = recordedMeeting(state, request);
            if (meeting == null || meeting.recordStatus != 1) {
                return Reply.error(Reply.FAILED, "The meeting is not being recorded");
            }
            int recordType = 0;
            for (State.Recording recording : state.recordings) {
                if (recording.conferenceUri.equals(meeting.conferenceUri) && recording.status == 10) {
                    recordType = recording.recordType;
                    recording.durationMillis = Math.max(1000, System.currentTimeMillis() - recording.startTime);
                    recording.sizeBytes = recording.durationMillis / 1000 * (recording.recordType == 1 ? 128 * 1024 : 16 * 1024);
                    recording.status = 25;
                    Map<String, String> content = new LinkedHashMap<>();
                    content.put("pushType", "record");
                    content.put("title", recording.filename);
                    content.put("body", "Your recording is ready");
                    content.put("conferenceUri", recording.conferenceUri);
                    JsonObject info = new JsonObject();
                    info.addProperty("recordId", recording.id);
                    info.addProperty("recordState", recording.status);
                    content.put("recordInfo", info.toString());
                    state.addMessage(recording.ownerCode, content);
                }
            }
            meeting.recordStatus = 0;
            tellRoom(state, meeting, request.caller.code, 0, recordType);
        }
        return Reply.ok(null);
    }

    /**
     * Everybody in the meeting's room gets the record command from the caller: ext_value 1
     * recording or 0 stopped, ext_value_2 the record type (0 audio, 1 video).
     */
    private static void tellRoom(State state, State.Meeting meeting, String callerCode, int recording, int recordType) {
        JsonObject ext = new JsonObject();
        ext.addProperty("ext_type", "record");
        ext.addProperty("ext_value", String.valueOf(recording));
        ext.addProperty("ext_value_2", String.valueOf(recordType));
        ext.addProperty("scope", "0");
        Rooms.of(state).broadcastCmd(meeting.conferenceUri, Rooms.cmdData(meeting.conferenceUri, callerCode, ext));
    }

    /** GET /records/ID/NAME: audio.wav, video.mp4, preview.png, transcript-vN.txt, summary-vN.md, chapters-vN.json. */
    private static MockResponse file(State state, ApiRequest request) {
        String rest = request.path.substring(FILES_PREFIX.length());
        int slash = rest.indexOf('/');
        if (!"GET".equals(request.method) || slash < 0) {
            return new MockResponse().setResponseCode(404);
        }
        String name = rest.substring(slash + 1);
        synchronized (state) {
            State.Recording recording = state.recording(rest.substring(0, slash));
            if (recording == null || recording.deleted) {
                return new MockResponse().setResponseCode(404);
            }
            if (name.equals("audio.wav") || name.equals("video.mp4") && recording.recordType == 1) {
                // The same silent 8-bit WAV, sized from durationMillis and capped at ten minutes,
                // is returned for audio.wav and for video.mp4; only the Content-Type header
                // differs, so neither file holds what was recorded in the meeting.
                return bytes(name.endsWith(".wav") ? "audio/wav" : "video/mp4", silentWav(recording.durationMillis));
            }
            if (name.equals("preview.png")) {
                // Each recording's preview is the same single-colour PNG, not a frame taken from
                // the recording.
                return bytes("image/png", State.solidPng(new Color(0x22, 0x2B, 0x3A)));
            }
            if (name.startsWith("transcript-") && RecordState.transcribe(recording.status) == 2) {
                return text("text/plain", state.transcriptText(recording));
            }
            if (name.startsWith("summary-") && recording.summaryMarkdown != null) {
                return text("text/markdown", recording.summaryMarkdown);
            }
            if (name.startsWith("chapters-") && recording.summaryMarkdown != null) {
                return text("application/json", Reply.GSON.toJson(recording.chapters));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse text(String type, String body) {
        return bytes(type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static MockResponse bytes(String type, byte[] bytes) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** A WAV of silence (8 kHz, 8-bit mono) as long as the recording, at most ten minutes. */
    static byte[] silentWav(long durationMillis) {
        int samples = (int) (Math.min(Math.max(durationMillis, 0), 600_000L) * 8);
        Buffer wav = new Buffer();
        wav.writeUtf8("RIFF").writeIntLe(36 + samples).writeUtf8("WAVE");
        wav.writeUtf8("fmt ").writeIntLe(16).writeShortLe(1).writeShortLe(1).writeIntLe(8000).writeIntLe(8000)
                .writeShortLe(1).writeShortLe(8);
        wav.writeUtf8("data").writeIntLe(samples);
        for (int i = 0; i < samples; i++) {
            wav.writeByte(0x80);
        }
        return wav.readByteArray();
    }

    /** The app's reading of a raw record state (RecordStepScorers): 0 not yet, 1 running, 2 done, 3 failed. */
    static final class RecordState {
        private RecordState() {
        }

        static int composite(int value) {
            if (value > 0) {
                return value >= 20 ? (value < 25 ? 1 : 2) : 0;
            }
            return value == 0 ? 0 : value >= -20 ? 3 : 2;
        }

        static int transcribe(int value) {
            if (value > 0) {
                return value >= 30 ? (value < 35 ? 1 : 2) : 0;
            }
            return value < -20 ? (value >= -30 ? 3 : 2) : 0;
        }
    }
}
