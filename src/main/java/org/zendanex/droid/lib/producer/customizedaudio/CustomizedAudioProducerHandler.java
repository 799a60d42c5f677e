/*
 * Publishes a locally created customized audio track as an interpreted-audio producer on the send
 * transport, and lets callers push raw sample buffers into it. Each Impl method runs on the
 * provider's work handler: it changes the producer and track, asks the server over Protoo to
 * match, then posts the room state update to the main handler. mProducer and mLocalAudioTrack are
 * the shared state. Enable creates both, disable disposes both, and pause and resume need an
 * existing producer.
 */
package org.zendanex.droid.lib.producer.customizedaudio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import producer.ProducerUtil;

import java.util.Objects;

import app.state.RoomState;

import org.json.JSONObject;
import org.zendanex.droid.Device;
import org.zendanex.droid.Logger;
import org.zendanex.droid.ZendanexException;
import org.zendanex.droid.Producer;
import org.zendanex.droid.SendTransport;
import org.zendanex.droid.lib.JsonUtils;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Notify;
import org.zendanex.droid.lib.model.Producers;
import org.zendanex.droid.lib.producer.BaseProducerHandler;
import org.zendanex.droid.lib.producer.IProducerHandler;
import org.protoojs.droid.ProtooException;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;

public class CustomizedAudioProducerHandler extends BaseProducerHandler implements ICustomizedAudioProducerHandler {
  private static final String TAG = "CustomizedAudioProducerHandler";

  /**
   * Set by enableImpl and cleared by disableImpl or by the transport-close listener. While it is
   * non-null, a second enable does nothing.
   */
  private Producer mProducer;
  /**
   * Survives a failed enable, which only disables it. disableImpl is the one place that disposes
   * and clears it.
   */
  private AudioTrack mLocalAudioTrack;

  public CustomizedAudioProducerHandler(Context context, IProvider host) {
    super(context, host);
  }

  @Override
  public void enableImpl(@NonNull EnableProducerParams params) {
    Logger.d(TAG, "enableImpl");

    Objects.requireNonNull(params, "enableImpl params is null");
    // Guards against a duplicate enable: the first producer stays and its track is not recreated.
    if (mProducer != null) {
      Logger.w(TAG, "enableImpl mProducer enabled");
      return;
    }

    Device device = mProvider.getZendanexDevice();
    if (device == null) {
      Logger.e(TAG, "enableImpl zendanexDevice is null");
      return;
    }

    // The checks below return with only a log line and leave no producer. Only a ZendanexException
    // reaches the catch that notifies the media listener.
    try {
      if (!device.isLoaded()) {
        Logger.e(TAG, "enableImpl device not loaded");
        return;
      }

      if (!device.canProduce("audio")) {
        Logger.e(TAG, "enableImpl device cannot produce audio");
        return;
      }

      final SendTransport sendTransport = mProvider.getSendTransport();
      if (sendTransport == null) {
        Logger.w(TAG, "enableImpl sendTransport doesn't ready");
        return;
      }

      // 如果没有Track就创建
      if (mLocalAudioTrack == null) {
        mLocalAudioTrack = mProvider.getPeerConnectionUtils().createCustomizedAudioTrack(mContext, params.getTrackId());
        mLocalAudioTrack.setEnabled(true);
      }

      // The first argument is the transport-close listener. It clears mProducer on whatever thread
      // calls it and removes the producer from room state on the main thread, skipping the removal
      // when the id is empty. The codec options turn stereo off, turn DTX and FEC on and cap the
      // average bitrate at 40000.
      mProducer =
          sendTransport.produce(
              producer -> {
                Logger.e(TAG, "enableImpl onTransportClose(), CustomizedAudioProducer");
                final String id = mProducer.getId();
                mProducer = null;
                mProvider.getMainHandler().post(
                        () -> {
                          if (!TextUtils.isEmpty(id)) {
                            RoomState.getInstance().getProducers().removeProducer(id);
                          }
                        });
              },
              mLocalAudioTrack,
              null,
              "{\"opusStereo\":false,\"opusDtx\":true,\"opusFec\":true,\"opusMaxAverageBitrate\":40000}",
              null,
              params.getAppData());

      // The posted task rereads mProducer when it runs, so if the producer was cleared in between,
      // nothing is added to room state.
      mProvider.getMainHandler().post(() -> {
        if (mProducer != null) {
          RoomState.getInstance().getProducers()
                  .addProducer(new Producers.ProducerWrapper.Builder(mProducer, MediaType.AUDIO_INTERPRETED)
                          .build());
        }
      });
    } catch (ZendanexException e) {
      e.printStackTrace();
      Logger.e(TAG, "enableImpl failed:", e);
      mProvider.getMainHandler().post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener().onNotify(new Notify("error", "Error enabling CustomizedAudio: " + e.getMessage()));
        }
      });
      // On failure the track is disabled but kept, so it sends no audio until it is enabled again.
      if (mLocalAudioTrack != null) {
        mLocalAudioTrack.setEnabled(false);
      }
    }
  }

  @Override
  public void disableImpl() {
    Logger.d(TAG, "disableImpl");

    // The track is disposed before the producer check, so disable still releases a track left over
    // from a failed enable.
    try {
      if (mLocalAudioTrack != null) {
        mLocalAudioTrack.setEnabled(false);
        mLocalAudioTrack.dispose();
        mLocalAudioTrack = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (mProducer == null) {
      Logger.w(TAG, "disableImpl mProducer is null");
      return;
    }

    // The id is read before the field is cleared, because the posted removal and the server
    // request below need it after mProducer is null.
    mProducer.close();
    final String producerId = mProducer.getId();
    mProducer = null;

    // Remove the closed producer on the main thread
    mProvider.getMainHandler().post(() -> {
      RoomState.getInstance().getProducers().removeProducer(producerId);
    });

    // The server close is requested after the local close. A failed request leaves the local side
    // closed and only reports the error to the media listener.
    try {
      mProvider
              .getProtoo()
              .syncRequest(
                      "closeProducer",
                      req -> {
                        JsonUtils.jsonPut(req, "producerId", producerId);
                      });
    } catch (ProtooException e) {
      e.printStackTrace();
      mProvider.getMainHandler().post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener().onNotify(new Notify("error", "Error closing server-side CustomizedAudio Producer: " + e.getMessage()));
        }
      });
    }
  }

  @Override
  public void pauseImpl() {
    Logger.d(TAG, "pauseImpl");

    if (mProducer == null) {
      Logger.e(TAG, "pauseImpl mProducer is null");
      return;
    }

    // Pauses locally and mutes the track before asking the server. A server failure does not undo
    // the local pause.
    mProducer.pause();

    if (mLocalAudioTrack != null) {
      mLocalAudioTrack.setEnabled(false);
    }

    try {
      mProvider
              .getProtoo()
              .syncRequest(
                      "pauseProducer",
                      req -> {
                        JsonUtils.jsonPut(req, "producerId", mProducer.getId());
                      });
      // Room state is marked paused only after the server request has succeeded.
      mProvider.getMainHandler().post(() -> {
        if (mProducer != null) {
          RoomState.getInstance().getProducers().setProducerPaused(mProducer.getId());
        }
      });
    } catch (ProtooException e) {
      e.printStackTrace();
      Logger.e(TAG, "pauseImpl failed:", e);
      mProvider.getMainHandler().post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener().onNotify(new Notify("error", "Error pausing server-side CustomizedAudio Producer: " + e.getMessage()));
        }
      });
    }
  }

  @Override
  public void resumeImpl() {
    Logger.d(TAG, "resumeImpl");

    if (mProducer == null) {
      Logger.e(TAG, "resumeImpl mProducer is null");
      return;
    }
    // Resume is skipped when the producer is not paused, so a resume without a prior pause sends
    // no request.
    if (!mProducer.isPaused()) {
      Logger.e(TAG, "resumeImpl : mProducer not paused, no need to resume");
      return;
    }

    mProducer.resume();
    if (mLocalAudioTrack != null) {
      mLocalAudioTrack.setEnabled(true);
    }

    try {
      mProvider
              .getProtoo()
              .syncRequest(
                      "resumeProducer",
                      req -> {
                        JsonUtils.jsonPut(req, "producerId", mProducer.getId());
                      });
      // Copies the field into a local so that the null check and the id read use the same
      // producer, even if another thread clears mProducer.
      mProvider.getMainHandler().post(() -> {
        final Producer producer = mProducer;
        if (producer != null) {
          RoomState.getInstance().getProducers().setProducerResumed(producer.getId());
        }
      });
    } catch (ProtooException e) {
      e.printStackTrace();
      Logger.e(TAG, "resumeImpl failed:", e);
      mProvider.getMainHandler().post(() -> {
        if (RoomState.getInstance().getMediaListener() != null) {
          RoomState.getInstance().getMediaListener().onNotify(new Notify("error", "Error resuming server-side mic Producer: " + e.getMessage()));
        }
      });
    }
  }

  @Override
  public void setCustomizedAudioData(@NonNull CustomizedAudioSamples audioSamples) {
    if (audioSamples == null) {
      Logger.e(TAG, "setCustomizedAudioData audioSamples is null");
      return;
    }
    if (mProducer == null) {
      Logger.e(TAG, "setCustomizedAudioData mProducer is null");
      return;
    }
    if (!ProducerUtil.isProducing(mProducer)) {
      Logger.e(TAG, "setCustomizedAudioData mProducer not in production");
      return;
    }

    CustomizedAudioSamplesFormat samplesFormat = audioSamples.getCustomizedAudioSamplesFormat();
    if (samplesFormat == null) {
      Logger.e(TAG, "setCustomizedAudioData samplesFormat is null");
      return;
    }

    // Forwards the bytes together with the format values. frameSizeInBytes is not passed, and
    // numberOfFrames is 0 unless setNumberOfFrames was called.
    mProvider.getPeerConnectionUtils().setCustomizedAudioData(
            audioSamples.getData(),
            samplesFormat.getBitsPerSample(),
            samplesFormat.getSampleRate(),
            samplesFormat.getNumberOfChannels(),
            samplesFormat.getNumberOfFrames());
  }
}
