// Stand-in for WebRTC's org.webrtc.VideoTrack (native WebRTC engine not available): hands every
// frame its source delivers to the sinks added to it while the track is enabled.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
  private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

  public VideoTrack(String id) {
    super(id, VIDEO_TRACK_KIND);
  }

  public void addSink(VideoSink sink) {
    if (sink != null && !sinks.contains(sink)) {
      sinks.add(sink);
    }
  }

  public void removeSink(VideoSink sink) {
    sinks.remove(sink);
  }

  /** Called by the video source with each frame. */
  void deliverFrame(VideoFrame frame) {
    if (!enabled() || state() != State.LIVE) {
      return;
    }
    for (VideoSink sink : sinks) {
      sink.onFrame(frame);
    }
  }

  @Override
  public void dispose() {
    sinks.clear();
    super.dispose();
  }
}
