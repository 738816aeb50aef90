/*
 * Checks the SDK's push handling against a server: a push token is stored and then registered, and
 * a push is recognised from its "source" extra. A push that names a message fetches that message
 * and posts a notification. handleGcmMessage gets a Bundle with the message alias, channel id and
 * text, and drain runs the fetch it starts. The stored message is then read back through
 * MessageDao and the notification through the notification manager's shadow. Settings from
 * HotlineNotificationConfig are checked on the posted notification.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.db.MessageDao;
import com.tordemex.konotor.model.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.Callable;

/** Push token, recognising a push, and a push that fetches the message and notifies. */
public class PushTest extends SdkTestCase {

    @Test
    public void tokenIsStoredAndRegisteredWithTheServer() throws Exception {
        initSdk(config());
        Hotline.getInstance(app).updateGcmRegistrationToken("token-1");

        // The token is in preferences as soon as the call returns, but registration with the
        // server is asynchronous, hence the wait.
        assertEquals("token-1", prefs().getString("gcm_registration_token"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "token-1".equals(server.getPushToken(userAlias()));
            }
        });
    }

    @Test
    public void onlyAPushFromHotlineOrKonotorIsHotlines() {
        // Only the exact lower-case "hotline" or "konotor" counts; "Hotline" is rejected.
        assertTrue(Hotline.isHotlineNotification(push("hotline")));
        assertTrue(Hotline.isHotlineNotification(push("konotor")));
        // For an Intent the source is read from its extras, so an Intent with no extras is
        // rejected.
        assertTrue(Hotline.isHotlineNotification(new Intent().putExtras(push("hotline"))));
        assertFalse(Hotline.isHotlineNotification(push("Hotline")));
        assertFalse(Hotline.isHotlineNotification(new Bundle()));
        assertFalse(Hotline.isHotlineNotification(new Intent()));
        assertFalse(Hotline.isHotlineNotification(new Intent().putExtras(push("other"))));
    }

    @Test
    public void aPushFetchesTheMessageAndShowsANotificationThatOpensTheConversation() throws Exception {
        initSdk(config());
        Hotline hotline = Hotline.getInstance(app);
        hotline.setNotificationConfig(new HotlineNotificationConfig().setPriority(Notification.PRIORITY_HIGH)
                .setNotificationSoundEnabled(false).setSmallIcon(android.R.drawable.ic_dialog_email));
        String alias = server.addAgentMessage(userAlias(), "1", "Your order has shipped").get("alias").getAsString();
        prefs().putString("last_messages_fetch_time", String.valueOf(System.currentTimeMillis() - 60000));

        Bundle push = push("hotline");
        push.putString("kon_m", alias);
        push.putString("kon_c_ch_id", "1");
        push.putString("kon_m_text", "Your order has shipped");
        hotline.handleGcmMessage(push);
        drain();

        Message stored = new MessageDao(app).getLastMessage("1");
        assertEquals("Your order has shipped", stored.getText());
        // A message that arrived by push is stored as unread.
        assertFalse(stored.isRead());
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        // The icon, priority and sound setting come from the notification config set above.
        assertEquals(android.R.drawable.ic_dialog_email, notification.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        // With sound disabled, the DEFAULT_SOUND bit must be clear in the defaults.
        assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
        assertEquals("Your order has shipped", shadowOf(notification).getContentText().toString());
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The PendingIntent may hold several intents; the last one is the screen that opens, the
        // conversation for channel 1.
        Intent open = opens[opens.length - 1];
        assertEquals(ConversationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("CHANNEL_ID"));

        // A payload without a message is logged, not thrown, and shows nothing.
        hotline.handleGcmMessage(new Intent());
        hotline.handleGcmMessage(push("hotline"));
        drain();
        // Neither empty push added a notification, so there is still just the one.
        assertEquals(1, notifications.size());
    }

    private static Bundle push(String source) {
        // The bundle holds only the source; callers add the message fields themselves.
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        return bundle;
    }
}
