package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.db.MessageDao;
import com.tordemex.konotor.backlog.AppConfigBacklog;
import com.tordemex.konotor.backlog.BacklogFactory;
import com.tordemex.konotor.backlog.ConversationReadBacklog;
import com.tordemex.konotor.backlog.CreateUserBacklog;
import com.tordemex.konotor.backlog.FeedbackMessageBacklog;
import com.tordemex.konotor.backlog.GcmTokenBacklog;
import com.tordemex.konotor.backlog.MarketingMetricsBacklog;
import com.tordemex.konotor.backlog.UpdateUserBacklog;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.db.BacklogRecordBuilder;
import com.tordemex.konotor.model.Message;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The rules the account, push and upkeep jobs rest on. */
public class RulesTest extends SdkTestCase {

    @Test
    public void eachStoredBacklogTypeCodeRebuildsItsTaskAndAnUnknownCodeThrows() {
        Class<?>[] tasks = {CreateUserBacklog.class, FeedbackMessageBacklog.class, AppConfigBacklog.class,
                GcmTokenBacklog.class, UpdateUserBacklog.class, MarketingMetricsBacklog.class,
                ConversationReadBacklog.class};
        BacklogDb backlog = new BacklogDb(app);
        for (int type = 1; type <= tasks.length; type++) {
            backlog.insert(new BacklogRecordBuilder().setKey("record-" + type).setCommand(type).build());
        }
        for (BacklogRecord record : backlog.getAllRecords()) {
            assertEquals("record-" + record.getType(), record.getRecordId());
            assertEquals(tasks[record.getType() - 1], BacklogFactory.create(record, app).getClass());
        }
        assertEquals(tasks.length, backlog.getAllRecords().size());
        for (int unknown : new int[] {0, 8}) {
            try {
                BacklogFactory.create(new BacklogRecordBuilder().setKey("x").setCommand(unknown).build(), app);
                fail("type " + unknown + " built a task");
            } catch (RuntimeException expected) {
                assertEquals("Unknown type " + unknown, expected.getMessage());
            }
        }
    }

    @Test
    public void aNotificationConfigKeepsTheStoredIconsAndActivityWhenItsAreBlankOrZero() {
        Hotline hotline = Hotline.getInstance(app);
        hotline.setNotificationConfig(new HotlineNotificationConfig().setPriority(2)
                .setNotificationSoundEnabled(false).setLaunchDeepLinkTargetOnNotificationClick(true)
                .setActivityToLaunchOnFinish("com.example.MainActivity")
                .setLargeIcon(android.R.drawable.ic_dialog_info).setSmallIcon(android.R.drawable.ic_dialog_email));
        hotline.setNotificationConfig(new HotlineNotificationConfig().setActivityToLaunchOnFinish(" "));
        hotline.setNotificationConfig(null);

        HotlinePreferences stored = prefs();
        assertEquals("com.example.MainActivity", stored.getActivityToLaunchOnFinish());
        assertEquals(android.R.drawable.ic_dialog_info, stored.getNotificationLargeIcon());
        assertEquals(android.R.drawable.ic_dialog_email, stored.getNotificationSmallIcon());
        assertEquals(0, stored.getNotificationPriority());
        assertTrue(stored.isNotificationSoundEnabled());
        assertFalse(stored.shouldLaunchDeepLinkTargetOnNotificationClick());
    }

    @Test
    public void unreadCountsArePerChannelAndLeaveOutReadAndOwnMessages() {
        MessageDao messages = new MessageDao(app);
        messages.saveMessage(message("a1", "1", 1, false));
        messages.saveMessage(message("a2", "1", 1, false));
        messages.saveMessage(message("a3", "1", 1, true));
        messages.saveMessage(message("own", "1", 0, false));
        messages.saveMessage(message("b1", "2", 1, true));
        messages.saveMessage(message("c1", "3", 1, false));

        Map<String, Integer> expected = new HashMap<>();
        expected.put("1", 2);
        expected.put("3", 1);
        assertEquals(expected, messages.getUnreadCountsByChannel());
    }

    private static Message message(String alias, String channelId, int userType, boolean read) {
        return new Message.Builder().alias(alias).channelId(channelId).messageUserType(userType)
                .messageType(Message.MESSAGE_TYPE_TEXT).text(alias).read(read).createdMillis(1000).build();
    }
}
