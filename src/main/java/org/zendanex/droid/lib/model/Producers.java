/*
 * Keeps producers in a concurrent map keyed by producer id and reports changes to one
 * ProducerListener. Adding, removing, pausing and resuming go through this class: pause and resume
 * act on the producer itself before notifying, while setProducerScore only stores data. Lookups
 * for unknown ids return without doing anything.
 */
package org.zendanex.droid.lib.model;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import meeting.listener.ProducerListener;

import org.json.JSONArray;
import org.zendanex.droid.Producer;
import org.zendanex.droid.lib.enumeration.MediaType;

public class Producers {
  private static final String TAG = "Producers";
  /**
   * One listener, replaced on each set; each method reads it into a local first so a concurrent
   * change cannot null it between the check and the call.
   */
  private ProducerListener mProducersChangedListener;
  private final Map< String, ProducerWrapper > mProducers = new ConcurrentHashMap<>();

  /**
   * Replaces any wrapper already stored under the same producer id and still reports the add; a
   * null wrapper is ignored.
   */
  public void addProducer(ProducerWrapper producer) {
    if (producer == null) {
      return;
    }
    mProducers.put(producer.getProducer().getId(), producer);

    ProducerListener callback = mProducersChangedListener;
    if (callback != null) {
      callback.onProducerAdded(producer);
    }
  }

  /**
   * Drops every entry without pausing producers or calling the listener, unlike removeProducer.
   */
  public void clear() {
    mProducers.clear();
  }

  /**
   * Live map, not a copy; changes made through it skip the listener.
   */
  public Map< String, ProducerWrapper > getProducers() {
    return mProducers;
  }

  /**
   * Removes first and then notifies, so the listener sees a map that no longer holds the producer.
   */
  public void removeProducer(String producerId) {
    ProducerWrapper producerWrapper = mProducers.get(producerId);
    if (producerWrapper == null) {
      return;
    }
    Producer producer = producerWrapper.getProducer();
    if (producer == null) {
      return;
    }

    mProducers.remove(producerId);

    ProducerListener callback = mProducersChangedListener;
    if (callback != null) {
      callback.onProducerRemoved(producerWrapper);
    }
  }

  /**
   * Pauses the producer itself, then tells the listener; nothing is recorded in the wrapper, so
   * pause state lives only in the Producer.
   */
  public void setProducerPaused(String producerId) {
    ProducerWrapper wrapper = mProducers.get(producerId);
    if (wrapper == null) {
      return;
    }
    Producer producer = wrapper.getProducer();
    if (producer == null) {
      return;
    }
    producer.pause();

    ProducerListener callback = mProducersChangedListener;
    if (callback != null) {
      callback.onProducerPaused(wrapper);
    }
  }

  public void setProducerResumed(String producerId) {
    ProducerWrapper wrapper = mProducers.get(producerId);
    if (wrapper == null) {
      return;
    }
    Producer producer = wrapper.getProducer();
    if (producer == null) {
      return;
    }
    producer.resume();

    ProducerListener callback = mProducersChangedListener;
    if (callback != null) {
      callback.onProducerResumed(wrapper);
    }
  }

  /**
   * Overwrites the stored score; no listener is called.
   */
  public void setProducerScore(String producerId, JSONArray score) {
    ProducerWrapper wrapper = mProducers.get(producerId);
    if (wrapper == null) {
      return;
    }
    wrapper.score = score;
  }

  public void setProducersChangedListener(ProducerListener producersChangedListener) {
    mProducersChangedListener = producersChangedListener;
  }

  /**
   * Pairs a producer with its media type, a kind read once from the producer, the latest score and
   * a creation timestamp in milliseconds.
   */
  public static class ProducerWrapper{
    private Producer producer;
    private String kind;
    private MediaType mediaType;
    private JSONArray score;
    private long shareTime;  // Unit: MS

    /**
     * Package-private, so outside code builds wrappers through Builder, which has already rejected
     * a null producer before getKind is called here.
     */
    ProducerWrapper(Builder builder) {
      this.producer = builder.producer;
      this.kind = producer.getKind();
      this.mediaType = builder.mediaType;
      shareTime = System.currentTimeMillis();
    }

    public Producer getProducer(){
      return producer;
    }

    public String getKind() {
      return kind;
    }

    public MediaType getMediaType() {
      return mediaType;
    }

    public JSONArray getScore() {
      return score;
    }

    public long getShareTime() {
      return shareTime;
    }

    /**
     * Both arguments are required; a null one throws NullPointerException with the given message.
     */
    public static class Builder{
      private Producer producer;
      private MediaType mediaType;

      public Builder(Producer producer, MediaType mediaType){
        Objects.requireNonNull(producer, "create ProducersWrapper.Builder producer can not be null");
        Objects.requireNonNull(mediaType, "create ProducersWrapper.Builder mediaType can not be null");
        this.producer = producer;
        this.mediaType = mediaType;
      }

      public ProducerWrapper build(){
        return new ProducerWrapper(this);
      }
    }

    @Override
    public String toString() {
      return "ProducerWrapper{" +
          "producer=" + producer +
          ", kind=" + kind +
          ", mediaType=" + mediaType +
          ", score=" + score +
          ", shareTime=" + shareTime +
          '}';
    }
  }
}
