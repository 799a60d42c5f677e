// Stand-in for the app's backend: AI credits (/tmt/teldaLio/...): the balance with what each AI
// function costs a minute, a meeting creator's balance, and the paged record of credit changes.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class CreditApi {

    private CreditApi() {
    }

    static void register(Router router, State state) {
        router.authed("/tmt/teldaLio/getMyTeldaLioInfo", request -> Reply.ok(teldaLioInfo(state, request.caller)));
        router.authed("/tmt/teldaLio/getCreatorTeldaLioInfo", request -> creatorInfo(state, request));
        router.authed("/tmt/teldaLio/getConsumeDetailRecord", request -> consumeRecords(state, request));
    }

    private static Map<String, Object> usage(int perMinute, int members) {
        Map<String, Object> usage = new LinkedHashMap<>();
        usage.put("perMinuteSpeed", perMinute);
        usage.put("members", members);
        return usage;
    }

    /**
     * TeldaLioInfo: totalTeldaLio (balance), totalSpeed (credits a minute the account's running
     * AI translation costs), availableMinutes (balance / totalSpeed, or / the magic camera's cost
     * when nothing runs) and each function's per-minute cost with how many in the account's
     * meeting use it.
     */
    static Map<String, Object> teldaLioInfo(State state, State.UserAccount account) {
        Map<String, Object> info = new LinkedHashMap<>();
        synchronized (state) {
            int totalSpeed = 0;
            int translators = 0;
            int interpreters = 0;
            State.Meeting meeting = state.meetingWithMember(account.code, null);
            if (meeting != null) {
                for (Map.Entry<String, String> entry : meeting.translating.entrySet()) {
                    boolean interpret = TranslateApi.INTERPRET.equals(entry.getValue());
                    interpreters += interpret ? 1 : 0;
                    translators += interpret ? 0 : 1;
                    if (entry.getKey().equals(account.code)) {
                        totalSpeed += interpret ? state.interpretPerMinute : state.translatePerMinute;
                    }
                }
            }
            info.put("totalTeldaLio", account.teldaLio);
            info.put("totalSpeed", totalSpeed);
            info.put("availableMinutes", account.teldaLio / Math.max(1, totalSpeed > 0 ? totalSpeed : state.pelriRiaPerMinute));
            info.put("pelriRiaUsage", usage(state.pelriRiaPerMinute, 0));
            info.put("translateUsage", usage(state.translatePerMinute, translators));
            info.put("interpretUsage", usage(state.interpretPerMinute, interpreters));
        }
        return info;
    }

    private static MockResponse creatorInfo(State state, ApiRequest request) {
        State.Meeting meeting = state.meeting(request.field("conferenceUri"));
        if (meeting == null) {
            return Reply.error(ConferenceApi.MEETING_NOT_FOUND, "The meeting does not exist");
        }
        State.UserAccount creator = state.account(meeting.creatorCode);
        if (creator == null) {
            return Reply.error(Reply.FAILED, "The creator's account no longer exists");
        }
        return Reply.ok(teldaLioInfo(state, creator));
    }

    /** AICreditsUseRecords {records [{type, title, consumeTime, teldaLio}], total}: pageNum (1-based), pageSize. */
    private static MockResponse consumeRecords(State state, ApiRequest request) {
        int page = request.intField("pageNum", 1);
        int pageSize = request.intField("pageSize", 20);
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            List<State.CreditRecord> all = state.creditRecordsOf(request.caller.code);
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.CreditRecord record : State.page(all, page, pageSize)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", record.type);
                item.put("title", record.title);
                item.put("consumeTime", record.consumeTime);
                item.put("teldaLio", record.teldaLio);
                records.add(item);
            }
            payload.put("records", records);
            payload.put("total", all.size());
        }
        return Reply.ok(payload);
    }
}
