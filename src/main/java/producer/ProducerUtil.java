package producer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.state.RoomState;

import org.zendanex.droid.Consumer;
import org.zendanex.droid.Producer;
import org.zendanex.droid.ZendanexException;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Peer;
import org.zendanex.droid.lib.model.Peers;
import org.zendanex.droid.lib.model.Producers;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

/**
 * Lookups over the room state's producers, consumers and peers. Every method takes null
 * arguments and answers null/false for them.
 */
public class ProducerUtil {

    public static Peers getPeers() {
        return RoomState.getInstance().getPeers();
    }

    /**
     * The local producer of the media type, or null.
     */
    public static Producers.ProducerWrapper getProducerWrapper(MediaType type) {
        for (Producers.ProducerWrapper wrapper : RoomState.getInstance().getProducers().getProducers().values()) {
            if (wrapper != null && wrapper.getMediaType() == type) {
                return wrapper;
            }
        }
        return null;
    }

    public static Producer getProducer(MediaType type) {
        Producers.ProducerWrapper wrapper = getProducerWrapper(type);
        return wrapper == null ? null : wrapper.getProducer();
    }

    /**
     * Under this name the speaker-level check (ParticipantUpdateStrategy.updateVoiceLevel) reads
     * the producer's stats array, so it answers getProducerStats.
     */
    public static String getProducerId(Producer producer) {
        return getProducerStats(producer);
    }

    /**
     * A producer is available while it exists and is not closed.
     */
    public static boolean isAvailable(Producer producer) {
        return producer != null && !producer.isClosed();
    }

    /**
     * Producing: available and not paused.
     */
    public static boolean isProducing(Producer producer) {
        return isAvailable(producer) && !producer.isPaused();
    }

    /**
     * The callers show the local video when this is true, so it answers whether the producer is
     * sending (not paused); a missing producer answers false.
     */
    public static boolean isProducerPaused(Producer producer) {
        return isProducing(producer);
    }

    /**
     * The local engine's stats of the producer (an RTCStats array), or null for a missing or
     * closed producer.
     */
    public static String getProducerStats(Producer producer) {
        try {
            return isAvailable(producer) ? producer.getStats() : null;
        } catch (ZendanexException e) {
            // Closed between the check and the read.
            return null;
        }
    }

    public static VideoTrack getProducerVideoTrack(Producer producer) {
        if (producer == null) {
            return null;
        }
        MediaStreamTrack track = producer.getTrack();
        return track instanceof VideoTrack ? (VideoTrack) track : null;
    }

    /**
     * The consumer of the peer with the media type, or null.
     */
    public static Consumers.ConsumerWrapper getConsumerWrapper(String peerId, MediaType type) {
        if (peerId == null) {
            return null;
        }
        for (Consumers.ConsumerWrapper wrapper : RoomState.getInstance().getConsumers().getConsumerWrapperMap().values()) {
            if (wrapper != null && peerId.equals(wrapper.getPeerId()) && wrapper.getMediaType() == type) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * The consumers of the peer, in no particular order; empty for a null peer.
     */
    public static List<Consumers.ConsumerWrapper> getPeerConsumers(Peer peer) {
        List<Consumers.ConsumerWrapper> result = new ArrayList<>();
        if (peer == null || peer.getConsumers() == null) {
            return result;
        }
        Map<String, Consumers.ConsumerWrapper> map = RoomState.getInstance().getConsumers().getConsumerWrapperMap();
        for (String consumerId : peer.getConsumers()) {
            Consumers.ConsumerWrapper wrapper = map.get(consumerId);
            if (wrapper != null) {
                result.add(wrapper);
            }
        }
        return result;
    }

    /**
     * Under this name the speaker-level check (ParticipantUpdateStrategy.updateVoiceLevel) reads
     * the consumer's stats: the local engine's RTCStats array of the consumer, or null for a
     * missing or closed consumer.
     */
    public static String getConsumerId(Consumers.ConsumerWrapper consumerWrapper) {
        Consumer consumer = consumerWrapper == null ? null : consumerWrapper.getConsumer();
        try {
            return consumer == null || consumer.isClosed() ? null : consumer.getStats();
        } catch (ZendanexException e) {
            // Closed between the check and the read.
            return null;
        }
    }

    public static VideoTrack getConsumerVideoTrack(Consumers.ConsumerWrapper consumerWrapper) {
        MediaStreamTrack track = getConsumerTrack(consumerWrapper);
        return track instanceof VideoTrack ? (VideoTrack) track : null;
    }

    public static AudioTrack getConsumerAudioTrack(Consumers.ConsumerWrapper consumerWrapper) {
        MediaStreamTrack track = getConsumerTrack(consumerWrapper);
        return track instanceof AudioTrack ? (AudioTrack) track : null;
    }

    private static MediaStreamTrack getConsumerTrack(Consumers.ConsumerWrapper consumerWrapper) {
        Consumer consumer = consumerWrapper == null ? null : consumerWrapper.getConsumer();
        return consumer == null ? null : consumer.getTrack();
    }

    /**
     * Live: the consumer exists and is not closed.
     */
    public static boolean isConsumerLive(Consumers.ConsumerWrapper consumerWrapper) {
        Consumer consumer = consumerWrapper == null ? null : consumerWrapper.getConsumer();
        return consumer != null && !consumer.isClosed();
    }

    /**
     * Muted: no consumer, or paused on either side.
     */
    public static boolean isConsumerMuted(Consumers.ConsumerWrapper consumerWrapper) {
        return consumerWrapper == null || consumerWrapper.isLocallyPaused() || consumerWrapper.isRemotelyPaused();
    }

    /**
     * Paused by the remote side (the sender); a missing consumer is not.
     */
    public static boolean isConsumerRemote(Consumers.ConsumerWrapper consumerWrapper) {
        return consumerWrapper != null && consumerWrapper.isRemotelyPaused();
    }
}
