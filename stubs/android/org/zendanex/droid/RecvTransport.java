// Stand-in for the native media engine's org.zendanex.droid.RecvTransport (engine not
// available): consume() makes a Java Consumer with the parameters the server sent and a Java
// track of the consumed kind.
package org.zendanex.droid;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

public class RecvTransport extends Transport {

  public interface Listener extends Transport.Listener {
  }

  private final List<Consumer> consumers = new ArrayList<>();

  RecvTransport(Listener listener, String id, String iceParameters, String iceCandidates,
      String dtlsParameters, String sctpParameters) {
    super(listener, id, iceParameters, iceCandidates, dtlsParameters, sctpParameters);
  }

  public Consumer consume(Consumer.Listener listener, String id, String producerId, String kind,
      String rtpParameters, String appData) {
    checkNotClosed();
    MediaStreamTrack track;
    if ("audio".equals(kind)) {
      track = new AudioTrack(id);
    } else if ("video".equals(kind)) {
      track = new VideoTrack(id);
    } else {
      throw new ZendanexException("invalid kind \"" + kind + "\"");
    }
    ensureConnected();
    Consumer consumer = new Consumer(id, producerId, kind, track, rtpParameters, appData, listener);
    consumers.add(consumer);
    return consumer;
  }

  @Override
  public void close() {
    if (isClosed()) {
      return;
    }
    super.close();
    for (Consumer consumer : new ArrayList<>(consumers)) {
      consumer.transportClosed();
    }
    consumers.clear();
  }
}
