// Stand-in for the app's backend: the tool endpoints under /tmt/tool/ (update check) and the
// client log upload (/tmt/clientLog/upload).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class ToolApi {

    private ToolApi() {
    }

    static void register(Router router, State state) {
        router.open("/tmt/tool/appUpdate", request -> appUpdate(state, request));
        router.open("/tmt/clientLog/upload", request -> uploadLog(state, request));
    }

    /**
     * Keeps a log file the app uploads (multipart part "file" and the common fields) in
     * State.clientLogs, with the account of the token when it is live.
     */
    private static MockResponse uploadLog(State state, ApiRequest request) {
        ApiRequest.FilePart part = request.files.get("file");
        if (part == null || part.bytes.length == 0) {
            return Reply.error(Reply.FAILED, "Missing parameter: file");
        }
        State.ClientLog log = new State.ClientLog();
        log.code = request.caller != null ? request.caller.code : null;
        log.filename = part.filename;
        log.bytes = part.bytes;
        log.fields.putAll(request.fields);
        log.time = System.currentTimeMillis();
        synchronized (state) {
            state.clientLogs.add(log);
        }
        return Reply.ok(null);
    }

    /**
     * UpdateInfo payload. The app sends its version code as innerVersion; a newer State.latestRelease
     * is offered, otherwise the answer says no update is needed.
     */
    private static MockResponse appUpdate(State state, ApiRequest request) {
        int current = request.intField("innerVersion", -1);
        if (current < 0) {
            return Reply.error(Reply.FAILED, "Missing parameter: innerVersion");
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            State.Release release = state.latestRelease;
            if (release != null && release.innerVersion > current) {
                payload.put("isNeedUpdate", 1);
                payload.put("isForceUpdate", release.isForceUpdate);
                payload.put("updateType", release.updateType);
                payload.put("marketPackageName", release.marketPackageName);
                payload.put("version", release.version);
                payload.put("innerVersion", String.valueOf(release.innerVersion));
                payload.put("content", release.content);
                payload.put("downloadUrl", state.absoluteUrl(release.downloadUrl));
            } else {
                payload.put("isNeedUpdate", 0);
                payload.put("isForceUpdate", 0);
                payload.put("updateType", 1);
                payload.put("innerVersion", String.valueOf(current));
            }
        }
        return Reply.ok(payload);
    }
}
