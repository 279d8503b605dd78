/*
 * Handles Firebase Cloud Messaging events for the app. A refreshed registration token is saved
 * through PrefManager and announced with a local "registrationComplete" broadcast. An incoming
 * data message is read for its userId, message text, unread count and image URL. It raises a
 * notification and broadcasts the count only when that userId matches the user stored as logged
 * in. Messages for other users, or with no one logged in, are dropped without any visible effect.
 */
package com.quaravia.edu.FCM;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.PrefManager;
import com.quaravia.edu._class.Statics;
import com.quaravia.edu.dto.UserInforDto;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService  extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Keeps the new token for the next login and tells MainActivity, which then subscribes to
     * the "global" topic.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken:" + token);
        new PrefManager(this).setRegId(token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived:");
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null){
            return;
        }
        try {
            Map<String, String> data = remoteMessage.getData();
            if(data != null){
                // A missing userId throws here, and the outer catch drops the whole message. The
                // other fields fall back to defaults instead.
                String userId = data.get("userId").trim();
                String message = "";
                try {
                    message = data.get("message").trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String count_notifications = "1";
                try {
                    count_notifications = data.get("count_notifications").trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String urlBitmap = "";
                try {
                    // Unlike the fields above, this value is not trimmed. Map.get returns null
                    // without throwing, so a missing key leaves urlBitmap null, not empty.
                    urlBitmap = data.get("avatar_notifications");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "userId:" + userId);
                int id = 0;
                // A blank userId leaves id at 0; "42" gives 42. A non-numeric value throws
                // NumberFormatException, which the outer catch swallows, so nothing is shown.
                if (userId.trim().length() > 0) {
                     id = Integer.parseInt(userId);
                }
                UserInforDto userInforDto = Const.get_user(this);
                // Matches on the raw string, so "42" and "042" are different users even though
                // both parse to 42.
                if (userInforDto != null && userId.equals(userInforDto.user_id)) {
                    Const.showNotification(this, urlBitmap, message, id);
                    //cập nhật lại số lượng notification
                    Intent intent = new Intent(Statics.ACTION_RECEIVER_NOTIFICATION);
                    // The count is forwarded as received, without being parsed.
                    intent.putExtra(Statics.NOTI_COUNT, count_notifications);
                    // This is a global broadcast, unlike the LocalBroadcastManager one in
                    // onNewToken. Receivers must register for ACTION_RECEIVER_NOTIFICATION on the
                    // normal context to get it.
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
