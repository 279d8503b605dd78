// Stand-in for Firebase Cloud Messaging, whose client can't be had here: the plain service the app's
// MyFirebaseMessagingService extends. Nothing delivers messages to it; tests call its methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
