/*
 * Feeds hand-built data messages and a new token into MyFirebaseMessagingService and checks their
 * effects elsewhere. The effects checked are notifications in the NotificationManager,
 * MainActivity's unread badge, receiver_notification broadcasts, the "global" topic, and the token
 * in PrefManager and on the next login. A message is shown only when its userId matches the stored
 * user; other messages post nothing and send no broadcast.
 */
package com.quaravia.edu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.quaravia.edu.FCM.MyFirebaseMessagingService;
import com.quaravia.edu._class.Const;
import com.quaravia.edu._class.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyFirebaseMessagingService's messages and token, seen from the NotificationManager,
 * MainActivity's badge and topics, and the next login.
 */
public class PushTest extends ApiTestBase {

    /**
     * Pairs alternating arguments into the data map, such as "userId", "2" becoming userId=2, so
     * it expects an even number of arguments.
     */
    static RemoteMessage message(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            data.put(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage("sender", data);
    }

    /**
     * Robolectric's shadow of the application's NotificationManager, which records every posted
     * notification for the assertions.
     */
    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messageForSignedInUserShowsNotificationAndBadge() {
        loginAs(LEARNER, LEARNER_PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.iv_noti);
        // the resume's own count (one unread) first, so it can't overwrite the pushed one
        waitFor(() -> "1".equals(badge.getText().toString()));

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // userId 2 is the logged-in learner here, and the avatar URL makes the service fetch a
        // large icon before posting, which is why the test waits for the notification.
        service.onMessageReceived(message("userId", "2", "message", "Alice replied to you",
                "count_notifications", "4", "avatar_notifications", System.getProperty("root_url") + "img/user1.png"));
        waitFor(() -> notifications().getAllNotifications().size() == 1);

        Notification n = notifications().getAllNotifications().get(0);
        assertEquals(main.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Alice replied to you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        // count_notifications replaces the badge text, so the 1 from resume must become 4.
        waitFor(() -> "4".equals(badge.getText().toString()));
    }

    @Test
    public void messagesForAnotherUserOrWithoutUserIdAreDropped() {
        loginAs(LEARNER, LEARNER_PWD);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // without an avatar the notification would be posted at once
        service.onMessageReceived(message("userId", "1", "message", "for the teacher", "count_notifications", "3"));
        // A message with no userId at all is dropped in the same way as one for another user.
        service.onMessageReceived(message("message", "for nobody", "count_notifications", "3"));
        waitFor(() -> true);

        assertTrue(notifications().getAllNotifications().isEmpty());
        // Dropped messages must also not send the receiver_notification broadcast.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent)
            assertFalse("receiver_notification".equals(i.getAction()));
    }

    @Test
    public void newTokenIsStoredSubscribesGlobalAndIsSentWithLogin() throws Exception {
        // The topics are cleared first, so that the contains check below can only pass because of
        // this token.
        FirebaseMessaging.getInstance().getTopics().clear();
        Robolectric.buildActivity(MainActivity.class).setup();

        // onNewToken both saves the token in PrefManager and subscribes to the "global" topic.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-36");
        waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains("global"));
        assertEquals("token-36", new PrefManager(RuntimeEnvironment.getApplication()).getRegId());

        LoginTest.logIn(COACH, COACH_PWD);
        // The saved token is sent with the coach's login and comes back as device_android on the
        // stored user.
        assertEquals("token-36", Const.get_user(RuntimeEnvironment.getApplication()).device_android);
    }
}
