/*
 * Tracks media consumers in a concurrent map keyed by consumer id, so different threads can add,
 * update and remove entries. Each change goes through this class, which updates the
 * ConsumerWrapper's pause, layer, score or time fields and then, for add, remove, pause and
 * resume, notifies the one registered ConsumerListener. Entries must be added before any setter
 * can act on them: every update method looks the id up and silently returns when it is absent.
 */
package org.zendanex.droid.lib.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import meeting.listener.ConsumerListener;

import org.json.JSONArray;
import org.zendanex.droid.Consumer;
import org.zendanex.droid.lib.enumeration.Language;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.enumeration.Originator;
import org.webrtc.MediaStreamTrack;

public class Consumers {
  /**
   * Single listener, replaced by each setConsumersChangedListener call; null turns notifications
   * off.
   */
  private ConsumerListener mConsumersChangedListener;
  /**
   * Keyed by Consumer.getId(), not by peer id, so one peer may own several entries.
   */
  private final Map< String, ConsumerWrapper > consumers = new ConcurrentHashMap<>();

  /**
   * The map key comes from the consumer itself, so adding a wrapper whose consumer id is already
   * present replaces the old wrapper and still reports it as added. An empty or null peerId drops
   * the wrapper without storing it. The listener receives the peerId argument, not the wrapper's
   * own peer id.
   */
  public void addConsumerWrapper(@NonNull String peerId, @NonNull ConsumerWrapper consumerWrapper) {
    if (TextUtils.isEmpty(peerId)) {
      return;
    }
    if (consumerWrapper == null) {
      return;
    }
    consumers.put(consumerWrapper.consumer.getId(), consumerWrapper);

    // Copying the field to a local means a concurrent listener change cannot turn it null between
    // the check and the call.
    ConsumerListener callback = mConsumersChangedListener;
    if (callback != null) {
      callback.onConsumerAdded(peerId, consumerWrapper);
    }
  }

  /**
   * Disables every stored track before dropping all entries, and fires no listener callbacks, so
   * listeners are not told about these removals.
   */
  public void clear() {
    if (consumers != null && consumers.size() > 0) {
      // The null checks skip entries whose wrapper, consumer or track is missing, so one
      // incomplete entry does not stop the others from being disabled.
      for (Map.Entry< String, ConsumerWrapper > entry : consumers.entrySet()) {
        if (entry == null) {
          continue;
        }
        ConsumerWrapper wrapper = entry.getValue();
        if (wrapper == null) {
          continue;
        }

        Consumer consumer = wrapper.getConsumer();
        if (consumer == null) {
          continue;
        }

        MediaStreamTrack mediaStreamTrack = consumer.getTrack();
        if (mediaStreamTrack == null) {
          continue;
        }
        mediaStreamTrack.setEnabled(false);
      }
    }
    consumers.clear();
  }

  /**
   * An unknown id gives null; a null id throws NullPointerException, since ConcurrentHashMap
   * rejects null keys, and the same holds for every lookup in this class.
   */
  public ConsumerWrapper getConsumer(String consumerId) {
    return consumers.get(consumerId);
  }

  /**
   * Returns the live map, not a copy; changes made through it bypass the listener.
   */
  public Map< String, ConsumerWrapper > getConsumerWrapperMap() {
    return consumers;
  }

  /**
   * The track is disabled before the entry is removed, and the listener is called after removal
   * with the peer id stored in the wrapper.
   */
  public void removeConsumer(String consumerId) {
    ConsumerWrapper wrapper = consumers.get(consumerId);
    if (wrapper == null) {
      return;
    }

    String peerId = wrapper != null ? wrapper.getPeerId() : null;
    Consumer consumer = wrapper.getConsumer();
    if (consumer != null) {
      consumer.getKind();
      MediaStreamTrack mediaStreamTrack = consumer.getTrack();
      if (mediaStreamTrack != null) {
        mediaStreamTrack.setEnabled(false);
      }
    }

    consumers.remove(consumerId);

    ConsumerListener callback = mConsumersChangedListener;
    if (callback != null) {
      callback.onConsumerRemoved(peerId, wrapper);
    }
  }

  /**
   * Stores the layers as given, with no range check; until this is first called both stay at -1
   * from the constructor.
   */
  public void setConsumerCurrentLayers(String consumerId, int spatialLayer, int temporalLayer) {
    ConsumerWrapper wrapper = consumers.get(consumerId);
    if (wrapper == null) {
      return;
    }

    wrapper.spatialLayer = spatialLayer;
    wrapper.temporalLayer = temporalLayer;
  }

  /**
   * Pausing also clears the frame-drop statistics flag, and resuming does not set it back.
   */
  public void setConsumerPaused(String consumerId, Originator originator) {
    ConsumerWrapper wrapper = consumers.get(consumerId);
    if (wrapper == null) {
      return;
    }
    // Any originator other than LOCAL, including null, is treated as remote.
    if (originator == Originator.LOCAL) {
      wrapper.locallyPaused = true;
    } else {
      wrapper.remotelyPaused = true;
    }
    wrapper.needStatisticFrameDropped = false;
    String peerId = null;
    ConsumerWrapper current = wrapper;
    if (current != null) {
      peerId = current.getPeerId();
    }

    Consumer consumer = current.getConsumer();
    if (consumer != null) {
      consumer.getKind();
    }

    ConsumerListener callback = mConsumersChangedListener;
    if (callback != null) {
      // The originator is passed on unchanged, so a null originator reaches the listener as null.
      callback.onConsumerPaused(peerId, current, originator);
    }
  }

  /**
   * Resuming restarts joinTime at the current time, so joinTime counts from the latest resume
   * while shareTime keeps the creation time. As with pausing, a non-LOCAL originator clears the
   * remote flag.
   */
  public void setConsumerResumed(String consumerId, Originator originator) {
    ConsumerWrapper wrapper = consumers.get(consumerId);
    if (wrapper == null) {
      return;
    }
    wrapper.setJoinTime(System.currentTimeMillis());
    if (Originator.LOCAL == originator) {
      wrapper.locallyPaused = false;
    } else {
      wrapper.remotelyPaused = false;
    }
    String peerId = null;
    ConsumerWrapper current = wrapper;
    if (current != null) {
      peerId = current.getPeerId();
    }

    Consumer consumer = current.getConsumer();
    if (consumer != null) {
      consumer.getKind();
    }

    ConsumerListener callback = mConsumersChangedListener;
    if (callback != null) {
      callback.onConsumerResumed(peerId, current, originator);
    }
  }

  /**
   * Replaces the stored score array with the one given, without notifying the listener.
   */
  public void setConsumerScore(String consumerId, JSONArray score) {
    ConsumerWrapper wrapper = consumers.get(consumerId);
    if (wrapper == null) {
      return;
    }
    wrapper.score = score;
  }

  public void setConsumersChangedListener(ConsumerListener consumersChangedListener) {
    mConsumersChangedListener = consumersChangedListener;
  }

  /**
   * Holds one consumer with its peer id, media type, languages, pause flags, layers, score and
   * timestamps. Pause flags, layers and score have no public setters, so only Consumers or this
   * class can change them.
   */
  public static class ConsumerWrapper {
    private Consumer consumer;
    private String peerId;
    private String type;
    private boolean locallyPaused;
    private boolean remotelyPaused;
    private boolean needStatisticFrameDropped;
    private int spatialLayer;
    private int temporalLayer;
    private JSONArray score;
    private int preferredSpatialLayer;
    private int preferredTemporalLayer;

    private Language sourceLang;
    private Language targetLang;

    private MediaType mediaType;

    /**
     * Both timestamps are milliseconds from System.currentTimeMillis().
     */
    private long shareTime; // Unit: MS
    private long joinTime;

    public long getShareTime() {
      return shareTime;
    }

    public long getJoinTime() {
      return joinTime;
    }

    /**
     * Copies the builder's values; locallyPaused always starts false whatever the builder holds,
     * and all four layer values start at -1.
     */
    private ConsumerWrapper(@NonNull Builder builder) {
      if (builder == null) {
        return;
      }
      consumer = builder.consumer;
      peerId = builder.peerId;
      remotelyPaused = builder.remotelyPaused;
      mediaType = builder.mediaType;
      sourceLang = builder.sourceLang;
      targetLang = builder.targetLang;
      locallyPaused = false;
      spatialLayer = -1;
      temporalLayer = -1;
      preferredSpatialLayer = -1;
      preferredTemporalLayer = -1;
      // shareTime and joinTime both start at construction time, read in two calls, so they may
      // differ by a millisecond.
      shareTime = System.currentTimeMillis();
      joinTime = System.currentTimeMillis();
    }

    public Consumer getConsumer() {
      return consumer;
    }

    public String getPeerId() {
      return peerId;
    }

    public boolean isNeedStatisticFrameDropped() {
      return needStatisticFrameDropped;
    }

    public void setNeedStatisticFrameDropped(boolean need) {
      needStatisticFrameDropped = need;
    }

    public int getPreferredTemporalLayer() {
      return preferredTemporalLayer;
    }

    public int getPreferredSpatialLayer() {
      return preferredSpatialLayer;
    }

    public int getSpatialLayer() {return spatialLayer;}

    public int getTemporalLayer() {return temporalLayer;
    }

    public boolean isRemotelyPaused() {
      return remotelyPaused;
    }

    public boolean isLocallyPaused() {
      return locallyPaused;
    }

    public JSONArray getScore() {
      return score;
    }

    public Language getSourceLang() {
      return sourceLang;
    }

    public Language getTargetLang() {
      return targetLang;
    }

    public MediaType getMediaType() {
      return mediaType;
    }

    public void setJoinTime(long joinTime) {
      this.joinTime = joinTime;
    }

    @Override
    public String toString() {
      return "ConsumerWrapper{" +
          "consumer=" + consumer +
          ", peerId='" + peerId + '\'' +
          ", type='" + type + '\'' +
          ", locallyPaused=" + locallyPaused +
          ", remotelyPaused=" + remotelyPaused +
          ", needStatisticFrameDropped=" + needStatisticFrameDropped +
          ", spatialLayer=" + spatialLayer +
          ", temporalLayer=" + temporalLayer +
          ", score=" + score +
          ", preferredSpatialLayer=" + preferredSpatialLayer +
          ", preferredTemporalLayer=" + preferredTemporalLayer +
          ", shareTime=" + shareTime +
          ", joinTime=" + joinTime +
          '}';
    }

    /**
     * Consumer and media type are required and checked at creation; peer id and languages default
     * to null and remotelyPaused to false when their setters are not called.
     */
    public static class Builder {
      private Consumer consumer;
      private String peerId;
      private boolean remotelyPaused;
      private Language sourceLang;
      private Language targetLang;
      private MediaType mediaType;

      public Builder(@NonNull Consumer consumer, MediaType mediaType) {
        // A null argument throws NullPointerException with this message before anything is stored.
        Objects.requireNonNull(consumer, "create ConsumerWrapper.Builder consumer can not be null");
        Objects.requireNonNull(mediaType, "create ConsumerWrapper.Builder mediaType can not be null");
        this.consumer = consumer;
        this.mediaType = mediaType;
      }

      public ConsumerWrapper build() {
        return new ConsumerWrapper(this);
      }

      public Builder setPeerId(String peerId) {
        this.peerId = peerId;
        return this;
      }

      public Builder setRemotelyPaused(boolean remotelyPaused) {
        this.remotelyPaused = remotelyPaused;
        return this;
      }

      public Builder setSourceLang(Language sourceLang) {
        this.sourceLang = sourceLang;
        return this;
      }

      public Builder setTargetLang(Language targetLang) {
        this.targetLang = targetLang;
        return this;
      }
    }

  }
}
