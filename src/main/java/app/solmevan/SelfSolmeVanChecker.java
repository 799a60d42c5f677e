/*
 * Builds the local user's stats snapshot from one producer's stats JSON object fetched through the
 * room client, preferring the video producer and falling back to audio. Lag, packet loss rate and
 * score are each set only when their fields are present.
 */
package app.solmevan;

import app.netstats.SolmeVanStats;
import producer.ProducerUtil;

import org.json.JSONObject;
import org.zendanex.droid.Logger;
import org.zendanex.droid.lib.RoomClient;
import org.zendanex.droid.lib.enumeration.MediaType;

/**
 * 自己的网络质量代理处理类
 */
public class SelfSolmeVanChecker {
    public static SolmeVanStats checkSelfQuality(RoomClient roomClient) {
        // Only a null client yields null; otherwise a stats object is always returned, with fields
        // left unset when absent or when an exception stops parsing partway.
        if (roomClient == null) {
            Logger.e("SelfSolmeVanCheckBySe", "handle() roomClient is null>error!");
            return null;
        }

        SolmeVanStats solmeVanStats = new SolmeVanStats();
        try {
            MediaType mediaType = MediaType.VIDEO;
            if (!ProducerUtil.isAvailable(ProducerUtil.getProducer(mediaType))) {
                mediaType = MediaType.AUDIO;
            }

            String producerId = ProducerUtil.getProducer(mediaType).getId();
            String producerStats = roomClient.getProducerStats(producerId);
            JSONObject producerStatsJson = new JSONObject(producerStats);

            int lag;
            boolean hasNode = producerStatsJson.has("roundTripTime");
            if (hasNode) {
                // The value is halved with no unit scaling and truncated to int: 180 gives 90,
                // level 4.
                lag = (int) (producerStatsJson.getDouble("roundTripTime") / 2);
                solmeVanStats.setLag(lag);

                int lagLevel = QualityScoreUtil.getLagLevel(lag);
                solmeVanStats.setLagLevel(lagLevel);
            }

            int lostCount;
            int packetCount;
            hasNode = producerStatsJson.has("packetCount");
            boolean hasPacketsLost = producerStatsJson.has("packetsLost");
            if (hasNode && hasPacketsLost) {
                packetCount = producerStatsJson.getInt("packetCount");
                lostCount = producerStatsJson.getInt("packetsLost");

                float packetLossRate = 0.0F;
                // A zero packet count avoids division by zero and zero losses skip the division;
                // both leave 0. Example: 5 of 200 lost gives 0.025.
                if (packetCount != 0 && lostCount != 0) {
                    packetLossRate = (lostCount * 1.0f) / packetCount;
                }

                solmeVanStats.setPacketLossRate(packetLossRate);
            }

            boolean hasScore = producerStatsJson.has("score");
            if (hasScore) {
                solmeVanStats.setScore(producerStatsJson.getInt("score"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return solmeVanStats;
    }
}
