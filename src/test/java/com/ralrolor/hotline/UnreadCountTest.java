package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** getUnreadCountAsync counts the fetched agent messages until the conversation is shown. */
public class UnreadCountTest extends SdkTestCase {

    @Test
    public void countsUnreadAgentMessagesUntilTheConversationIsShown() throws Exception {
        initSdk(config());
        server.addAgentMessage(userAlias(), "1", "Hello");
        server.addAgentMessage(userAlias(), "1", "Are you there?");
        // The first fetch counts old messages as read, so this one comes after an earlier fetch.
        prefs().putString("last_messages_fetch_time", String.valueOf(System.currentTimeMillis() - 60000));
        MessageServiceHelper.fetchMessages(app, new FetchMessagesRequest());
        drain();

        assertEquals("STATUS_SUCCESS 2 main", unreadCount());

        final ConversationDetailActivity screen = Robolectric.buildActivity(ConversationDetailActivity.class,
                new Intent(app, ConversationDetailActivity.class).putExtra("CHANNEL_ID", "1")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.hotline_conv_detail_message_list);
                return list.getAdapter().getCount() >= 3;
            }
        });
        drain();
        assertEquals("STATUS_SUCCESS 0 main", unreadCount());

        Hotline.getInstance(app).getUnreadCountAsync(null);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HOTLINE_WARNING")) {
            logged |= item.msg.contains("Invalid callback");
        }
        assertTrue(logged);
    }

    private String unreadCount() {
        final StringBuilder result = new StringBuilder();
        Hotline.getInstance(app).getUnreadCountAsync(new UnreadCountCallback() {
            @Override
            public void onResult(HotlineCallbackStatus status, int unreadCount) {
                boolean main = Looper.myLooper() == Looper.getMainLooper();
                result.append(status).append(' ').append(unreadCount).append(main ? " main" : " worker");
            }
        });
        drain();
        return result.toString();
    }
}
