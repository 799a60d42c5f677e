// Stand-in for WebRTC's org.webrtc.VideoSource (native WebRTC engine not available): passes
// captured frames through the optional VideoProcessor to the tracks made from this source.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
  private final boolean isScreencast;
  private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
  private VideoProcessor videoProcessor;
  private boolean running;

  private final VideoSink deliver = frame -> {
    for (VideoTrack track : tracks) {
      track.deliverFrame(frame);
    }
  };

  private final CapturerObserver capturerObserver = new CapturerObserver() {
    @Override
    public void onCapturerStarted(boolean success) {
      running = success;
      VideoProcessor processor = videoProcessor;
      if (processor != null) {
        processor.onCapturerStarted(success);
      }
    }

    @Override
    public void onCapturerStopped() {
      running = false;
      VideoProcessor processor = videoProcessor;
      if (processor != null) {
        processor.onCapturerStopped();
      }
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
      // Unlike WebRTC, whose source first takes crop, scale and drop parameters from the native
      // adapter and passes them to the two-argument call, this stub forwards every frame
      // unadapted.
      VideoProcessor processor = videoProcessor;
      if (processor != null) {
        processor.onFrameCaptured(frame);
      } else {
        deliver.onFrame(frame);
      }
    }
  };

  VideoSource(boolean isScreencast) {
    this.isScreencast = isScreencast;
  }

  void addTrack(VideoTrack track) {
    tracks.add(track);
  }

  public CapturerObserver getCapturerObserver() {
    return capturerObserver;
  }

  public void setVideoProcessor(VideoProcessor newVideoProcessor) {
    if (videoProcessor != null) {
      videoProcessor.setSink(null);
      if (running) {
        videoProcessor.onCapturerStopped();
      }
    }
    videoProcessor = newVideoProcessor;
    if (newVideoProcessor != null) {
      newVideoProcessor.setSink(deliver);
      if (running) {
        newVideoProcessor.onCapturerStarted(true);
      }
    }
  }

  public void dispose() {
    setVideoProcessor(null);
    tracks.clear();
  }
}
