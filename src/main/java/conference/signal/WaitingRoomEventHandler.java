/*
 * Turns raw waiting-room signal messages into typed callbacks. onMessage runs on a worker thread
 * and picks a dispatch method by event name. That method reads the fields it needs from the JSON,
 * wraps them with the service name in a BaseMessage, and posts the callback call to the supplied
 * Handler. Parsing therefore happens on the caller's thread, while every WaitingRoomCallback
 * method runs on the Handler's thread, in the order the messages were posted.
 */
package conference.signal;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.ConferenceClosedPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomApprovePayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomDenyPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomErrorPayload;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.waitingroom.WaitingRoomKickOutPayload;

import message.MessageHandler;

import org.json.JSONObject;

public class WaitingRoomEventHandler implements MessageHandler {

    @NonNull
    private final WaitingRoomCallback callback;

    /**
     * Thread on which every callback is delivered; a Handler on the main looper puts the callbacks
     * on the UI thread.
     */
    @NonNull
    private final Handler handler;

    public WaitingRoomEventHandler(@NonNull Handler handler,
                                   @NonNull WaitingRoomCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Matches the event name exactly and case-sensitively. Any other event, including a null one,
     * is ignored with no callback. service is not checked and is passed through as is.
     */
    @WorkerThread
    @Override
    public void onMessage(String service, @NonNull String event, @NonNull JSONObject message) {
        if ("waiting_room_error".equals(event)) {
            dispatchError(service, event, message);
        } else if ("waiting_room_kick_out".equals(event)) {
            dispatchKickOut(service, event, message);
        } else if ("waiting_room_approve".equals(event)) {
            dispatchApprove(service, event, message);
        } else if ("waiting_room_deny".equals(event)) {
            dispatchDeny(service, event, message);
        } else if ("conference_closed".equals(event)) {
            dispatchConferenceClosed(service, event, message);
        }
    }

    private void dispatchConferenceClosed(final String service, @NonNull final String event,
                                          @NonNull final JSONObject message) {
        // optString returns an empty string when conferenceId is absent. A message without it
        // still produces a callback, with an empty ID.
        ConferenceClosedPayload payload = new ConferenceClosedPayload(message.optString("conferenceId"));

        final BaseMessage<ConferenceClosedPayload> baseMessage =
                new BaseMessage<>(service, payload);

        // Only the finished BaseMessage is captured, so the JSON is not read on the Handler's
        // thread.
        handler.post(() -> {
            notifyConferenceClosed(baseMessage);
        });
    }

    /**
     * The approve, deny and kick-out payloads each carry only conferenceId, read the same way as
     * in dispatchConferenceClosed.
     */
    private void dispatchApprove(final String service, @NonNull final String event,
                                 @NonNull final JSONObject message) {
        WaitingRoomApprovePayload payload = new WaitingRoomApprovePayload(message.optString("conferenceId"));

        final BaseMessage<WaitingRoomApprovePayload> baseMessage =
                new BaseMessage<>(service, payload);

        handler.post(() -> {
            notifyApprove(baseMessage);
        });
    }

    private void dispatchDeny(final String service, @NonNull final String event,
                              @NonNull final JSONObject message) {
        WaitingRoomDenyPayload payload = new WaitingRoomDenyPayload(message.optString("conferenceId"));

        final BaseMessage<WaitingRoomDenyPayload> baseMessage =
                new BaseMessage<>(service, payload);

        handler.post(() -> {
            notifyDeny(baseMessage);
        });
    }

    private void dispatchError(final String service, @NonNull final String event,
                               @NonNull final JSONObject message) {
        // errorCode falls back to 0 and errorMsg to an empty string when absent. A non-numeric
        // errorCode also gives 0 through optInt.
        WaitingRoomErrorPayload payload = new WaitingRoomErrorPayload(message.optInt("errorCode"), message.optString("errorMsg"));

        final BaseMessage<WaitingRoomErrorPayload> baseMessage =
                new BaseMessage<>(service, payload);

        handler.post(() -> {
            notifyError(baseMessage);
        });
    }

    private void dispatchKickOut(final String service, @NonNull final String event,
                                 @NonNull final JSONObject message) {
        WaitingRoomKickOutPayload payload = new WaitingRoomKickOutPayload(message.optString("conferenceId"));

        final BaseMessage<WaitingRoomKickOutPayload> baseMessage =
                new BaseMessage<>(service, payload);

        handler.post(() -> {
            notifyKickOut(baseMessage);
        });
    }

    /**
     * The notify methods only forward to the callback. They run on the Handler's thread through
     * the posted lambdas.
     */
    private void notifyConferenceClosed(BaseMessage<ConferenceClosedPayload> message) {
        callback.onConferenceClosed(message);
    }

    private void notifyApprove(BaseMessage<WaitingRoomApprovePayload> message) {
        callback.onWaitingRoomApprove(message);
    }

    private void notifyDeny(BaseMessage<WaitingRoomDenyPayload> message) {
        callback.onWaitingRoomDeny(message);
    }

    private void notifyError(BaseMessage<WaitingRoomErrorPayload> message) {
        callback.onWaitingRoomError(message);
    }

    private void notifyKickOut(BaseMessage<WaitingRoomKickOutPayload> message) {
        callback.onWaitingRoomKickOut(message);
    }
}
