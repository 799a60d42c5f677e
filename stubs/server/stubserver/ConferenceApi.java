// Stand-in for the app's backend: the conference endpoints under /tmt/conference/.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class ConferenceApi {

    private ConferenceApi() {
    }

    static void register(Router router, State state) {
        router.authed("/tmt/conference/getMyRunningConferenceList", request -> runningConferences(state, request));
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

    /** The caller's meetings that have not ended (created by or joined by the caller). */
    private static MockResponse runningConferences(State state, ApiRequest request) {
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            for (State.Meeting meeting : state.runningMeetingsOf(request.caller.code)) {
                payload.add(conferenceBean(meeting));
            }
        }
        return Reply.ok(payload);
    }
}
