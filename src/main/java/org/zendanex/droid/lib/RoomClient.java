/*
 * Runs one client's session in a media room. It opens a signalling connection, loads a media
 * Device from the server's RTP capabilities and builds one send and one receive transport. It then
 * creates, pauses, resumes and closes local mic, camera and screen-share producers, and it builds
 * consumers for remote media. Public methods mostly post work to mWorkHandler, where the *Impl
 * methods run in posting order and make blocking syncRequest calls. Results are posted to
 * mMainHandler, which updates the shared RoomState singleton and its listeners. The expected order
 * is constructor, join(), then peerListener.onOpen queuing joinImpl; close() ends the session by
 * quitting the worker looper, after which posted work is no longer delivered.
 */
package org.zendanex.droid.lib;

import static org.zendanex.droid.lib.JsonUtils.jsonPut;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zendanex.sdk.im.message.entity.Message;
import com.zendanex.sdk.listener.ConnectionStateListener;
import com.zendanex.sdk.listener.ConnectionStateListener.ConnectionState;

import errors.ErrorFormatter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import meeting.listener.BooleanCallback;
import meeting.listener.BooleanStateListener;
import meeting.listener.CloseListener;
import meeting.listener.ConsumerListener;
import meeting.listener.ExtraDataListener;
import meeting.listener.JsonCallback;
import meeting.listener.MeListener;
import meeting.listener.MessageListener;
import meeting.listener.NotifyListener;
import meeting.listener.PeerConnectionListener;
import meeting.listener.PeerListener;
import meeting.listener.PeerStateListener;
import meeting.listener.ProducerListener;
import meeting.listener.ScreenShareListener;

import message.MessageSendListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zendanex.droid.Consumer;
import org.zendanex.droid.Device;
import org.zendanex.droid.Logger;
import org.zendanex.droid.ZendanexException;
import org.zendanex.droid.PeerConnection.Options;
import org.zendanex.droid.Producer;
import org.zendanex.droid.RecvTransport;
import org.zendanex.droid.SendTransport;
import org.zendanex.droid.Transport;
import org.zendanex.droid.lib.CustomVideoProcessor.OnFrameCapturedListener;
import org.zendanex.droid.lib.enumeration.Language;
import org.zendanex.droid.lib.enumeration.MediaKind;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.DeviceInfo;
import org.zendanex.droid.lib.model.Me;
import org.zendanex.droid.lib.model.Notify;
import org.zendanex.droid.lib.model.Peers;
import org.zendanex.droid.lib.model.Producers;
import org.zendanex.droid.lib.model.RoomInfo;
import org.zendanex.droid.lib.producer.BaseProducerHandler.IProvider;
import org.zendanex.droid.lib.producer.ProducerAppDataBuilder;
import org.zendanex.droid.lib.producer.customizedaudio.CustomizedAudioProducerHandler;
import org.zendanex.droid.lib.producer.customizedaudio.ICustomizedAudioProducerHandler;
import org.zendanex.droid.lib.socket.WebSocketTransport;
import org.zendanex.droid.lib.util.RtpParametersEncodingUtil;
import org.protoojs.droid.Peer;
import org.protoojs.droid.ProtooException;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer.CameraSwitchHandler;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioRecord;

import app.state.RoomState;

/**
 * mWorkHandler, mMainHandler and handleNotification are not declared in this class, so they come
 * from RoomMessageHandler. Every worker-side method below relies on mWorkHandler running its tasks
 * one at a time, in the order they were posted.
 */
public class RoomClient extends RoomMessageHandler {

  private static final String TAG = "RoomClient";

  /**
   * Holds the Rx subscriptions of the asynchronous connectWebRtcTransport requests made by both
   * transport listeners. close() disposes all of them at once.
   */
  private final CompositeDisposable mCompositeDisposable;
  // protoo-client Protoo instance.
  private Protoo mProtoo;
  // zendanex-client Device instance.
  private Device mZendanexDevice;
  // common
  private PeerConnectionUtils mPeerConnectionUtils;
  private final Context mContext;
  // Closed flag.
  private volatile boolean mClosed;
  private String mAppVersion;

  // Transport
  private SendTransport mSendTransport;
  private RecvTransport mRecvTransport;
  // Micphone
  private AudioTrack mLocalAudioTrack;
  private Producer mMicProducer;
  // CustomizedAudio
  private ICustomizedAudioProducerHandler mCustomizedAudioProducerHandler = null;
  // Cam
  private VideoTrack mLocalVideoTrack;
  private Producer mCamProducer;

  //screenShare
  private VideoTrack mLocalScreenVideoTrack;
  private Producer mScreenShareProducer;
  /**
   * Notified once the constructor's worker task has built mPeerConnectionUtils. A listener set
   * after that point is served instead by setPeerConnectionUtilsCreateListener.
   */
  private PeerConnectionListener mPeerConnectionUtilsCreateListener;

  public RoomClient(
          Context context,
          String roomId,
          String peerId,
          String displayName,
          boolean interviewer,
          String appVersion,
          String deviceId,
          RoomOptions roomOptions) {
    mCompositeDisposable = new CompositeDisposable();

    // Only the application context is kept, so the client holds no reference to an Activity that
    // may have been passed in.
    mContext = context.getApplicationContext();
    // Init.
    mClosed = false;
    mAppVersion = appVersion;

    String protooUrl = UrlFactory.getProtooUrl(roomId, peerId);

    RoomInfo roomInfo = new RoomInfo(roomId, roomOptions, protooUrl);
    // RoomInfo and Me are stored in the process-wide RoomState singleton rather than in this
    // object. joinImpl and both create*Transport methods later read forceTcp, produce flags,
    // display name and device data from there.
    RoomState.getInstance().setRoomInfo(roomInfo);
    Me me = new Me(peerId, displayName, interviewer, deviceId, roomOptions.getDevice());
    RoomState.getInstance().setMe(me);

    // Only a connection-state listener registered before construction sees NEW. A listener set
    // afterwards through setConnectionStateListener first hears about CONNECTING from join().
    if (RoomState.getInstance().getConnectionStateListener() != null) {
      RoomState.getInstance().getConnectionStateListener()
              .onConnectionStateChanged(ConnectionState.NEW);
    }

    // Create PeerConnectionUtils on the worker thread.
    mWorkHandler.post(() -> {
      // This is the first task queued on mWorkHandler. Every later worker task, joinImpl included,
      // can therefore use mPeerConnectionUtils, because the queue runs tasks in order.
      mPeerConnectionUtils = new PeerConnectionUtils(context, roomOptions);
      if (mPeerConnectionUtilsCreateListener != null) {
        mPeerConnectionUtilsCreateListener.onPeerConnectionReady(mPeerConnectionUtils);
      }
    });
  }

  /**
   * Builds the appData JSON for the screen-share producer with MediaType.VIDEO_SHARED. Through
   * onProduce the server then receives it as appData for the producer, which keeps screen video
   * apart from camera video.
   */
  private String buildAppDataJsonForScreenShare() {
    return new ProducerAppDataBuilder().setMediaType(MediaType.VIDEO_SHARED).build();
  }

  /**
   * Delivers onClosed on mMainHandler and ignores a null listener. closeImpl calls it once the
   * session is torn down, and close() calls it directly when the client is already closed.
   */
  private void callbackRoomClosed(CloseListener roomClosedListener) {
    if (roomClosedListener != null) {
      mMainHandler.post(() -> {
        roomClosedListener.onClosed();
      });
    }
  }

  /**
   * Each unmet precondition (closed, producer already present, Device missing or not loaded, video
   * not producible, no send transport) ends the call with only a log. Callers such as
   * resumeCamImpl must therefore still check mCamProducer afterwards. On success the producer is
   * added to RoomState on the main handler; on ZendanexException an error Notify is posted and the
   * track is disabled but kept.
   */
  @WorkerThread
  private void checkAndCreateCamProducer() {
    Logger.d(TAG, "checkAndCreateCamProducer()");
    try {
      if (mClosed) {
        return;
      }
      if (mCamProducer != null) {
        return;
      }
      if (mZendanexDevice == null) {
        Logger.e(TAG, "checkAndCreateCamProducer() mZendanexDevice is null>error!");
        return;
      }
      if (!mZendanexDevice.isLoaded()) {
        Logger.w(TAG, "checkAndCreateCamProducer() | not loaded");
        return;
      }
      if (!mZendanexDevice.canProduce("video")) {
        Logger.w(TAG, "checkAndCreateCamProducer() | cannot produce video");
        return;
      }
      if (mSendTransport == null) {
        Logger.w(TAG, "checkAndCreateCamProducer() | mSendTransport doesn't ready");
        return;
      }

      // The track outlives the producer. It is reused across create calls until disableCamImpl
      // or closeImpl releases it.
      if (mLocalVideoTrack == null) {
        mLocalVideoTrack = mPeerConnectionUtils.createVideoTrack(mContext, "cam");
        mLocalVideoTrack.setEnabled(true);
      }
      // Three encodings are passed to produce in this order. Their arguments go unchanged to
      // RtpParametersEncodingUtil, and setMaxSpatialLayer later adjusts the resulting producer.
      List encodings = new ArrayList<>();
      encodings.add(
              RtpParametersEncodingUtil.createRtpParametersEncoding(1.0, 1, 400000, 300000, 15, 3, 3.0, 0L, true));
      encodings.add(
              RtpParametersEncodingUtil.createRtpParametersEncoding(2.0, 1, 800000, 400000, 20, 3, 2.0, 1L, true));
      encodings.add(
              RtpParametersEncodingUtil.createRtpParametersEncoding(4.0, 1, 1300000, 800000, 25, 3, 1.0, 2L, true));

      Logger.d(TAG, "checkAndCreateCamProducer() | create mCamProducer start");
      // produce blocks. While it runs, the send transport calls sendTransportListener.onProduce,
      // which fetches the server-side producer id. The lambda is the transport-close callback: it
      // closes and clears mCamProducer, then removes the id from RoomState, skipping the removal
      // when the id is empty.
      mCamProducer = mSendTransport.produce(producer -> {
        Logger.e(TAG, "checkAndCreateCamProducer onTransportClose(), camProducer");
        String id = null;
        if (mCamProducer != null) {
          id = mCamProducer.getId();
          mCamProducer.close();
          mCamProducer = null;
        }
        if (!TextUtils.isEmpty(id)) {
          String finalId = id;
          mMainHandler.post(() -> {
            RoomState.getInstance().getProducers().removeProducer(finalId);
          });
        }
      }, mLocalVideoTrack, encodings, null, null);
      Logger.d(TAG,
              "checkAndCreateCamProducer() | create mCamProducer success"
                      + " mCamProducer="
                      + mCamProducer);
      // mCamProducer is read when this task runs on the main handler, not when it is posted. If a
      // transport-close callback cleared the field first, nothing is added.
      mMainHandler.post(() -> {
        if (mCamProducer != null) {
          RoomState.getInstance().getProducers().addProducer(new Producers.ProducerWrapper.Builder(mCamProducer,
                  MediaType.VIDEO).build());
        }
      });
    } catch (ZendanexException e) {
      e.printStackTrace();
      logError("checkAndCreateCamProducer() | failed:", e);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error", "Error enabling webcam: " + e.getMessage()));
        }
      });
      // On failure the track is only disabled, not disposed, so the next attempt reuses it through
      // the null check above.
      if (mLocalVideoTrack != null) {
        mLocalVideoTrack.setEnabled(false);
      }
    }
  }

  /**
   * Follows checkAndCreateCamProducer for audio. An existing producer makes the call a no-op, and
   * each missing prerequisite returns after a log. The mic track is created on first use and
   * reused after that.
   */
  @WorkerThread
  private void checkAndCreateMicProducer() {
    Logger.d(TAG, "checkAndCreateMicProducer()");
    try {
      if (mMicProducer != null) {
        return;
      }
      if (mZendanexDevice == null) {
        Logger.e(TAG, "checkAndCreateMicProducer() mZendanexDevice is null>error!");
        return;
      }
      if (!mZendanexDevice.isLoaded()) {
        Logger.w(TAG, "checkAndCreateMicProducer() | not loaded");
        return;
      }
      if (!mZendanexDevice.canProduce("audio")) {
        Logger.w(TAG, "checkAndCreateMicProducer() | cannot produce audio");
        return;
      }
      if (mSendTransport == null) {
        Logger.w(TAG, "checkAndCreateMicProducer() | mSendTransport doesn't ready");
        return;
      }

      if (mLocalAudioTrack == null) {
        mLocalAudioTrack = mPeerConnectionUtils.createAudioTrack(mContext, "mic");
        mLocalAudioTrack.setEnabled(true);
      }
      // Create mic producer.
      Logger.d(TAG, "checkAndCreateMicProducer() | create mMicProducer start");
      // Audio needs no encodings list. The codec options JSON asks for mono Opus with DTX and FEC
      // enabled and an opusMaxAverageBitrate of 40000. As with the camera, produce obtains the
      // producer id through onProduce.
      mMicProducer = mSendTransport
              .produce(producer -> {
                        Logger.e(TAG, "checkAndCreateMicProducer onTransportClose(), micProducer");
                        String id = null;
                        if (mMicProducer != null) {
                          id = mMicProducer.getId();
                          mMicProducer.close();
                          mMicProducer = null;
                        }
                        if (!TextUtils.isEmpty(id)) {
                          String finalId = id;
                          mMainHandler.post(() -> {
                            RoomState.getInstance().getProducers().removeProducer(finalId);
                          });
                        }
                      },
                      mLocalAudioTrack,
                      null,
                      "{\"opusStereo\":false,\"opusDtx\":true,\"opusFec\":true,"
                              + "\"opusMaxAverageBitrate\":40000}", null);

      Logger.d(TAG,
              "checkAndCreateMicProducer() | create mMicProducer success" + " mMicProducer="
                      + mMicProducer);
      mMainHandler.post(() -> {
        if (mMicProducer != null) {
          RoomState.getInstance().getProducers().addProducer(new Producers.ProducerWrapper.Builder(mMicProducer,
                  MediaType.AUDIO).build());
        }
      });
    } catch (ZendanexException e) {
      e.printStackTrace();
      logError("checkAndCreateMicProducer() | failed:", e);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error", "Error enabling microphone: " + e.getMessage()));
        }
      });
      if (mLocalAudioTrack != null) {
        mLocalAudioTrack.setEnabled(false);
      }
    }
  }

  /**
   * Unlike the camera path, the screen track is rebuilt on every call. Any previous track is
   * disabled and disposed, and a fresh one is created from resultData. openScreenShareImpl calls
   * this only when mScreenShareProducer is null.
   */
  @WorkerThread
  private void checkAndRefreshScreenShareProducer(Intent resultData) {
    Logger.d(TAG, "checkAndRefreshScreenShareProducer()");
    try {
      if (mClosed) {
        return;
      }

      if (mZendanexDevice == null) {
        Logger.e(TAG, "checkAndRefreshScreenShareProducer() mZendanexDevice is null>error!");
        return;
      }
      if (!mZendanexDevice.isLoaded()) {
        Logger.w(TAG, "checkAndRefreshScreenShareProducer() | not loaded");
        return;
      }
      if (!mZendanexDevice.canProduce("video")) {
        Logger.w(TAG, "checkAndRefreshScreenShareProducer() | cannot produce video");
        return;
      }
      if (mSendTransport == null) {
        Logger.w(TAG, "checkAndRefreshScreenShareProducer() | mSendTransport doesn't ready");
        return;
      }

      // Create Screenshare video producer.
      if (mLocalScreenVideoTrack != null) {
        mLocalScreenVideoTrack.setEnabled(false);
        mLocalScreenVideoTrack.dispose();
      }
      mLocalScreenVideoTrack = mPeerConnectionUtils
              .createVideoTrackForScreen(mContext, "screen", resultData);
      mLocalScreenVideoTrack.setEnabled(true);

      // The appData built by buildAppDataJsonForScreenShare is the last argument here, so it
      // reaches onProduce with the producer request. The close callback clears
      // mScreenShareProducer and removes its id from RoomState, just as the camera's callback
      // does.
      mScreenShareProducer = mSendTransport
              .produce(producer -> {
                        Logger.e(TAG,
                                "checkAndRefreshScreenShareProducer onTransportClose(), mScreenShareProducer");
                        String id = null;
                        if (mScreenShareProducer != null) {
                          id = mScreenShareProducer.getId();
                          mScreenShareProducer.close();
                          mScreenShareProducer = null;
                        }
                        if (!TextUtils.isEmpty(id)) {
                          String finalId = id;
                          mMainHandler.post(() -> {
                            RoomState.getInstance().getProducers().removeProducer(finalId);
                          });
                        }
                      },
                      mLocalScreenVideoTrack,
                      null,
                      null,
                      null,
                      buildAppDataJsonForScreenShare());

      mMainHandler.post(() -> {
        if (mScreenShareProducer != null) {
          RoomState.getInstance().getProducers().addProducer(new Producers.ProducerWrapper.Builder(mScreenShareProducer,
                  MediaType.VIDEO_SHARED).build());
        }
      });
    } catch (ZendanexException e) {
      e.printStackTrace();
      logError("checkAndRefreshScreenShareProducer() | failed:", e);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error", "Error enabling screen capture: " + e.getMessage()));
        }
      });
      if (mLocalScreenVideoTrack != null) {
        mLocalScreenVideoTrack.setEnabled(false);
      }
    }
  }

  /**
   * Only the exact string "failed" triggers a restart; every other state is just logged. Both
   * transport listeners route here, and restartIce restarts both transports whichever one failed,
   * while transportType appears only in the log.
   */
  private void checkIfRestartIceByConnectionState(String transportType, String connectionState) {
    Logger.d(TAG,
            "checkIfRestartIceByConnectionState() | transportType=" + transportType + ",connectionState="
                    + connectionState);
    if ("failed".equals(connectionState)) {
      restartIce();
    }
  }

  /**
   * Closes the producer locally, removes it from RoomState and then sends closeProducer to the
   * server. When stopScreenCap is false the screen capturer keeps running. The track itself is
   * left alone: the next checkAndRefreshScreenShareProducer disposes it, and so does
   * disposeVideoTrack during close.
   */
  @WorkerThread
  private void closeScreenShareImpl(boolean stopScreenCap) {
    Logger.d(TAG, "closeScreenShareImpl() stopCapture："+stopScreenCap);
    if (mScreenShareProducer == null) {
      Logger.e(TAG, "closeScreenShareImpl() mScreenShareProducer is null");
      return;
    }

    if (stopScreenCap && mPeerConnectionUtils != null) {
      mPeerConnectionUtils.stopScreenCapture();
    }
    mScreenShareProducer.close();

    // The id is still read from the producer after close().
    String id = mScreenShareProducer.getId();
    mMainHandler.post(() -> {
      RoomState.getInstance().getProducers().removeProducer(id);
      // The field is cleared inside the main-handler task, after the RoomState removal, not on
      // this worker thread.
      mScreenShareProducer = null;
    });

    try {
      mProtoo.syncRequest(
              "closeProducer", req -> jsonPut(req, "producerId", id));
    } catch (Exception e) {
      e.printStackTrace();
      logError("closeScreenShareImpl() | failed:", e);

      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error",
                          "Error pausing server-side screen share Producer: " + e.getMessage()));
        }
      });
    }
  }

  /**
   * Sends a blocking createWebRtcTransport request for a transport that consumes but does not
   * produce. forceTcp falls back to false when RoomInfo or RoomOptions is missing. The response
   * fields are passed on as raw JSON strings, and optString yields "" for any missing key.
   */
  @WorkerThread
  private void createRecvTransport() throws JSONException, ProtooException {
    Logger.d(TAG, "createRecvTransport()");

    String res = mProtoo.syncRequest(
            "createWebRtcTransport",
            req -> {
              RoomInfo roomInfo = RoomState.getInstance().getRoomInfo();
              boolean isForceTcp = false;
              if (roomInfo != null) {
                RoomOptions roomOptions = roomInfo.getRoomOptions();
                if (roomOptions != null) {
                  isForceTcp = roomOptions.isForceTcp();
                } else {
                  Logger.e(TAG, "createRecvTransport() roomOptions is null>error!");
                }
              } else {
                Logger.e(TAG, "createRecvTransport() roomInfo is null>error!");
              }
              jsonPut(req, "forceTcp", isForceTcp);
              jsonPut(req, "producing", false);
              jsonPut(req, "consuming", true);
              jsonPut(req, "sctpCapabilities", "");
            });
    JSONObject info = new JSONObject(res);
    Logger.d(TAG, "device#createRecvTransport() " + info);

    String id = info.optString("id");
    String iceParameters = info.optString("iceParameters");
    String iceCandidates = info.optString("iceCandidates");
    String dtlsParameters = info.optString("dtlsParameters");
    String sctpParameters = info.optString("sctpParameters");
    // When the response carries no sctpParameters (optString gives ""), a fixed default JSON
    // string is passed instead, so createRecvTransport never receives an empty value here.
    if (TextUtils.isEmpty(sctpParameters)) {
      sctpParameters = "{\"port\" : 5000,\"OS\"   : 1024,\"MIS\"  : 1024,\"maxMessageSize\" : 65536}";
    }

    // recvTransportListener receives this transport's DTLS connect and connection-state events.
    // onNewConsumer needs this field set before it can consume.
    mRecvTransport = mZendanexDevice.createRecvTransport(
            recvTransportListener,
            id,
            iceParameters,
            iceCandidates,
            dtlsParameters,
            sctpParameters);
  }

  /**
   * Mirrors createRecvTransport with producing true and consuming false. The resulting transport
   * reports to sendTransportListener, whose onProduce supplies server producer ids whenever a
   * producer is created on it.
   */
  @WorkerThread
  private void createSendTransport() throws JSONException, ProtooException {
    Logger.d(TAG, "createSendTransport()");

    String res = mProtoo.syncRequest(
            "createWebRtcTransport",
            req -> {
              RoomInfo roomInfo = RoomState.getInstance().getRoomInfo();
              boolean forceTcp = false;
              if (roomInfo != null) {
                RoomOptions roomOptions = roomInfo.getRoomOptions();
                if (roomOptions != null) {
                  forceTcp = roomOptions.isForceTcp();
                } else {
                  Logger.e(TAG, "createSendTransport() roomOptions is null>error!");
                }
              } else {
                Logger.e(TAG, "createSendTransport() roomInfo is null>error!");
              }
              jsonPut(req, "forceTcp", forceTcp);
              jsonPut(req, "producing", true);
              jsonPut(req, "consuming", false);
              jsonPut(req, "sctpCapabilities", "");
            });
    JSONObject info = new JSONObject(res);
    Logger.d(TAG, "device#createSendTransport() " + info);

    String id = info.optString("id");
    String iceParameters = info.optString("iceParameters");
    String iceCandidates = info.optString("iceCandidates");
    String dtlsParameters = info.optString("dtlsParameters");
    String sctpParameters = info.optString("sctpParameters");
    if (TextUtils.isEmpty(sctpParameters)) {
      sctpParameters = "{\"port\" : 5000,\"OS\"   : 1024,\"MIS\"  : 1024,\"maxMessageSize\" : 65536}";
    }

    mSendTransport = mZendanexDevice.createSendTransport(
            sendTransportListener,
            id,
            iceParameters,
            iceCandidates,
            dtlsParameters,
            sctpParameters);
  }

  /**
   * A full teardown, unlike pauseCamImpl: local producer, RoomState entry, server producer, camera
   * track, capturer and video source. mCamProducer is nulled on this thread right away, so a later
   * checkAndCreateCamProducer in the queue builds a new producer and a new track. A failed server
   * request only posts a notification, and the local teardown still proceeds.
   */
  @WorkerThread
  private void disableCamImpl() {
    Logger.d(TAG, "disableCamImpl()");
    // 需要关闭后端Producer
    if (mCamProducer == null) {
      return;
}
    mCamProducer.close();
    // The id stays readable after close() and is captured before the field is cleared.
    String id = mCamProducer.getId();
    mCamProducer = null;
    mMainHandler.post(() -> {
      RoomState.getInstance().getProducers().removeProducer(id);
    });
    try {
      mProtoo.syncRequest(
              "closeProducer", req -> jsonPut(req, "producerId", id));
    } catch (Exception e) {
      e.printStackTrace();
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error",
                          "Error closing server-side webcam Producer: " + e.getMessage()));
        }
      });
    }

    // Dispose camera track.
    if (mLocalVideoTrack != null) {
      mLocalVideoTrack.setEnabled(false);
      mLocalVideoTrack.dispose();
      mLocalVideoTrack = null;
    }
    // 关闭camCapturer
    if (mPeerConnectionUtils != null) {
      mPeerConnectionUtils.disposeCamCapture();
      mPeerConnectionUtils.disposeVideoSource();
    }
  }

  /**
   * Closes the mic producer locally, in RoomState and on the server, but keeps mLocalAudioTrack.
   * That track is released only in closeImpl. A server failure only posts an error Notify.
   */
  @WorkerThread
  private void disableMicImpl() {
    Logger.d(TAG, "disableMicImpl()");
    if (mMicProducer == null) {
      return;
    }
    mMicProducer.close();

    String id = mMicProducer.getId();
    mMainHandler.post(() -> {
      RoomState.getInstance().getProducers().removeProducer(id);
      mMicProducer = null;
    });
    try {
      mProtoo.syncRequest(
              "closeProducer", req -> jsonPut(req, "producerId", id));
    } catch (Exception e) {
      e.printStackTrace();
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error",
                          "Error closing server-side mic Producer: " + e.getMessage()));
        }
      });
    }
  }

  /**
   * Both transports are closed before either is disposed, and the Device that created them is
   * disposed last. Nulling the fields lets the checks in closeImpl and elsewhere treat them as
   * gone.
   */
  @WorkerThread
  private void disposeTransportDevice() {
    Logger.d(TAG, "disposeTransportDevice()");
    // Close zendanex Transports.
    if (mSendTransport != null) {
      mSendTransport.close();
    }

    if (mRecvTransport != null) {
      mRecvTransport.close();
    }
    // Dispose zendanex Transports and Device.
    if (mSendTransport != null) {
      mSendTransport.dispose();
      mSendTransport = null;
    }

    if (mRecvTransport != null) {
      mRecvTransport.dispose();
      mRecvTransport = null;
    }

    if (mZendanexDevice != null) {
      mZendanexDevice.dispose();
      mZendanexDevice = null;
    }
  }

  /**
   * 释放视频Track（设置mLocalVideoTrack和mLocalScreenVideoTrack为null）
   */
  private void disposeVideoTrack() {
    // Called only from closeImpl. The camera track may already be null when disableCamImpl ran
    // earlier, and the screen track is disposed here whether or not screen share is still open.
    Logger.d(TAG, "disposeVideoTrack()");
    if (mLocalVideoTrack != null) {
      mLocalVideoTrack.setEnabled(false);
      mLocalVideoTrack.dispose();
      mLocalVideoTrack = null;
    }

    if (mLocalScreenVideoTrack != null) {
      mLocalScreenVideoTrack.setEnabled(false);
      mLocalScreenVideoTrack.dispose();
      mLocalScreenVideoTrack = null;
    }
  }

  /**
   * Sends a blocking "produce" request built by requestData and returns the server's "id". On a
   * signalling or JSON error it returns "", and it also returns "" when the response lacks "id".
   * The value goes straight back to the transport through onProduce.
   */
  private String fetchProduceId(Protoo.RequestGenerator requestData) {
    Logger.d(TAG, "fetchProduceId:()");
    String id = "";
    try {
      String res = mProtoo.syncRequest("produce", requestData);
      JSONObject info = new JSONObject(res);
      id = info.optString("id");
    } catch (ProtooException | JSONException e) {
      e.printStackTrace();
      logError("send produce request failed", e);
    }

    return id;
  }

  /**
   * Rewrites the router capabilities before Device.load. For example, headerExtensions
   * [{"uri":"urn:3gpp:video-orientation",...},{"uri":"x"}] becomes the same array in the same
   * order, with "direction":"sendonly" set on the first entry. A missing or empty array leaves the
   * object reserialized without changes. Any exception, such as a non-object entry, is logged and
   * the original string is returned.
   */
  private String filterRTPVideoOrientation(String inputRtpCapabilities) {
    String outputRtpCapabilities = inputRtpCapabilities;
    try {
      JSONObject inputRtpCapabilitiesJO = new JSONObject(inputRtpCapabilities);
      JSONArray inputHeaderExtensionsJa = inputRtpCapabilitiesJO.optJSONArray("headerExtensions");
      JSONArray outputHeaderExtensionsJa = new JSONArray();
      if (inputHeaderExtensionsJa != null && inputHeaderExtensionsJa.length() > 0) {
        for (int i = 0; i < inputHeaderExtensionsJa.length(); i++) {
          JSONObject headerExtensionJo = inputHeaderExtensionsJa.optJSONObject(i);
          if ("urn:3gpp:video-orientation".equals(headerExtensionJo.optString("uri"))) {
            headerExtensionJo.put("direction", "sendonly");
          }
          // Putting at the current length appends, so the output array keeps the input order.
          outputHeaderExtensionsJa.put(outputHeaderExtensionsJa.length(), headerExtensionJo);
        }
        inputRtpCapabilitiesJO.put("headerExtensions", outputHeaderExtensionsJa);
      }
      outputRtpCapabilities = inputRtpCapabilitiesJO.toString();
    } catch (Exception e) {
      Logger.e(TAG, ErrorFormatter.format(e));
    }
    return outputRtpCapabilities;
  }

  /**
   * Runs the whole join sequence on the worker: load the Device once, replace both transports,
   * send "join", publish the room state and then start the mic and camera that RoomOptions asks
   * for. onOpen posts it each time the signalling socket opens, so a reconnect runs the sequence
   * again. Any exception ends it with an error Notify and FAILURE.
   */
  @WorkerThread
  private void joinImpl() {
    Logger.d(TAG, "joinImpl()");

    try {
      // Create zendanex Device if it has not been created yet.
      if (mZendanexDevice == null) {
        // The Device is created and loaded only while mZendanexDevice is null, so a rejoin reuses
        // it. The factory comes from mPeerConnectionUtils, which the constructor's earlier worker
        // task has already built.
        String routerRtpCapabilities = mProtoo.syncRequest("getRouterRtpCapabilities");
        Logger.d(TAG, "joinImpl() routerRtpCapabilities=" + routerRtpCapabilities);
        String filterRTPVideoOrientationRtp = filterRTPVideoOrientation(routerRtpCapabilities);
        Logger.d(TAG, "joinImpl() filterRTPVideoOrientationRtp=" + filterRTPVideoOrientationRtp);
        Options needOptions = new Options();
        needOptions.setFactory(mPeerConnectionUtils.getSharedPeerConnectionFactory(mContext));
        mZendanexDevice = new Device();
        mZendanexDevice.load(filterRTPVideoOrientationRtp, needOptions);
      }
      final String rtpCapabilities = mZendanexDevice.getRtpCapabilities();

      // Transports from an earlier join are released before new ones are created.
      if (mSendTransport != null) {
        mSendTransport.close();
        mSendTransport.dispose();
        mSendTransport = null;
      }
      if (mRecvTransport != null) {
        mRecvTransport.close();
        mRecvTransport.dispose();
        mRecvTransport = null;
      }

      // Create zendanex Transport for sending.
      createSendTransport();

      // Create zendanex Transport for receiving.
      createRecvTransport();

      // Join now into the room.
      String res = mProtoo.syncRequest(
              "join", req -> {
                Me me = RoomState.getInstance().getMe();
                String displayName = null;
                DeviceInfo deviceInfo = null;
                boolean isInterviewer = false;
                String deviceId = null;
                if (me != null) {
                  displayName = me.getDisplayName();
                  deviceInfo = me.getDevice();
                  isInterviewer = me.isInterviewer();
                  deviceId = me.getDeviceId();
                }
                // Me fields fall back to null and false when Me is missing. isInterviewer is sent
                // as 1 or 0, and device is sent as "" when absent. rtpCapabilities comes from the
                // loaded Device, and appData carries mAppVersion under "version".
                jsonPut(req, "displayName", displayName);
                jsonPut(req, "isInterviewer", isInterviewer ? 1 : 0);
                jsonPut(req, "deviceId", deviceId);
                jsonPut(req, "device", deviceInfo == null ? "" : deviceInfo.toJSONObject());
                jsonPut(req, "rtpCapabilities", JsonUtils.toJsonObject(rtpCapabilities));
                jsonPut(req, "sctpCapabilities", "");
                JSONObject appData = new JSONObject();
                jsonPut(appData, "version", mAppVersion);
                jsonPut(req, "appData", appData);
              });
      // These notifications run only when the join request returned without throwing; otherwise
      // control goes to the catch block, which reports FAILURE instead of CONNECTED.
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance()
                  .getMediaListener()
                  .onNotify(new Notify("info", "You are in the room!"));
        }

        if (RoomState.getInstance().getStatsListener() != null) {
          RoomState.getInstance().getStatsListener().onMeUpdated(RoomState.getInstance().getMe());
        }

        if (RoomState.getInstance().getConnectionStateListener() != null) {
          RoomState.getInstance().getConnectionStateListener()
                  .onConnectionStateChanged(ConnectionState.CONNECTED);
        }
      });

      JSONObject resObj = JsonUtils.toJsonObject(res);
      JSONArray peers = resObj.optJSONArray("peers");
      Logger.d(TAG, "joinImpl() peers=" + peers);
      Peers peerInfos = RoomState.getInstance().getPeers();
      // The loop condition also covers a response without a "peers" array. Each peerJson is
      // captured per iteration, so the posted tasks add peers in the response's order.
      for (int i = 0; peers != null && i < peers.length(); i++) {
        JSONObject peerJson = peers.getJSONObject(i);
        mMainHandler.post(() -> {
          String peerId = peerJson.optString("id");
          peerInfos.addPeer(peerId, peerJson);
        });
      }

      // These flags reflect what the Device can produce and are sent to the transport listener no
      // matter what the room options say. The options below decide whether production actually
      // starts.
      final boolean canSendMic = mZendanexDevice.canProduce("audio");
      final boolean canSendCam = mZendanexDevice.canProduce("video");
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getTransportListener() != null) {
          RoomState.getInstance().getTransportListener().onVideoStateChanged(canSendCam);
          RoomState.getInstance().getTransportListener().onAudioStateChanged(canSendMic);
        }
      });

      RoomInfo roomInfo = RoomState.getInstance().getRoomInfo();
      // Both flags default to true, so a missing RoomInfo or RoomOptions still starts mic and
      // camera.
      boolean canProduceMic = true;
      boolean canProduceCam = true;
      if (roomInfo != null) {
        RoomOptions roomOptions = roomInfo.getRoomOptions();
        if (roomOptions != null) {
          canProduceMic = roomOptions.isProduceAudio();
          canProduceCam = roomOptions.isProduceVideo();
        } else {
          Logger.e(TAG, "joinImpl() roomOptions is null>error!");
        }
      } else {
        Logger.e(TAG, "joinImpl() roomInfo is null>error!");
      }

      if (canProduceMic) {
        // unmuteMicImpl(true) creates the mic producer when absent and then unmutes it.
        // resumeCamImpl(true) below does the same for the camera.
        unmuteMicImpl(true);
      }
      if (canProduceCam) {
        resumeCamImpl(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
      logError("joinRoom() failed:", e);
      mMainHandler.post(() -> {
        String serializedMessage = ErrorFormatter.format(e);
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(
                          new Notify("error", "Could not join the room: " + serializedMessage)
                  );
        }
        Logger.d(TAG, "joinImpl : join failed change connection state to failure, trigger rejoin");
        if (RoomState.getInstance().getConnectionStateListener() != null) {
          RoomState.getInstance().getConnectionStateListener()
                  .onConnectionStateChanged(ConnectionState.FAILURE);
        }
      });
    }
  }

  /**
   * Receives Protoo connection events and server messages. Lifecycle events are turned into
   * RoomState notifications on the main handler, while requests and notifications are moved to the
   * worker queue.
   */
  private final Peer.Listener peerListener = new Peer.Listener() {
    @Override
    public void onOpen() {
      Logger.d(TAG, "Protoo Listener:onOpen()");
      mWorkHandler.post(RoomClient.this::joinImpl);
    }

    @Override
    public void onFail() {
      Logger.d(TAG, "Protoo Listener:onFail()");
      // A failed connection attempt is reported as FAILURE, the same state a failed joinImpl
      // produces.
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error", "WebSocket connection failed"));
        }

        if (RoomState.getInstance().getConnectionStateListener() != null) {
          RoomState.getInstance().getConnectionStateListener()
                  .onConnectionStateChanged(ConnectionState.FAILURE);
        }
      });
    }

    @Override
    public void onDisconnected() {
      Logger.d(TAG, "Protoo Listener:onDisconnected()");
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error", "WebSocket disconnected"));
        }
        if (RoomState.getInstance().getConnectionStateListener() != null) {
          RoomState.getInstance().getConnectionStateListener()
                  .onConnectionStateChanged(ConnectionState.DISCONNECTED);
        }
      });
    }

    @Override
    public void onClose() {
      Logger.d(TAG, "Protoo Listener:onClose()");
      // close() closes mProtoo after setting mClosed, so a deliberate leave returns here. That way
      // it reports neither "WebSocket closed" nor CLOSED.
      if (mClosed) {
        return;
      }
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error", "WebSocket closed"));
        }

        if (RoomState.getInstance().getConnectionStateListener() != null) {
          RoomState.getInstance().getConnectionStateListener()
                  .onConnectionStateChanged(ConnectionState.CLOSED);
        }
      });
    }

    @Override
    public void onClosing(int code) {
      Logger.d(TAG, "Protoo Listener:onClosing() | code=" + code);
      // 4000: closed by the protoo server
      if (code == 4000) {
        // Only this code maps to CLOSED_BY_PROTOO_SERVER; any other code is just logged here.
        mMainHandler.post(() -> {
          if (RoomState.getInstance().getConnectionStateListener() != null) {
            RoomState.getInstance().getConnectionStateListener()
                    .onConnectionStateChanged(ConnectionState.CLOSED_BY_PROTOO_SERVER);
          }
        });
      }

    }

    @Override
    public void onRequest(@NonNull org.protoojs.droid.Message.Request request,
            @NonNull Peer.ServerRequestHandler handler) {
      Logger.d(TAG, "Protoo Listener:onRequest() " + request.getData().toString());
      // Handled on the worker queue, so onNewConsumer runs after any queued joinImpl has set
      // mRecvTransport. Only "newConsumer" is served, and any other method is rejected with 403.
      // Exceptions are only logged.
      mWorkHandler.post(() -> {
        try {
          switch (request.getMethod()) {
            case "newConsumer": {
              onNewConsumer(request, handler);
              break;
            }
            default: {
              handler.reject(403, "unknown protoo request.method " + request.getMethod());
              Logger.w(TAG, "unknown protoo request.method " + request.getMethod());
            }
          }
        } catch (Exception e) {
          Logger.e(TAG, "handleRequestError.", e);
        }
      });
    }

    @Override
    public void onNotification(@NonNull org.protoojs.droid.Message.Notification notification) {
      String method = notification.getMethod();
      // activeSpeaker notifications are dropped before logging and never reach handleNotification.
      if ("activeSpeaker".equals(method)) {
        return;
      }
      Logger.d(TAG, "Protoo Listener:onNotification() " + method + ", "
              + notification.getData().toString());
      mWorkHandler.post(() -> {
        try {
          handleNotification(notification);
        } catch (Exception e) {
          Logger.e(TAG, "handleNotification error.", e);
        }
      });
    }
  };

  private void logError(String message, Throwable e) {
    Logger.e(TAG, message, e);
  }

  /**
   * Both outcomes post onResult(false), which ends the in-progress state that changeCam set with
   * onResult(true), before the caller's handler runs on the main handler. The error path also
   * posts an error Notify.
   */
  private void changeCamImpl(final CameraSwitchHandler handler) {

    mPeerConnectionUtils.switchCam(new CameraSwitchHandler() {
      @Override
      public void onCameraSwitchDone(boolean isFrontFacing) {
        Logger.w(TAG, "changeCam() | onCameraSwitchDone isFrontFacing=" + isFrontFacing);
        mMainHandler.post(() -> {
          if (RoomState.getInstance().getRoomListener() != null) {
            RoomState.getInstance().getRoomListener().onResult(false);
          }
          if (handler != null) {
            handler.onCameraSwitchDone(isFrontFacing);
          }
        });
      }

      @Override
      public void onCameraSwitchError(String errorDescription) {
        Logger.w(TAG, "changeCam() | error=" + errorDescription);

        mMainHandler.post(() -> {
          if (RoomState.getInstance().getRoomListener() != null) {
            RoomState.getInstance().getRoomListener().onResult(false);
          }
          if (handler != null) {
            handler.onCameraSwitchError(errorDescription);
          }

          if (RoomState.getInstance().getMediaListener() != null) {
            RoomState.getInstance().getMediaListener()
                    .onNotify(new Notify("error", "Could not change cam: " + errorDescription));
          }
        });
      }
    });
  }

  /**
   * Releases everything in a fixed order: transports and Device, the customized audio handler,
   * audio and video tracks, producers, screen capture, then PeerConnectionUtils. The closed
   * callback is posted to the main handler before the worker looper quits. Quitting comes last, so
   * the teardown finishes before later posts stop being delivered.
   */
  private void closeImpl(CloseListener roomClosedListener) {
    disposeTransportDevice();
    if (mCustomizedAudioProducerHandler != null) {
      mCustomizedAudioProducerHandler.disable();
    }
    try {
      if (mLocalAudioTrack != null) {
        mLocalAudioTrack.setEnabled(false);
        mLocalAudioTrack.dispose();
        mLocalAudioTrack = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    disposeVideoTrack();
    if (mMicProducer != null) {
      mMicProducer.close();
      mMicProducer = null;
    }
    if (mCamProducer != null) {
      mCamProducer.close();
      mCamProducer = null;
    }
    if (mPeerConnectionUtils != null) {
      mPeerConnectionUtils.stopScreenCapture();
    }
    if (mScreenShareProducer != null) {
      mScreenShareProducer.close();
      mScreenShareProducer = null;
    }
    if (mPeerConnectionUtils != null) {
      mPeerConnectionUtils.dispose();
    }
    // The callback goes to mMainHandler, so quitting the worker looper on the next line does not
    // drop it.
    callbackRoomClosed(roomClosedListener);
    // Quit worker handler thread.
    mWorkHandler.getLooper().quit();
  }

  /**
   * WebRtcAudioRecord.setMicrophoneMute is static, so it mutes recording for the whole process,
   * not only this producer. Then come the local pause, track disable, RoomState update and a
   * server pauseProducer. A server failure only posts a Notify, and the local side stays paused.
   */
  @WorkerThread
  private void muteMicImpl() {
    Logger.d(TAG, "muteMicImpl()");

    if (mMicProducer == null) {
      Logger.e(TAG, "muteMicImpl() mMicProducer is null");
      return;
    }
    WebRtcAudioRecord.setMicrophoneMute(true);
    mMicProducer.pause();
    if (mLocalAudioTrack != null) {
      mLocalAudioTrack.setEnabled(false);
    }

    mMainHandler.post(() -> {
      if (mMicProducer != null) {
        RoomState.getInstance().getProducers().setProducerPaused(mMicProducer.getId());
      }
    });
    try {
      mProtoo.syncRequest("pauseProducer", req -> jsonPut(req, "producerId", mMicProducer.getId()));
    } catch (Exception er) {
      er.printStackTrace();
      logError("muteMic() | failed:", er);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error",
                          "Error pausing server-side mic Producer: " + er.getMessage()));
        }
      });
    }
  }

  /**
   * With createMicProducer true and no producer, one is built and then paused at once, so the room
   * gets a paused mic producer. If creation fails, muteMicImpl() logs the null producer and
   * returns.
   */
  @WorkerThread
  private void muteMicImpl(boolean createMicProducer) {
    Logger.d(TAG, "muteMicImpl() createMicProducer=" + createMicProducer);
    if (mMicProducer == null && createMicProducer) {
      checkAndCreateMicProducer();
    }
    muteMicImpl();
  }

  /**
   * Builds a local Consumer for a server "newConsumer" request and registers it with RoomState. An
   * unsupported kind or type returns before consuming, and no answer is sent to the handler.
   */
  private void onNewConsumer(org.protoojs.droid.Message.Request request,
          Peer.ServerRequestHandler response) {
    try {
      JSONObject data = request.getData();
      Logger.d(TAG, "onNewConsumer data=" + data);
      String peerId = data.optString("peerId");
      String producerId = data.optString("producerId");
      final String id = data.optString("id");
      String kind = data.optString("kind");
      String rtpParameters = data.optString("rtpParameters");
      boolean producerPaused = data.optBoolean("producerPaused");
      String appData = data.optString("appData");
      // getMediaKindByValue returns null for a kind it does not support, which ends the request
      // here.
      final MediaKind mediaKind = MediaKind.getMediaKindByValue(kind);
      if (mediaKind == null) {
        Logger.w(TAG, "onNewConsumer mediaKind=" + kind + " not support!");
        return;
      }

      JSONObject appDataJO = null;
      try {
        appDataJO = new JSONObject(appData);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      MediaType mediaType = null;
      Language sourceLang = null;
      Language targetLang = null;
      if (appDataJO.has("type")) {
        String type = appDataJO.optString("type");
        // When appData has "type", MediaType.getMediaTypeByValue decides the media type from type
        // and kind, and both languages are parsed. An unknown type ends the request.
        mediaType = MediaType.getMediaTypeByValue(type, mediaKind, true);
        if (mediaType == null) {
          Logger.w(TAG, "onNewConsumer mediaType=" + type + " not support!");
          return;
        }
        sourceLang = Language.getLanguageTypeByValue(appDataJO.optString("sourceLang"));
        targetLang = Language.getLanguageTypeByValue(appDataJO.optString("targetLang"));
      } else {
        // appData没有type字段时，按kind推断媒体类型
        switch (mediaKind) {
          // For example, kind "video" with appData {"share":true} gives VIDEO_SHARED, {} gives
          // VIDEO, and "audio" gives AUDIO. On this path the languages stay null.
          case VIDEO:
            if (appDataJO.optBoolean("share")) {
              mediaType = MediaType.VIDEO_SHARED;
            } else {
              mediaType = MediaType.VIDEO;
            }
            break;
          case AUDIO:
            mediaType = MediaType.AUDIO;
            break;
        }
      }

      // The close callback removes the consumer from both the Consumers and the Peers collections
      // on the main handler, keyed by the peerId from this request.
      final Consumer consumer = mRecvTransport.consume(
              c -> {
                mMainHandler.post(() -> {
                  String consumerId = c.getId();
                  RoomState.getInstance().getConsumers().removeConsumer(consumerId);
                  RoomState.getInstance().getPeers().removeConsumer(peerId, consumerId);
                });
                Logger.w(TAG, "onTransportClose for consume");
              },
              id,
              producerId,
              kind,
              rtpParameters,
              appData);
      // A fixed minimum jitter-buffer delay is set before the consumer is published to RoomState.
      consumer.setJitterBufferMinimumDelay(0.3);

      // Lambdas can capture only effectively final locals, and mediaType and the languages are
      // reassigned above, so final copies are made.
      final MediaType finalMediaType = mediaType;
      final Language finalSourceLang = sourceLang;
      final Language finalTargetLang = targetLang;
      mMainHandler.post(() -> {
        RoomState.getInstance().getPeers().addConsumer(peerId, consumer);
        RoomState.getInstance().getConsumers().addConsumerWrapper(peerId,
                new Consumers.ConsumerWrapper.Builder(consumer, finalMediaType)
                        .setPeerId(peerId)
                        .setRemotelyPaused(producerPaused)
                        .setSourceLang(finalSourceLang)
                        .setTargetLang(finalTargetLang)
                        .build());
      });

      // The accept goes out as soon as registration is posted, without waiting for the main-thread
      // task to run.
      response.accept();
    } catch (Exception er) {
      er.printStackTrace();
      logError("\"newConsumer\" request failed:", er);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error", "Error creating a Consumer: " + er.getMessage()));
        }
      });
    }
  }

  /**
   * Starts screen capture, resumes the producer, marks it resumed in RoomState and asks the server
   * to resume it. A missing producer only logs, and a server failure only posts a Notify.
   */
  @WorkerThread
  private void openScreenShareImpl() {
    Logger.d(TAG, "openScreenShareImpl()");

    if (mScreenShareProducer == null) {
      Logger.e(TAG, "openScreenShareImpl() mScreenShareProducer is null");
      return;
    }
    if (mPeerConnectionUtils != null) {
      mPeerConnectionUtils.startScreenCapture();
    }
    mScreenShareProducer.resume();

    mMainHandler.post(() -> {
      if (mScreenShareProducer != null) {
        RoomState.getInstance().getProducers().setProducerResumed(mScreenShareProducer.getId());
      }
    });
    try {
      mProtoo.syncRequest(
              "resumeProducer", req -> jsonPut(req, "producerId", mScreenShareProducer.getId()));
    } catch (Exception er) {
      er.printStackTrace();
      logError("openScreenShareImpl() | failed:", er);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error",
                          "Error pausing server-side screen share Producer: " + er.getMessage()));
        }
      });
    }
  }

  /**
   * When createCamProducer is true and no screen-share producer exists, a new track and producer
   * are built from resultData first. The unflagged overload then resumes whatever producer is
   * present.
   */
  @WorkerThread
  private void openScreenShareImpl(boolean createCamProducer, Intent resultData) {
    Logger.d(TAG, "openScreenShareImpl()");
    if (mScreenShareProducer == null && createCamProducer) {
      checkAndRefreshScreenShareProducer(resultData);
    }
    openScreenShareImpl();
  }

  /**
   * Disables the track and pauses the producer locally, in RoomState and on the server.
   * needToStopCapture additionally stops the camera capturer, and resumeCamImpl restarts it with
   * startCapture.
   */
  @WorkerThread
  private void pauseCamImpl(boolean needToStopCapture) {
    Logger.d(TAG, "pauseCamImpl() stopCapture=" + needToStopCapture);

    if (mCamProducer == null) {
      Logger.e(TAG, "pauseCamImpl() mCamProducer is null");
      return;
    }
    if (needToStopCapture && mPeerConnectionUtils != null) {
      mPeerConnectionUtils.stopCapture();
    }
    if (mLocalVideoTrack != null) {
      mLocalVideoTrack.setEnabled(false);
    }
    mCamProducer.pause();

    mMainHandler.post(() -> {
      if (mCamProducer != null) {
        RoomState.getInstance().getProducers().setProducerPaused(mCamProducer.getId());
      }
    });
    try {
      mProtoo.syncRequest("pauseProducer", req -> jsonPut(req, "producerId", mCamProducer.getId()));
    } catch (Exception er) {
      er.printStackTrace();
      logError("pauseCamImpl() | failed:", er);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error",
                          "Error pausing server-side cam Producer: " + er.getMessage()));
        }
      });
    }
  }

  /**
   * Returns only when no producer exists and creation is not requested. For example,
   * pauseCam(true, false) with no producer first builds one through checkAndCreateCamProducer and
   * then pauses it, while capture keeps running.
   */
  @WorkerThread
  private void pauseCamImpl(boolean createCamProducer, boolean needToStopCapture) {
    Logger.d(TAG,
            "pauseCamImpl() createCamProducer=" + createCamProducer + ",stopCapture="
                    + needToStopCapture);
    if (mCamProducer == null && !createCamProducer) {
      Logger.w(TAG, "pauseCamImpl() mCamProducer is null>error!");
      return;
    }
    if (createCamProducer) {
      checkAndCreateCamProducer();
    }
    pauseCamImpl(needToStopCapture);
  }

  /**
   * The server is asked first. The consumer is paused locally, and RoomState is marked with
   * Originator.LOCAL, only after that request succeeds. A failure leaves the consumer playing and
   * posts a Notify.
   */
  @WorkerThread
  private void pauseConsumerImpl(Consumer consumer) {
    Logger.d(TAG, "pauseConsumer() " + consumer.getId());
    try {
      mProtoo.syncRequest(
              "pauseConsumer", req -> jsonPut(req, "consumerId", consumer.getId()));
      consumer.pause();
      mMainHandler.post(
              () -> RoomState.getInstance().getConsumers()
                      .setConsumerPaused(consumer.getId(), Originator.LOCAL));
    } catch (Exception he) {
      he.printStackTrace();
      logError("pauseConsumer() | failed:", he);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(
                          new Notify("error", "Error pausing Consumer: " + he.getMessage()));
        }
      });
    }
  }

  /**
   * Restarts capture before resuming the producer and enabling the track, then marks RoomState and
   * asks the server to resume. This reverses both forms of pauseCamImpl.
   */
  @WorkerThread
  private void resumeCamImpl() {
    Logger.d(TAG, "resumeCamImpl()");

    if (mCamProducer == null) {
      Logger.e(TAG, "resumeCamImpl() mCamProducer is null");
      return;
    }
    if (mPeerConnectionUtils != null) {
      mPeerConnectionUtils.startCapture();
    }
    mCamProducer.resume();
    if (mLocalVideoTrack != null) {
      mLocalVideoTrack.setEnabled(true);
    }

    mMainHandler.post(() -> {
      if (mCamProducer != null) {
        RoomState.getInstance().getProducers().setProducerResumed(mCamProducer.getId());
      }
    });
    try {
      mProtoo.syncRequest("resumeProducer", req -> jsonPut(req, "producerId", mCamProducer.getId()));
    } catch (Exception he) {
      he.printStackTrace();
      logError("resumeCamImpl() | failed:", he);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(new Notify("error",
                          "Error resuming server-side cam Producer: " + he.getMessage()));
        }
      });
    }
  }

  /**
   * joinImpl calls this with true, so the first camera producer is created and started in one
   * step.
   */
  @WorkerThread
  private void resumeCamImpl(boolean createCamProducer) {
    Logger.d(TAG, "resumeCamImpl() createCamProducer=" + createCamProducer);
    if (mCamProducer == null && createCamProducer) {
      checkAndCreateCamProducer();
    }

    resumeCamImpl();
  }

  /**
   * Mirrors pauseConsumerImpl. The local resume and the Originator.LOCAL state change happen only
   * after the server's resumeConsumer succeeds.
   */
  @WorkerThread
  private void resumeConsumerImpl(Consumer consumer) {
    Logger.d(TAG, "resumeConsumer() " + consumer.getId());
    try {
      mProtoo.syncRequest(
              "resumeConsumer", req -> jsonPut(req, "consumerId", consumer.getId()));
      consumer.resume();

      mMainHandler.post(
              () -> RoomState.getInstance().getConsumers()
                      .setConsumerResumed(consumer.getId(), Originator.LOCAL));
    } catch (Exception he) {
      he.printStackTrace();
      logError("resumeConsumer() | failed:", he);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener()
                  .onNotify(
                          new Notify("error", "Error resuming Consumer: " + he.getMessage()));
        }
      });
    }
  }

  /**
   * Sends messageJson as the request body. The listener gets onMessageSent with status 2 after the
   * server answers and with 3 after any exception; a null listener gets nothing.
   */
  @WorkerThread
  private void sendMessageImpl(Message message, JSONObject messageJson,
          MessageSendListener messageSendListener) {
    Logger.d(TAG, "sendMessageImpl()");
    try {
      mProtoo.syncRequest("sendMessage", messageJson);
      mMainHandler.post(() -> {
        if (messageSendListener != null) {
          messageSendListener.onMessageSent(message, 2);
        }
      });
    } catch (Exception he) {
      he.printStackTrace();
      logError("sendMessageImpl() | failed:", he);
      mMainHandler.post(() -> {
        if (messageSendListener != null) {
          messageSendListener.onMessageSent(message, 3);
        }
      });
    }
  }

  /**
   * Sends the text as an "asrMessage" request. Malformed JSON and request failures are only
   * printed, and nobody is notified.
   */
  @WorkerThread
  private void sendSpeechTranscriptionMsgImpl(String textMsgJson) {
    try {
      mProtoo.syncRequest("asrMessage", new JSONObject(textMsgJson));
    } catch (Exception he) {
      he.printStackTrace();
    }
  }

  /**
   * The static recorder mute is cleared on every call that finds a producer. The producer, the
   * track, RoomState and the server are resumed only when the producer is paused. With a producer
   * that is not paused, only the else branch's log follows.
   */
  @WorkerThread
  private void unmuteMicImpl() {
    Logger.d(TAG, "unmuteMicImpl()");
    if (mMicProducer == null) {
      Logger.e(TAG, "unmuteMicImpl() mMicProducer is null");
      return;
    }
    WebRtcAudioRecord.setMicrophoneMute(false);
    if (mMicProducer.isPaused()) {
      mMicProducer.resume();

      if (mLocalAudioTrack != null) {
        mLocalAudioTrack.setEnabled(true);
      }

      mMainHandler.post(() -> {
        if (mMicProducer != null) {
          RoomState.getInstance().getProducers().setProducerResumed(mMicProducer.getId());
        }
      });
      try {
        mProtoo.syncRequest("resumeProducer", req -> jsonPut(req, "producerId", mMicProducer.getId()));
      } catch (Exception he) {
        he.printStackTrace();
        logError("unmuteMic() | failed:", he);
        mMainHandler.post(() -> {
          if (RoomState.getInstance().getMediaListener() != null) {
            RoomState.getInstance().getMediaListener()
                    .onNotify(new Notify("error",
                            "Error resuming server-side mic Producer: " + he.getMessage()));
          }
        });
      }
    } else {
      Logger.e(TAG, "unmuteMicImpl() mMicProducer not paused, no need to resume");
    }
  }

  /**
   * joinImpl uses this with true, so the first call both builds the mic producer and clears the
   * recorder mute.
   */
  @WorkerThread
  private void unmuteMicImpl(boolean createMicProducer) {
    Logger.d(TAG, "unmuteMicImpl() createMicProducer=" + createMicProducer);
    if (mMicProducer == null && createMicProducer) {
      checkAndCreateMicProducer();
    }
    unmuteMicImpl();
  }

  /**
   * 切换本地摄像头。
   */
  @Async
  public void changeCam(final CameraSwitchHandler handler) {
    // onResult(true) runs on the caller's thread before the switch is queued, and changeCamImpl's
    // callbacks later post onResult(false).
    Logger.d(TAG, "changeCam()");

    if (RoomState.getInstance().getRoomListener() != null) {
      RoomState.getInstance().getRoomListener().onResult(true);
    }
    mWorkHandler.post(() -> changeCamImpl(handler));
  }

  /**
   * 手动离开房间
   */
  @Async
  public void close(CloseListener roomClosedListener) {
    // A second close only reports closed again, which makes close() idempotent.
    if (mClosed) {
      callbackRoomClosed(roomClosedListener);
      return;
    }

    mClosed = true;
    Logger.d(TAG, "close()");

    // Pending worker tasks, such as a queued joinImpl, are dropped so they cannot run against a
    // closing client.
    mWorkHandler.removeCallbacksAndMessages(null);
    if (mProtoo != null) {
      // Closing the socket leads to peerListener.onClose, which returns early because mClosed is
      // already set.
      mProtoo.close();
    }
    mWorkHandler.post(() -> closeImpl(roomClosedListener));
    // The Rx subscriptions are disposed right away on the caller's thread, without waiting for
    // closeImpl.
    mCompositeDisposable.dispose();
    mMainHandler.post(RoomState::reset);
  }

  /**
   * 关闭屏幕共享。
   */
  @Async
  public void closeScreenShare(boolean needToStopCapture) {
    Logger.e(TAG, "closeScreenShare()");

    // The track is checked on the caller's thread. Nothing is queued when screen share never
    // created a track or close disposed it.
    if (mLocalScreenVideoTrack != null) {
      mWorkHandler.post(() -> closeScreenShareImpl(needToStopCapture));
    }
  }

  @Async
  public void disableCam() {
    Logger.d(TAG, "disableCam()");

    mWorkHandler.post(() -> disableCamImpl());
  }

  /**
   * Runs a blocking request on the caller's thread rather than the worker. It returns the raw
   * response string, or null when mProtoo is missing or the request fails.
   */
  public String getAllProducerStats() {
    Logger.d(TAG, "getAllProducerStats()");

    if (mProtoo == null) {
      Logger.e(TAG, "getAllProducerStats() mProtoo is null>error!");
      return null;
    }

    String allProducerStats = null;
    try {
      allProducerStats = mProtoo.syncRequest(
              "getAllProducerStats", new Protoo.RequestGenerator() {
                @Override
                public void request(JSONObject req) {
                  // No request parameters.
                }
              });
    } catch (Exception er) {
      er.printStackTrace();
      logError("getAllProducerStats() | failed:", er);
      if (mMainHandler != null) {
        mMainHandler.post(() -> {
          if (RoomState.getInstance().getMediaListener() != null) {
            RoomState.getInstance().getMediaListener()
                    .onNotify(new Notify("error", "Error getAllProducerStats" + er.getMessage()));
          }
        });
      }
    }

    return allProducerStats;
  }

  /**
   * 获取（必要时创建）自定义音频Producer处理器。
   */
  public ICustomizedAudioProducerHandler getCustomizedAudioProducerHandler() {
    // Created on first call and kept until closeImpl disables it. The IProvider returns each
    // field's current value at call time, so the handler can see null values before join finishes
    // or after close.
    if (mCustomizedAudioProducerHandler == null) {
      mCustomizedAudioProducerHandler = new CustomizedAudioProducerHandler(
              mContext, new IProvider() {
        @Override
        public Handler getMainHandler() {
          return mMainHandler;
        }

        @Override
        public Device getZendanexDevice() {
          return mZendanexDevice;
        }

        @Override
        public PeerConnectionUtils getPeerConnectionUtils() {
          return mPeerConnectionUtils;
        }

        @Override
        public Protoo getProtoo() {
          return mProtoo;
        }

        @Override
        public SendTransport getSendTransport() {
          return mSendTransport;
        }

        @NonNull
        @Override
        public Handler getWorkHandler() {
          return mWorkHandler;
        }
      });
    }

    return mCustomizedAudioProducerHandler;
  }

  /**
   * Like getAllProducerStats, this blocks the caller. It returns null for an empty producerId, a
   * missing mProtoo or a failed request.
   */
  public String getProducerStats(String producerId) {
    Logger.d(TAG, "getProducerStats() " + producerId);

    if (TextUtils.isEmpty(producerId)) {
      Logger.e(TAG, "getProducerStats() producerId is null>error!");
      return null;
    }

    if (mProtoo == null) {
      Logger.e(TAG, "getProducerStats() mProtoo is null>error!");
      return null;
    }

    String allProducerStats = null;
    try {
      allProducerStats = mProtoo.syncRequest(
              "getProducerStats", r -> jsonPut(r, "producerId", producerId));
    } catch (Exception er) {
      er.printStackTrace();
      logError("getProducerStats() | failed:", er);
      if (mMainHandler != null) {
        mMainHandler.post(() -> {
          if (RoomState.getInstance().getMediaListener() != null) {
            RoomState.getInstance().getMediaListener()
                    .onNotify(new Notify("error", "Error getProducerStats" + er.getMessage()));
          }
        });
      }
    }

    return allProducerStats;
  }

  /**
   * 手动加入房间。
   */
  @Async
  public void join() {
    // The URL comes from the RoomInfo stored by the constructor. Protoo is built on the worker,
    // and its events then reach peerListener, whose onOpen queues joinImpl.
    RoomInfo roomInfo = RoomState.getInstance().getRoomInfo();
    String protooUrl = null;
    if (roomInfo != null) {
      protooUrl = roomInfo.getProtooUrl();
    }
    Logger.d(TAG, "join() " + protooUrl);

    if (RoomState.getInstance().getConnectionStateListener() != null) {
      RoomState.getInstance().getConnectionStateListener()
              .onConnectionStateChanged(ConnectionState.CONNECTING);
    }
    final String finalProtooUrl = protooUrl;
    mWorkHandler.post(() -> {
      WebSocketTransport transport = new WebSocketTransport(finalProtooUrl);
      mProtoo = new Protoo(transport, peerListener);
    });
  }

  /**
   * 手动静音麦克风。
   */
  @Async
  public void muteMic(boolean createMicProducer) {
    Logger.d(TAG, "muteMic() createMicProducer=" + createMicProducer);

    mWorkHandler.post(() -> muteMicImpl(createMicProducer));
  }

  /**
   * 开启屏幕共享。
   */
  @Async
  public void openScreenShare(boolean createScreenShareProducer, Intent resultData) {
    Logger.d(TAG, "openScreenShare() createCamProducer=" + createScreenShareProducer);

    // In-progress is set on the caller's thread and cleared on the main handler once the worker
    // task finishes, even if that task only logged.
    if (RoomState.getInstance().getRoomSettings() != null) {
      RoomState.getInstance().getRoomSettings().onScreenShareInProgress(true);
    }

    mWorkHandler.post(() -> {
      openScreenShareImpl(createScreenShareProducer, resultData);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getRoomSettings() != null) {
          RoomState.getInstance().getRoomSettings().onScreenShareInProgress(false);
        }
      });
    });
  }

  /**
   * 手动暂停摄像头。
   */
  @Async
  public void pauseCam(boolean createCamProducer, boolean stopCapture) {
    Logger.d(TAG,
            "pauseCam() createCamProducer=" + createCamProducer + ",stopCapture=" + stopCapture);

    mWorkHandler.post(() -> pauseCamImpl(createCamProducer, stopCapture));
  }

  /**
   * 手动暂停一个消费对象。
   */
  @Async
  public void pauseConsumer(Consumer consumer) {
    Logger.d(TAG, "pauseConsumer() " + consumer.getId());

    mWorkHandler.post(() -> pauseConsumerImpl(consumer));
  }

  /**
   * 手动发起ICE重启。
   */
  @Async
  public void restartIce() {
    Logger.d(TAG, "restartIce()");
    // mClosed is checked before posting and again when the task runs, because close() may run in
    // between.
    if (mClosed) {
      Logger.d(TAG, "restartIce() | has closed no need to restart ice");
      return;
    }
    mWorkHandler.post(() -> {
      if (mClosed) {
        Logger.d(TAG, "restartIce() mWorkHandler.post | has closed no need to restart ice");
        return;
      }
      try {
        String iceParameters;

        // Each transport gets its own restartIce request with its id. An exception on the send
        // transport skips the receive transport.
        if (mSendTransport != null) {
          iceParameters = mProtoo.syncRequest(
                  "restartIce", req -> jsonPut(req, "transportId", mSendTransport.getId()));
          mSendTransport.restartIce(iceParameters);
        }

        if (mRecvTransport != null) {
          iceParameters = mProtoo.syncRequest(
                  "restartIce", req -> jsonPut(req, "transportId", mRecvTransport.getId()));
          mRecvTransport.restartIce(iceParameters);
        }
      } catch (Exception e) {
        e.printStackTrace();
        logError("restartIce() | failed:", e);
      }
    });
  }

  /**
   * 手动恢复摄像头。
   */
  @Async
  public void resumeCam(boolean createCamProducer) {
    Logger.d(TAG, "resumeCam() createCamProducer=" + createCamProducer);

    // onResult(true) marks the camera as busy until the worker has run resumeCamImpl and posted
    // onResult(false).
    if (RoomState.getInstance().getRoomListener() != null) {
      RoomState.getInstance().getRoomListener().onResult(true);
    }
    mWorkHandler.post(() -> {
      resumeCamImpl(createCamProducer);
      mMainHandler.post(() -> {
        if (RoomState.getInstance().getRoomListener() != null) {
          RoomState.getInstance().getRoomListener().onResult(false);
        }
      });
    });
  }

  /**
   * 手动恢复一个消费对象。
   */
  @Async
  public void resumeConsumer(Consumer consumer) {
    Logger.d(TAG, "resumeConsumer() " + consumer.getId());

    mWorkHandler.post(() -> resumeConsumerImpl(consumer));
  }

  /**
   * 发送消息。
   */
  @Async
  public void sendMessage(Message message, JSONObject messageJson,
          MessageSendListener messageSendListener) {
    Logger.d(TAG, "sendMessage()");

    mWorkHandler.post(() -> sendMessageImpl(message, messageJson, messageSendListener));
  }

  @Async
  public void sendSpeechTranscriptionMsg(String textMsgJson) {
    Logger.d(TAG, "sendSpeechTranscriptionMsg()");
    mWorkHandler.post(() -> sendSpeechTranscriptionMsgImpl(textMsgJson));
  }

  /**
   * This and the listener setters that follow store into the process-wide RoomState rather than
   * into this client.
   */
  public void setAsrMsgNotificationListener(JsonCallback jsonCallback) {
    RoomState.getInstance().setLocalMediaListener(jsonCallback);
  }

  public void setCameraInProgressListener(BooleanCallback roomListener) {
    RoomState.getInstance().setRoomListener(roomListener);
  }

  public void setCmdNotificationListener(PeerStateListener sessionListener) {
    RoomState.getInstance().setSessionListener(sessionListener);
  }

  public void setConnectionStateListener(ConnectionStateListener connectionStateListener) {
    RoomState.getInstance().setConnectionStateListener(connectionStateListener);
  }

  public void setConsumersChangedListener(
          ConsumerListener consumersChangedListener) {
    RoomState.getInstance().setConsumersChangedListener(consumersChangedListener);
  }

  /**
   * Runs on the caller's thread. Frames are dropped while mPeerConnectionUtils has not yet been
   * created by the constructor's worker task.
   */
  public void setFrameData(byte[] frameData, int width, int height, int rotation,
          long timestamp) {
    if (mPeerConnectionUtils != null) {
      mPeerConnectionUtils.setFrameData(frameData, width, height, rotation, timestamp);
    }

  }

  public void setJoinRoomListener(MeListener roomSettings) {
    RoomState.getInstance().setStatsListener(roomSettings);
  }

  /**
   * 动态设置摄像头Producer的最大Spatial Layer。
   */
  public void setMaxSpatialLayer(int maxSpatialLayer) {
    // For example, with a current layer of 2, a request for 1 calls setMaxSpatialLayer and a
    // request for 2 does nothing. Without a camera producer the call is a no-op, and errors are
    // only printed.
    try {
      if (mCamProducer != null) {
        if (maxSpatialLayer != mCamProducer.getMaxSpatialLayer()) {
          mCamProducer.setMaxSpatialLayer(maxSpatialLayer);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setMediaCapabilitiesCallback(BooleanStateListener transportListener) {
    RoomState.getInstance().setTransportListener(transportListener);
  }

  public void setMessageReceiveListener(MessageListener messageReceivedListener) {
    RoomState.getInstance().setPipeListener(messageReceivedListener);
  }

  public void setNotifyListener(NotifyListener mediaListener) {
    RoomState.getInstance().setMediaListener(mediaListener);
  }

  public void setOnFrameCapturedListener(OnFrameCapturedListener onFrameCapturedListener) {
    // Posted to the worker so it runs after the constructor's task that creates
    // mPeerConnectionUtils.
    mWorkHandler.post(() -> {
      if (mPeerConnectionUtils == null) {
        Logger.e(TAG, "setOnFrameCapturedListener() mPeerConnectionUtils is null !");
        return;
      }
      mPeerConnectionUtils.setOnFrameCapturedListener(onFrameCapturedListener);
    });
  }

  public void setPeerConnectionUtilsCreateListener(PeerConnectionListener listener) {
    // A listener set after PeerConnectionUtils exists is called at once on the caller's thread.
    // One set earlier is called from the constructor's worker task.
    mPeerConnectionUtilsCreateListener = listener;
    if (listener != null && mPeerConnectionUtils != null) {
      listener.onPeerConnectionReady(mPeerConnectionUtils);
    }
  }

  public void setPeersChangedListener(PeerListener peersChangedListener) {
    RoomState.getInstance().setPeersChangedListener(peersChangedListener);
  }

  public void setProducersChangedListener(ProducerListener producersChangedListener) {
    RoomState.getInstance().setProducersChangedListener(producersChangedListener);
  }

  public void setScreenShareInProgressListener(ScreenShareListener roomSettings) {
    RoomState.getInstance().setRoomSettings(roomSettings);
  }

  public void setUnsupportedNotificationListener(ExtraDataListener appSettings) {
    RoomState.getInstance().setAppSettings(appSettings);
  }

  /**
   * 手动打开麦克风。
   */
  @Async
  public void unmuteMic(boolean createMicProducer) {
    Logger.d(TAG, "unmuteMic() createMicProducer=" + createMicProducer);
    mWorkHandler.post(() -> unmuteMicImpl(createMicProducer));
  }

  /**
   * The send transport calls back into this listener during produce and when connecting.
   */
  private final SendTransport.Listener sendTransportListener = new SendTransport.Listener() {
    private final String listenerTAG = TAG + "_SendTrans";

    @Override
    public String onProduce(Transport transport, String kind, String rtpParameters,
            String appData) {
      // After close it returns "", the same value fetchProduceId gives on failure.
      if (mClosed) {
        return "";
      }
      Logger.d(listenerTAG, "onProduce() ");
      // rtpParameters and appData arrive as JSON strings and are converted to objects so the
      // request nests them as JSON rather than as quoted text.
      String id = fetchProduceId(
              req -> {
                jsonPut(req, "transportId", transport.getId());
                jsonPut(req, "kind", kind);
                jsonPut(req, "rtpParameters", JsonUtils.toJsonObject(rtpParameters));
                jsonPut(req, "appData", JsonUtils.toJsonObject(appData));
              });
      Logger.d(listenerTAG, "producerId: " + id);
      return id;
    }

    @Override
    public String onProduceData(
            Transport transport,
            String sctpStreamParameters,
            String label,
            String protocol,
            String appData) {
      // Data producers are not supported here, so this returns null.
      return null;
    }

    @Override
    public void onConnect(Transport transport, String dtlsParameters) {
      if (mClosed) {
        return;
      }
      Logger.d(listenerTAG + "_send", "onConnect()");

      // Unlike the other requests, this one is asynchronous. The subscription is kept in
      // mCompositeDisposable so close() can cancel it, and failures are only logged.
      mCompositeDisposable.add(mProtoo
              .request(
                      "connectWebRtcTransport",
                      r -> {
                        jsonPut(r, "transportId", transport.getId());
                        jsonPut(r, "dtlsParameters", JsonUtils.toJsonObject(dtlsParameters));
                      })
              .subscribe(data -> {
                Logger.d(listenerTAG, "connectWebRtcTransport res: " + data);

              }, he -> {
                logError("connectWebRtcTransport for mSendTransport failed", he);
              }));
    }

    @Override
    public void onConnectionStateChange(Transport transport, String connectionState) {
      Logger.d(listenerTAG, "onConnectionStateChange: " + connectionState);
      checkIfRestartIceByConnectionState("SendTransport", connectionState);
    }
  };
  /**
   * Used only by the receive transport, so it handles connect and connection-state events but no
   * produce calls.
   */
  private final RecvTransport.Listener recvTransportListener = new RecvTransport.Listener() {
    private final String listenerTAG = TAG + "_RecvTrans";

    @Override
    public void onConnect(Transport transport, String dtlsParameters) {
      if (mClosed) {
        return;
      }
      Logger.d(listenerTAG, "onConnect()");

      // Sends the same asynchronous connectWebRtcTransport request as the send side, keyed by this
      // transport's id. It too is cancelled by close() through mCompositeDisposable.
      mCompositeDisposable.add(mProtoo
              .request(
                      "connectWebRtcTransport",
                      r -> {
                        jsonPut(r, "transportId", transport.getId());
                        jsonPut(r, "dtlsParameters", JsonUtils.toJsonObject(dtlsParameters));
                      })
              .subscribe(data -> {
                Logger.d(listenerTAG, "connectWebRtcTransport res: " + data);

              }, he -> {
                logError("connectWebRtcTransport for mRecvTransport failed", he);
              }));
    }

    @Override
    public void onConnectionStateChange(Transport transport, String connectionState) {
      Logger.d(listenerTAG, "onConnectionStateChange: " + connectionState);
      checkIfRestartIceByConnectionState("RecvTransport", connectionState);
    }
  };
}
