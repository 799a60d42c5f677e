// Stand-in for the app's backend: subtitles and AI translation in a meeting (/tmt/audio/...).
// The host allows or stops translation for the meeting (the room hears of it as a "command"
// notification); a member starts translation into a
// language (translate or interpret) while it is allowed and the meeting creator's AI credits
// cover a minute of it; subtitles switch the meeting's asrStatus.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class TranslateApi {

    /** actionType values (TranslateMode ids). */
    public static final String TRANSLATE = "translate";
    public static final String INTERPRET = "interpret";

    private TranslateApi() {
    }

    static void register(Router router, State state) {
        router.authed("/tmt/audio/getTranslateLanguage", request -> languages(state));
        router.authed("/tmt/audio/enableTranslate", request -> allowTranslate(state, request, 1));
        router.authed("/tmt/audio/disableTranslate", request -> allowTranslate(state, request, 0));
        router.authed("/tmt/audio/startSubtitle", request -> subtitle(state, request, 1));
        router.authed("/tmt/audio/stopSubtitle", request -> subtitle(state, request, 0));
        router.authed("/tmt/audio/startTranslate", request -> startTranslate(state, request));
        router.authed("/tmt/audio/stopTranslate", request -> stopTranslate(state, request));
        router.authed("/tmt/audio/updateVoiceLanguage", request -> updateVoiceLanguage(state, request));
    }

    /** List of LanguagePojo {asrLanguage, desc, order}. */
    private static MockResponse languages(State state) {
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            int order = 0;
            for (Map.Entry<String, String> language : state.languages.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("asrLanguage", language.getKey());
                item.put("desc", language.getValue());
                item.put("order", order++);
                payload.add(item);
            }
        }
        return Reply.ok(payload);
    }

    /** The running meeting the caller is in, named by conferenceUri (or by its number), or null. */
    private static State.Meeting meetingOf(State state, ApiRequest request) {
        String key = request.field("conferenceUri");
        State.Meeting meeting = state.meeting(key);
        if (meeting == null && key != null) {
            meeting = state.openMeetingById(key);
        }
        return meeting != null && meeting.status == State.CONF_RUNNING && meeting.members.containsKey(request.caller.code) ? meeting : null;
    }

    private static MockResponse notInMeeting() {
        return Reply.error(ConferenceApi.MEETING_NOT_FOUND, "You are not in a running meeting");
    }

    /** The host allows (1) or stops (0) AI translation; stopping ends everyone's translation. */
    private static MockResponse allowTranslate(State state, ApiRequest request, int allowed) {
        synchronized (state) {
            State.Meeting meeting = meetingOf(state, request);
            if (meeting == null) {
                return notInMeeting();
            }
            if (!request.caller.code.equals(meeting.hostCode)) {
                return Reply.error(Reply.FAILED, "Only the host can change this");
            }
            meeting.translate = allowed;
            if (allowed == 0) {
                meeting.translating.clear();
            }
            // Everyone in the room hears of it: command enable_ai_translate, or
            // disable_ai_translate with reason 1 (stopped by the host).
            JsonObject command = new JsonObject();
            command.addProperty("type", allowed == 1 ? "enable_ai_translate" : "disable_ai_translate");
            if (allowed == 0) {
                command.addProperty("reason", 1);
            }
            Rooms.of(state).broadcast(meeting.conferenceUri, "command", command);
        }
        return Reply.ok(null);
    }

    private static MockResponse subtitle(State state, ApiRequest request, int on) {
        synchronized (state) {
            State.Meeting meeting = meetingOf(state, request);
            if (meeting == null) {
                return notInMeeting();
            }
            meeting.asrStatus = on;
        }
        return Reply.ok(null);
    }

    /**
     * Starts AI translation for the caller into dstLanguage (actionType translate or interpret):
     * refused while the host does not allow it, for an unknown language, or when the meeting
     * creator's credits do not cover one minute. Answers the creator's TeldaLioInfo.
     */
    private static MockResponse startTranslate(State state, ApiRequest request) {
        String language = request.field("dstLanguage");
        String actionType = request.field("actionType");
        if (language == null) {
            return Reply.error(Reply.FAILED, "Missing parameter: dstLanguage");
        }
        if (!TRANSLATE.equals(actionType) && !INTERPRET.equals(actionType)) {
            return Reply.error(Reply.FAILED, "Unknown actionType");
        }
        State.UserAccount payer;
        synchronized (state) {
            State.Meeting meeting = meetingOf(state, request);
            if (meeting == null) {
                return notInMeeting();
            }
            if (meeting.translate == 0 && !request.caller.code.equals(meeting.hostCode)) {
                return Reply.error(Reply.FAILED, "The host has not allowed AI translation");
            }
            if (!state.languages.containsKey(language)) {
                return Reply.error(Reply.FAILED, "Unsupported language: " + language);
            }
            int perMinute = INTERPRET.equals(actionType) ? state.interpretPerMinute : state.translatePerMinute;
            // The meeting's creator pays for everyone's translation in it (the app checks the
            // creator's credits before it offers translation).
            payer = state.account(meeting.creatorCode);
            if (payer == null || payer.teldaLio < perMinute) {
                return Reply.error(Reply.FAILED, "Not enough AI credits");
            }
            meeting.translating.put(request.caller.code, actionType);
            meeting.members.get(request.caller.code).translateLanguage = language;
        }
        return Reply.ok(CreditApi.teldaLioInfo(state, payer));
    }

    private static MockResponse stopTranslate(State state, ApiRequest request) {
        synchronized (state) {
            State.Meeting meeting = meetingOf(state, request);
            if (meeting == null) {
                return notInMeeting();
            }
            meeting.translating.remove(request.caller.code);
        }
        return Reply.ok(null);
    }

    /** The language the caller speaks (dstLanguage). */
    private static MockResponse updateVoiceLanguage(State state, ApiRequest request) {
        String language = request.field("dstLanguage");
        if (language == null) {
            return Reply.error(Reply.FAILED, "Missing parameter: dstLanguage");
        }
        synchronized (state) {
            State.Meeting meeting = meetingOf(state, request);
            if (meeting == null) {
                return notInMeeting();
            }
            if (!state.languages.containsKey(language)) {
                return Reply.error(Reply.FAILED, "Unsupported language: " + language);
            }
            meeting.members.get(request.caller.code).voiceLanguage = language;
        }
        return Reply.ok(null);
    }
}
