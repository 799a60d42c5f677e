/*
 * Routes server notifications for a media room into shared room state and app listeners.
 * handleNotification runs off the main thread and switches on the notification's method name. It
 * reads the required fields right away, then posts the actual change or callback to the
 * main-thread Handler, so RoomState and every listener are touched only on the main thread.
 * Listeners are looked up when the posted task runs, not when the notification arrives, and a null
 * listener just skips the callback.
 */
package org.zendanex.droid.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.zendanex.sdk.im.message.entity.Message;

import cmd.message.CmdMessageParser;

import meeting.listener.ExtraDataListener;
import meeting.listener.JsonCallback;
import meeting.listener.MessageListener;

import app.state.RoomState;

import message2.MessageParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.zendanex.droid.Logger;
import org.zendanex.droid.lib.enumeration.Originator;
import org.zendanex.droid.lib.model.Notify;

class RoomMessageHandler {

  static final String TAG = "RoomClient";

  /**
   * Backed by a HandlerThread that the constructor starts and names with the creation time in
   * milliseconds.
   */
  protected Handler mWorkHandler;
  /**
   * Bound to the main Looper; each case below hands its RoomState work to it.
   */
  protected Handler mMainHandler;

  RoomMessageHandler() {
    HandlerThread handlerThread = new HandlerThread("worker-" + System.currentTimeMillis());
    handlerThread.start();
    mWorkHandler = new Handler(handlerThread.getLooper());
    mMainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * A required field read with getString throws JSONException if absent, which leaves this method
   * before anything is posted; optString fields such as displayName fall back to an empty string.
   * A null method name makes the String switch throw NullPointerException.
   */
  @WorkerThread
  void handleNotification(org.protoojs.droid.Message.Notification notification) throws JSONException {
    final JSONObject data = notification.getData();
    final String method = notification.getMethod();
    switch (method) {
      case "newPeer":
      {
        final String id = data.getString("id");
        final String displayName = data.optString("displayName");
        mMainHandler.post(
            () -> {
              // The peer is stored with its full JSON data before the join notice is built from
              // the display name read above.
              RoomState.getInstance().getPeers().addPeer(id, data);
              if (RoomState.getInstance().getMediaListener() != null)
                RoomState.getInstance()
                    .getMediaListener()
                    .onNotify(new Notify("info", displayName + " has joined the room"));
            });

        break;
      }

      case "peerClosed":
      {
        final String peerId = data.getString("peerId");
        mMainHandler.post(
            () -> {
              RoomState.getInstance().getPeers().removePeer(peerId);
              if (RoomState.getInstance().getMediaListener() != null)
                RoomState.getInstance()
                    .getMediaListener()
                    .onNotify(new Notify("info", " member left the room"));
            });

        break;
      }

      case "consumerClosed":
      {
        final String consumerId = data.getString("consumerId");
        mMainHandler.post(() -> RoomState.getInstance().getConsumers().removeConsumer(consumerId));
        break;
      }

      case "consumerPaused":
      {
        final String consumerId = data.getString("consumerId");
        // The server reported this pause, so it is recorded with Originator.REMOTE;
        // consumerResumed below does the same for resumes.
        mMainHandler.post(
            () ->
                RoomState.getInstance()
                    .getConsumers()
                    .setConsumerPaused(consumerId, Originator.REMOTE));
        break;
      }

      case "consumerResumed":
      {
        final String consumerId = data.getString("consumerId");
        mMainHandler.post(
            () ->
                RoomState.getInstance()
                    .getConsumers()
                    .setConsumerResumed(consumerId, Originator.REMOTE));

        break;
      }

      case "messageReceived":
      {
        // Parse failures are logged and swallowed; a failed or null parse returns early, so
        // nothing is posted and no listener hears of the message.
        Message message = null;
        try {
          message = MessageParser.parse(notification.getData());
        } catch (Exception e) {
          Logger.e(TAG, "MessageParser.parse.", e);
        }
        if (message == null) {
          return;
        }
        Message finalMessage = message;
        mMainHandler.post(
            () -> {
              MessageListener pipeListener = RoomState.getInstance().getPipeListener();
              if (pipeListener != null) {
                pipeListener.onMessageReceived(-1, finalMessage);
              }
            });
        break;
      }

      case "cmd":
      {
        // Unlike messageReceived, parsing runs inside the posted task on the main thread. The
        // session listener is fetched there and passed through as is, and any exception is logged
        // and dropped.
        mMainHandler.post(
            () -> {
              try {
                CmdMessageParser.parse(
                    notification.getData(), RoomState.getInstance().getSessionListener());
              } catch (Exception e) {
                Logger.e(TAG, "CmdMessageParser.parse.", e);
              }
            });
        break;
      }

      case "asrMessage":
      {
        mMainHandler.post(
            () -> {
              // The raw notification data goes to the local media listener unchanged.
              JsonCallback jsonCallback = RoomState.getInstance().getLocalMediaListener();
              if (jsonCallback != null) {
                jsonCallback.onResult(notification.getData());
              }
            });
        break;
      }

      default:
        {
          // Any other notification is forwarded as extra data
          mMainHandler.post(
              () -> {
                // Receives the method name along with the raw data, since no case above matched
                // it.
                ExtraDataListener extraDataListener = RoomState.getInstance().getAppSettings();
                if (null != extraDataListener) {
                  extraDataListener.onExtraData(method, data);
                }
              });

          break;
        }
    }
  }
}
