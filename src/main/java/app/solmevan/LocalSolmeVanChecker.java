/*
 * Measures the local user's lag from the video producer's stats, or the audio producer's if video
 * isn't available, and wraps the lag and its level in a new MediaEvent.
 */
package app.solmevan;

import app.netstats.MediaEvent;
import producer.ProducerUtil;

import org.zendanex.droid.lib.enumeration.MediaType;

/**
 * 本地网络质量代理处理类
 */
public class LocalSolmeVanChecker extends QualityScoreUtil {
    public static MediaEvent checkCurrentQuality() {
        MediaType mediaType = MediaType.VIDEO;
        if (!ProducerUtil.isAvailable(ProducerUtil.getProducer(mediaType))) {
            mediaType = MediaType.AUDIO;
        }

        //值得的值为秒，应为ms，即读取的值需要*1000
        String producerStatsJsonRes = ProducerUtil.getProducerStats(ProducerUtil.getProducer(mediaType));
        // Passing false triggers that scaling before halving: 0.3 becomes 150 ms, level 3; empty
        // stats give -1, level 0.
        long lag = getStatValueFromStats(producerStatsJsonRes, "currentRoundTripTime", false);
        int lagLevel = getLagLevel(lag);

        MediaEvent mediaEvent = new MediaEvent();
        mediaEvent.setLag(lag);
        mediaEvent.setLagLevel(lagLevel);

        return mediaEvent;
    }
}
