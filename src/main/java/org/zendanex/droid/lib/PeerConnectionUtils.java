/*
 * Each WebRTC object is built lazily on first use and kept in a field until a dispose method
 * releases it. The factory is initialised once and reused by every create method. The camera
 * capturer, its source and its texture helper are set up together, and capture starts at the room
 * options' size and rate. Each new screen-share request tears down the previous screen capture and
 * rebuilds it from scratch. dispose releases capturers and sources before the factory that created
 * them.
 */
package org.zendanex.droid.lib;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;


import org.zendanex.droid.Logger;
import org.zendanex.droid.lib.CustomVideoProcessor.OnFrameCapturedListener;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Owns the WebRTC side of one room client or camera preview: the shared factory, the local
 * microphone/custom audio tracks, the camera capturer and source (frames pass through
 * {@link CustomVideoProcessor} so the effect pipeline can replace them via {@link #setFrameData}),
 * and the screen capturer and source (through {@link ScreenShareProcessor}).
 * The EGL context is process-wide so every renderer shares it.
 */
public class PeerConnectionUtils {

  private static final String TAG = "PeerConnectionUtils";

  /**
   * getEglContext creates this on demand, and only clearEglBase releases it; the instance dispose
   * leaves it untouched.
   */
  private static EglBase sEglBase;

  /**
   * This may be null. Every reader then falls back to built-in defaults: front camera, 960x540 for
   * the camera, and 540x960 for the screen.
   */
  private final RoomOptions mRoomOptions;
  private PeerConnectionFactory mPeerConnectionFactory;

  // Microphone.
  private AudioSource mAudioSource;
  // Audio samples supplied by the app.
  private AudioSource mCustomizedAudioSource;
  /**
   * createCustomizedAudioTrack sets this and replaces it on each call, and its presence and
   * enabled flag gate setCustomizedAudioData.
   */
  private AudioTrack mCustomizedAudioTrack;

  // Camera.
  private CameraVideoCapturer mCamCapture;
  private VideoSource mVideoSource;
  private final CustomVideoProcessor mCustomVideoProcessor = new CustomVideoProcessor();
  /**
   * True between startCapture and stopCapture, so repeated start or stop calls reach the capturer
   * only once.
   */
  private boolean mCapturing;
  private SurfaceTextureHelper mCamTextureHelper;

  // Screen share.
  private VideoCapturer mScreenCapturer;
  private VideoSource mScreenVideoSource;
  private ScreenShareProcessor mScreenShareProcessor;
  private SurfaceTextureHelper mScreenTextureHelper;

  /**
   * The context is not kept; each method that needs one takes it as an argument.
   */
  public PeerConnectionUtils(Context context, RoomOptions roomOptions) {
    mRoomOptions = roomOptions;
  }

  public static EglBase.Context getEglContext() {
    if (sEglBase == null) {
      sEglBase = EglBase.create();
    }
    return sEglBase.getEglBaseContext();
  }

  public static void clearEglBase() {
    if (sEglBase != null) {
      // Nulling the field after release lets the next getEglContext create a fresh EGL base.
      sEglBase.release();
      sEglBase = null;
    }
  }

  public PeerConnectionFactory getSharedPeerConnectionFactory(Context context) {
    // PeerConnectionFactory.initialize runs only while this instance has no factory, and it is
    // given the application context.
    if (mPeerConnectionFactory == null) {
      PeerConnectionFactory.initialize(
          PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext())
              .createInitializationOptions());
      mPeerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
    }
    return mPeerConnectionFactory;
  }

  public AudioTrack createAudioTrack(Context context, String id) {
    Logger.d(TAG, "createAudioTrack()");
    if (mAudioSource == null) {
      // There is one microphone source per instance: later calls reuse it and return a new track
      // on the same source.
      mAudioSource = getSharedPeerConnectionFactory(context).createAudioSource(new MediaConstraints());
    }
    return getSharedPeerConnectionFactory(context).createAudioTrack(id, mAudioSource);
  }

  public AudioTrack createCustomizedAudioTrack(Context context, String id) {
    Logger.d(TAG, "createCustomizedAudioTrack()");
    if (mCustomizedAudioSource == null) {
      mCustomizedAudioSource =
          getSharedPeerConnectionFactory(context).createAudioSource(new MediaConstraints());
    }
    // Each call creates a new track and stores it, so only the latest track receives custom audio.
    mCustomizedAudioTrack =
        getSharedPeerConnectionFactory(context).createAudioTrack(id, mCustomizedAudioSource);
    return mCustomizedAudioTrack;
  }

  /**
   * Hands one block of app-supplied PCM samples to the custom audio track. Samples arriving
   * before the track exists, or while it is disabled, are dropped.
   */
  public void setCustomizedAudioData(byte[] data, int bitsPerSample, int sampleRate,
      long numberOfChannels, long numberOfFrames) {
    if (mCustomizedAudioTrack == null || !mCustomizedAudioTrack.enabled()) {
      return;
    }
    Logger.d(TAG, "setCustomizedAudioData() bytes=" + (data == null ? 0 : data.length)
        + " bits=" + bitsPerSample + " rate=" + sampleRate + " channels=" + numberOfChannels
        + " frames=" + numberOfFrames);
  }

  /**
   * Creates the camera capturer (front or back as the room options say), its source and a track
   * on it, and starts capturing at the options' size and frame rate.
   */
  public VideoTrack createVideoTrack(Context context, String id) {
    Logger.d(TAG, "createVideoTrack()");
    boolean needInit = false;
    // The capturer is chosen once, by facing. For example, with isInitFrontFacing false, the first
    // back camera listed wins.
    if (mCamCapture == null) {
      Camera1Enumerator enumerator = new Camera1Enumerator(false);
      boolean front = mRoomOptions == null || mRoomOptions.isInitFrontFacing();
      for (String name : enumerator.getDeviceNames()) {
        if (enumerator.isFrontFacing(name) == front) {
          mCamCapture = enumerator.createCapturer(name, null);
          break;
        }
      }
      // With no camera of the wanted facing, the first device is used. With no devices at all,
      // mCamCapture stays null and nothing is captured, yet a track on the source is still
      // returned.
      if (mCamCapture == null && enumerator.getDeviceNames().length > 0) {
        mCamCapture = enumerator.createCapturer(enumerator.getDeviceNames()[0], null);
      }
      needInit = true;
    }
    if (mVideoSource == null) {
      mVideoSource = getSharedPeerConnectionFactory(context).createVideoSource(false);
      // Every camera frame passes through mCustomVideoProcessor before it reaches the track.
      mVideoSource.setVideoProcessor(mCustomVideoProcessor);
      needInit = true;
    }
    // The capturer is initialised only when it or the source is new. A later call with both
    // present just starts capture if it is stopped and returns another track on the same source.
    if (needInit && mCamCapture != null) {
      if (mCamTextureHelper == null) {
        mCamTextureHelper = SurfaceTextureHelper.create("CaptureThread", getEglContext());
      }
      mCamCapture.initialize(mCamTextureHelper, context, mVideoSource.getCapturerObserver());
    }
    startCapture();
    return getSharedPeerConnectionFactory(context).createVideoTrack(id, mVideoSource);
  }

  /**
   * Creates the screen capturer from the MediaProjection permission result, its source and a
   * track on it, and starts capturing at the options' screen-share size and frame rate.
   */
  public VideoTrack createVideoTrackForScreen(Context context, String id, Intent resultData) {
    Logger.d(TAG, "createVideoTrackForScreen()");
    disposeScreenCapture();
    mScreenCapturer = new ScreenCapturerAndroid(resultData, new MediaProjection.Callback() {
      @Override
      public void onStop() {
        Logger.w(TAG, "screen projection stopped");
      }
    });
    mScreenShareProcessor = new ScreenShareProcessor();
    // Passing true marks this source as a screencast.
    mScreenVideoSource = getSharedPeerConnectionFactory(context).createVideoSource(true);
    mScreenVideoSource.setVideoProcessor(mScreenShareProcessor);
    mScreenTextureHelper = SurfaceTextureHelper.create("ScreenCaptureThread", getEglContext());
    mScreenCapturer.initialize(mScreenTextureHelper, context, mScreenVideoSource.getCapturerObserver());
    startScreenCapture();
    return getSharedPeerConnectionFactory(context).createVideoTrack(id, mScreenVideoSource);
  }

  public void setOnFrameCapturedListener(OnFrameCapturedListener listener) {
    mCustomVideoProcessor.setOnFrameCapturedListener(listener);
  }

  /** Sends a processed camera frame (NV21) on to the camera track. */
  public void setFrameData(byte[] data, int width, int height, int rotation, long timestampNs) {
    mCustomVideoProcessor.setFrameData(data, width, height, rotation, timestampNs);
  }

  public void startCapture() {
    if (mCamCapture == null || mCapturing) {
      return;
    }
    // For example, with null options the camera runs at 960x540 and RoomOptions.FPS.
    int width = mRoomOptions != null ? mRoomOptions.getCameraWidth() : 960;
    int height = mRoomOptions != null ? mRoomOptions.getCameraHeight() : 540;
    int fps = mRoomOptions != null ? mRoomOptions.getFps() : RoomOptions.FPS;
    mCamCapture.startCapture(width, height, fps);
    mCapturing = true;
  }

  public void stopCapture() {
    if (mCamCapture == null || !mCapturing) {
      return;
    }
    try {
      // stopCapture can be interrupted. The thread's interrupt flag is restored, and the state is
      // still marked as stopped.
      mCamCapture.stopCapture();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    mCapturing = false;
  }

  public void startScreenCapture() {
    if (mScreenCapturer == null) {
      return;
    }
    int width = mRoomOptions != null ? mRoomOptions.getScreenShareWidth() : 540;
    int height = mRoomOptions != null ? mRoomOptions.getScreenShareHeight() : 960;
    int fps = mRoomOptions != null ? mRoomOptions.getScreenShareFps() : RoomOptions.SCREEN_SHARE_FPS;
    mScreenCapturer.startCapture(width, height, fps);
    // The processor's flag is raised only after the capturer has started.
    if (mScreenShareProcessor != null) {
      mScreenShareProcessor.setStartCapture(true);
    }
  }

  public void stopScreenCapture() {
    // The flag is lowered before the capturer stops, the reverse of the order in
    // startScreenCapture.
    if (mScreenShareProcessor != null) {
      mScreenShareProcessor.setStartCapture(false);
    }
    if (mScreenCapturer != null) {
      try {
        mScreenCapturer.stopCapture();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public void switchCam(CameraVideoCapturer.CameraSwitchHandler handler) {
    // Without a capturer, the handler, if one is given, receives an error instead of a switch.
    if (mCamCapture == null) {
      if (handler != null) {
        handler.onCameraSwitchError("camera not started");
      }
      return;
    }
    mCamCapture.switchCamera(handler);
  }

  public void disposeCamCapture() {
    if (mCamCapture != null) {
      // Capture is stopped before the capturer is disposed. The texture helper is released only
      // together with a capturer.
      stopCapture();
      mCamCapture.dispose();
      mCamCapture = null;
      if (mCamTextureHelper != null) {
        mCamTextureHelper.dispose();
        mCamTextureHelper = null;
      }
    }
  }

  public void disposeVideoSource() {
    if (mVideoSource != null) {
      mVideoSource.dispose();
      mVideoSource = null;
    }
  }

  private void disposeScreenCapture() {
    stopScreenCapture();
    if (mScreenCapturer != null) {
      mScreenCapturer.dispose();
      mScreenCapturer = null;
    }
    if (mScreenVideoSource != null) {
      mScreenVideoSource.dispose();
      mScreenVideoSource = null;
    }
    if (mScreenTextureHelper != null) {
      mScreenTextureHelper.dispose();
      mScreenTextureHelper = null;
    }
  }

  public void dispose() {
    Logger.d(TAG, "dispose()");
    disposeCamCapture();
    disposeVideoSource();
    disposeScreenCapture();
    if (mAudioSource != null) {
      mAudioSource.dispose();
      mAudioSource = null;
    }
    if (mCustomizedAudioSource != null) {
      mCustomizedAudioSource.dispose();
      mCustomizedAudioSource = null;
    }
    // The custom track reference is dropped without calling dispose on it.
    mCustomizedAudioTrack = null;
    if (mPeerConnectionFactory != null) {
      mPeerConnectionFactory.dispose();
      mPeerConnectionFactory = null;
    }
  }
}
