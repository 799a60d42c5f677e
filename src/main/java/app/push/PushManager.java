/*
 * Handles the device's Firebase push token and passes incoming push messages on. A token reaches
 * uploadToken either from onNewToken or after fetchAndUploadToken asks FirebaseMessaging for the
 * current one; refreshToken deletes the token first and then fetches a new one. Uploads go to
 * MessageApi only for an email-logged-in account, and lastUploadingToken holds the token in flight
 * so a repeat of it is dropped until the request ends. Message handling, topic subscription and
 * notification clearing go straight to their handlers.
 */
package app.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.callback.BusinessCallback;
import app.push.topic.PushSubscribeTopicHandler;
import app.push2.PushMessage;
import app.push2.PushMessageHandler;
import app.util2.FileLogger;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.sysmsg.push.IPushManager;

import message.api.MessageApi;

public class PushManager {
    /**
     * Created lazily by getInstance, with the null check repeated under a class lock.
     */
    private static PushManager instance;
    /**
     * Set when an upload starts and cleared on success or failure, so the same token can be
     * uploaded again afterwards.
     */
    private String lastUploadingToken;
    private PushMessageHandler pushHandler = new PushMessageHandler();

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void onNewToken(@NonNull String token) {
        FileLogger.debug("PushManager", "onNewToken()");
        uploadToken(token);
    }

    public void handlePushMessage(@NonNull PushMessage message, @NonNull IPushManager.PushMessageFrom type) {
        pushHandler.handle(message, type);
    }

    public void subscribeToTopic() {
        FileLogger.debug("PushManager", "subscribeToTopic");
        PushSubscribeTopicHandler.getInstance().subscribeToTopic();
    }

    public void cancelAllNotifications() {
        FileLogger.debug("PushManager", "cancelAllNotifications()");
        NotificationManagerCompat.from(BaseApplication.getInstance()).cancelAll();
    }

    public void fetchAndUploadToken() {
        FileLogger.debug("PushManager", "checkAndUploadPushToken()");

        FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnCompleteListener(this::onFcmTokenFetched);
    }

    private void uploadToken(String token) {
        FileLogger.debug("PushManager", "checkAndUploadPushToken() | token=" + token);

        if (TextUtils.isEmpty(token)) {
            FileLogger.error("PushManager", "checkAndUploadPushToken() | token is null");
            return;
        }

        if (!AccountMemory.getInstance().isEmailLoggedIn()) {
            FileLogger.warn("PushManager", "checkAndUploadPushToken() | not logged in，user don't upload push token");
            return;
        }

        // Example: if onNewToken("t1") arrives twice before the first upload replies, the second
        // call returns here; once the reply arrives the field is null and "t1" can be sent again.
        if (token.equals(lastUploadingToken)) {
            FileLogger.warn("PushManager", "checkAndUploadPushToken() | token is uploading when token=" + token);
            return;
        }

        lastUploadingToken = token;

        MessageApi.uploadDeviceToken(AccountMemory.getInstance().getOrCreateUuid(), token, new BusinessCallback<BaseEntity<Void>>(BaseApplication.getInstance(), false, true) {
            @Override
            public void onFail(BaseEntity<Void> response) {
                super.onFail(response);
                FileLogger.debug("PushManager", "checkAndUploadPushToken() | uploadDeviceToken onFail");
                lastUploadingToken = null;
            }

            @Override
            public void onSuccess(BaseEntity<Void> response) {
                super.onSuccess(response);

                FileLogger.debug("PushManager", "checkAndUploadPushToken() | uploadDeviceToken onSuccess");
                lastUploadingToken = null;

                // Only a successful upload records the token in AccountMemory.
                AccountMemory.getInstance().updatePushToken(token, false);
            }
        });
    }


    private void onFcmTokenFetched(Task<String> task) {
        // A failed fetch is logged and nothing is uploaded.
        if (!task.isSuccessful()) {
            FileLogger.debug("PushManager", "uploadPushToken() | fetching FCM registration token failed=" + task.getException());
            return;
        }

        // Get new FCM registration token
        String token = task.getResult();

        uploadToken(token);
    }

    public void refreshToken() {
        FileLogger.debug("PushManager", "refreshToken()");

        FirebaseMessaging
                .getInstance()
                .deleteToken()
                .addOnCompleteListener(this::onTokenDeleted);
    }

    /**
     * Fetching only after a successful delete makes Firebase issue a new token rather than return
     * the old one; a failed delete ends the refresh.
     */
    private void onTokenDeleted(Task<Void> task) {
        if (!task.isSuccessful()) {
            FileLogger.debug("PushManager", "refreshToken() | deleteToken failed=" + task.getException());
            return;
        }

        fetchAndUploadToken();
    }
}
