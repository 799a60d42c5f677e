/*
 * Keeps the room's remote peers in a concurrent map from peer id to Peer, built from the JSON the
 * server sends, and tracks which consumer ids belong to each peer. Each add and remove, and each
 * consumer change that finds its peer, reports the updated Peer or the removed id to the listener
 * set last. Consumer changes for an unknown or null peer id return without a callback. getAllPeers
 * returns a fresh list, so later changes do not alter a list already handed out.
 */
package org.zendanex.droid.lib.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import meeting.listener.PeerListener;

import org.json.JSONObject;
import org.zendanex.droid.Consumer;

/**
 * The remote peers of the room keyed by peer id, each with the ids of its consumers. The listener
 * hears of every added, changed and removed peer.
 */
public class Peers {

  private PeerListener mPeersChangedListener;
  private final Map<String, Peer> mPeers = new ConcurrentHashMap<>();

  public void setPeersChangedListener(PeerListener peersChangedListener) {
    this.mPeersChangedListener = peersChangedListener;
  }

  public void addPeer(String peerId, @NonNull JSONObject peerInfo) {
    Peer peer = new Peer(peerInfo);
    // A second add with the same id replaces the earlier Peer object, together with the consumer
    // ids that were added to it.
    mPeers.put(peerId, peer);
    // The listener is read into a local once, so a listener cleared on another thread between the
    // check and the call cannot lead to a call on null.
    PeerListener callback = mPeersChangedListener;
    if (callback != null) {
      callback.onPeerUpdated(peer);
    }
  }

  public void removePeer(String peerId) {
    // The removal is reported even when no peer had that id.
    mPeers.remove(peerId);
    PeerListener callback = mPeersChangedListener;
    if (callback != null) {
      callback.onPeerRemoved(peerId);
    }
  }

  public void addConsumer(String peerId, Consumer consumer) {
    Peer peer = getPeer(peerId);
    if (peer == null) {
      return;
    }
    peer.getConsumers().add(consumer.getId());
    PeerListener callback = mPeersChangedListener;
    if (callback != null) {
      callback.onPeerUpdated(peer);
    }
  }

  public void removeConsumer(String peerId, String consumerId) {
    Peer peer = getPeer(peerId);
    if (peer == null) {
      return;
    }
    peer.getConsumers().remove(consumerId);
    PeerListener callback = mPeersChangedListener;
    if (callback != null) {
      callback.onPeerUpdated(peer);
    }
  }

  public Peer getPeer(String peerId) {
    // ConcurrentHashMap rejects null keys, so a null id is answered with null here instead of
    // being passed to get.
    return peerId == null ? null : mPeers.get(peerId);
  }

  public List<Peer> getAllPeers() {
    return new ArrayList<>(mPeers.values());
  }
}
