// Stand-in for the app's backend: system endpoints (home banners, the server address config, the
// frequency status of the caller's functions).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

public final class SystemApi {

    /**
     * The app has no interface for this yet (server.config.ServerConfigRequest is missing); this is
     * the path it should call, a form POST with the common fields, answering ServersConfig.
     */
    public static final String SERVER_CONFIG_PATH = "/tmt/system/getServerConfig";

    private SystemApi() {
    }

    static void register(Router router, State state) {
        router.authed("/tmt/system/banner/getAllBanners", request -> banners(state));
        router.open(SERVER_CONFIG_PATH, request -> serverConfig(state));
        router.authed("/tmt/frequency/status", request -> frequencyStatus(state, request));
        router.open("/tmt/system/getLimitedRegion", request -> limitedRegion(state));
    }

    /** LimitedRegionInfo: garroFen 1 when the caller's region is limited (State.ipLimited). */
    private static MockResponse limitedRegion(State state) {
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            payload.put("garroFen", state.ipLimited);
        }
        return Reply.ok(payload);
    }

    /** List of LoggedHomeBannerData: id, bannerUrl, bannerType. */
    private static MockResponse banners(State state) {
        List<Map<String, Object>> payload = new ArrayList<>();
        for (State.Banner banner : state.banners()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", banner.id);
            item.put("bannerUrl", state.absoluteUrl(banner.bannerUrl));
            item.put("bannerType", banner.bannerType);
            payload.add(item);
        }
        return Reply.ok(payload);
    }

    /**
     * ServersConfig: every address points at this same server (long link and magic WebSockets,
     * the media signalling host, the web server), except the magic MJPEG streams, which the
     * MagicRenderer serves on a port of its own.
     */
    private static MockResponse serverConfig(State state) {
        HttpUrl base = HttpUrl.get(state.baseUrl());
        String hostPort = base.host() + ":" + base.port();
        Map<String, Object> payload = new LinkedHashMap<>();
        List<String> ips = new ArrayList<>();
        // The app asks each of these as the host of its own base URL (port kept), so the host alone.
        ips.add(base.host());
        synchronized (state) {
            payload.put("availIpList", ips);
            payload.put("isIPLimited", state.ipLimited);
            payload.put("isOpenSimulcast", state.openSimulcast);
            payload.put("popUpWindow", state.popUpWindow);
        }
        payload.put("longLink", "ws://" + hostPort + "/longlink");
        payload.put("magicHttp", state.magicHttpUrl != null ? state.magicHttpUrl : "http://" + hostPort + "/magic");
        payload.put("magicWebsocket", "ws://" + hostPort + "/magic/ws");
        // Used as the host part of the room signalling URL (scheme://HOST/?roomId=...).
        payload.put("mediaServer", hostPort + "/media");
        payload.put("webServer", state.baseUrl());
        return Reply.ok(payload);
    }

    /**
     * FrequencyStatus: homeBanner, function.payment.status (0 unpaid, 1 paid) and
     * function.videoRecord {status 0 trial / 1 bought / 2 expired, trailEndTime}.
     */
    private static MockResponse frequencyStatus(State state, ApiRequest request) {
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            State.UserAccount account = request.caller;
            Map<String, Object> payment = new LinkedHashMap<>();
            payment.put("status", account.paymentStatus);
            Map<String, Object> videoRecord = new LinkedHashMap<>();
            int recordStatus = account.videoRecordStatus;
            if (recordStatus == 0 && account.videoRecordTrialEnd <= System.currentTimeMillis()) {
                recordStatus = 2;
            }
            videoRecord.put("status", recordStatus);
            videoRecord.put("trailEndTime", account.videoRecordTrialEnd);
            Map<String, Object> function = new LinkedHashMap<>();
            function.put("payment", payment);
            function.put("videoRecord", videoRecord);
            payload.put("function", function);
            payload.put("homeBanner", state.homeBanner);
        }
        return Reply.ok(payload);
    }
}
