package app.push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telnevio.weldefen.main.data.sysmsg.push.IPushManager;

import app.push2.PushMessage;
import app.push2.RemoteMessageConverter;

/**
 * The FCM service: hands received messages and new registration tokens to PushManager. A message
 * with a notification part is handled as a notification, a data-only message as pass-through.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        PushMessage message = RemoteMessageConverter.convert(remoteMessage);
        IPushManager.PushMessageFrom from = remoteMessage.getNotification() != null
                ? IPushManager.PushMessageFrom.NOTIFICATION : IPushManager.PushMessageFrom.PASS_THROUGH;
        PushManager.getInstance().handlePushMessage(message, from);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        PushManager.getInstance().onNewToken(token);
    }
}
