/*
 * Rates the network quality of other room members. Peer codes from every non-null collector go
 * into one set, so duplicates collapse. Each code is then looked up in the room's all-producer
 * stats JSON, keyed by peer code. The result maps each non-empty code to a lag level from
 * QualityScoreUtil, or to 0 when no usable stats exist.
 */
package app.solmevan;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zendanex.droid.Logger;
import org.zendanex.droid.lib.RoomClient;

/**
 * 其它用户的网络质量代理处理类
 */
public class OtherSolmeVanChecker extends QualityScoreUtil {
    /**
     * @param peerCodeCollectors 用来获取要评估网络质量的成员code
     */
    public static Map<String, Integer> checkPeerQuality(RoomClient roomClient, List<PeerCodeCollector> peerCodeCollectors) {
        // A null client or an empty collector list yields null rather than an empty map, so
        // callers must handle null.
        if (roomClient == null) {
            Logger.e("OtherSolmeVanCheckHan", "handle() roomClient is null>error!");
            return null;
        }

        if (peerCodeCollectors == null || peerCodeCollectors.size() == 0) {
            Logger.d("OtherSolmeVanCheckHan", "handle() mPeerCodeMapGeneratorList is null>error!");
            return null;
        }

        String producerStatsMapRes = roomClient.getAllProducerStats();
        Map<String, Integer> resultMap = new HashMap<>();
        try {
            // If the stats string fails to parse, the outer catch returns the still-empty map.
            JSONObject statsObj = new JSONObject(producerStatsMapRes);

            Set<String> peerCodes = new HashSet<>();
            for (PeerCodeCollector peerCodeCollector : peerCodeCollectors) {
               if (peerCodeCollector == null) {
                   continue;
               }

                peerCodeCollector.collectPeerCodes(peerCodes);
            }

            List<String> peerCodeList = new ArrayList<>(peerCodes);
            for (int i = 0; i < peerCodeList.size(); i++) {
                String peerCode = peerCodeList.get(i);
                if (TextUtils.isEmpty(peerCode)) {
                    continue;
                }

                // Defaulting to 0 first keeps peers with no stats, or with an entry that fails to
                // parse, in the result at the lowest level.
                resultMap.put(peerCode, 0);

                boolean hasPeerCodeInfo = statsObj.has(peerCode);
                if (hasPeerCodeInfo) {
                    // The inner catch confines a malformed peer entry to that peer, which keeps
                    // its 0 while the loop continues.
                    try {
                        JSONObject mediaTypeObj = statsObj.getJSONObject(peerCode);
                        if (mediaTypeObj == null) {
                            continue;
                        }

                        JSONArray producerStatsJsonArray = null;
                        // Video stats take precedence; audio is read only when the peer has no
                        // video entry.
                        if (mediaTypeObj.has("video")) {
                            producerStatsJsonArray = mediaTypeObj.getJSONArray("video");
                        } else if (mediaTypeObj.has("audio")) {
                            producerStatsJsonArray = mediaTypeObj.getJSONArray("audio");
                        }

                        if (producerStatsJsonArray != null) {
                            // These round-trip values are already in ms, so they are only halved:
                            // 160 gives 80, level 4.
                            long peerLag = parseStatValue(producerStatsJsonArray, "roundTripTime", true);
                            int peerLagLevel = getLagLevel(peerLag);
                            resultMap.put(peerCode, peerLagLevel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultMap;
    }
}
