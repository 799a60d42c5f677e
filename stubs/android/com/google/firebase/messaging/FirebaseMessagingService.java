// Stand-in for FirebaseMessagingService of Firebase Cloud Messaging, which no registry the build uses serves. The
// service the Firebase runtime starts for the MESSAGING_EVENT intent: it hands each received message and each new
// registration token to the app's subclass. There is no messaging backend, so whoever delivers a message (a test, as
// the runtime would) calls onMessageReceived on the created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
    }
}
