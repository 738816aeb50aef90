/*
 * Tests the entry point Hotline.showConversations. Without init, or with no stored channels, it
 * shows a toast and starts no screen. With one channel it opens that channel's conversation. With
 * several channels it opens a list ordered by newest message, and a tap on a row opens that
 * channel.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.hotline.activity.ChannelListActivity;
import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.common.ErrorCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Hotline.showConversations opens the one channel's conversation, or the channel list. */
public class ConversationEntryTest extends ChatTestCase {

    /**
     * The welcome text of the test server's Support channel. It is the thread's first row and the
     * channel's description in the list.
     */
    private static final String WELCOME = "Hi! Ask us anything about the app and we will get back to you.";

    @Test
    public void toastInsteadOfAScreenWhenNotInitialisedOrWithoutChannels() throws Exception {
        Activity host = host();
        Hotline.showConversations(host);
        // The toast text is compared word for word, so any change to the message breaks this test.
        assertEquals("SDK not initialized. Please invoke Hotline.init() first and invoke showConversations() again!",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Channels are stored only once fetched: here the server cannot be reached.
        HotlineConfig unreachable = config();
        // Nothing answers at port 1 on the loopback address, so the channel fetch during init
        // fails and no channel is stored.
        unreachable.setDomain("http://127.0.0.1:1");
        initSdk(unreachable);
        Hotline.showConversations(host);
        // The toast shows the error code's toString, with the constant spelled as the enum
        // declares it.
        assertEquals(ErrorCode.CHANNLES_NOT_AVAILABLE.toString(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void oneChannelOpensItsConversationWithTheWelcomeMessage() throws Exception {
        initSdk(config());
        Activity conversation = openConversation();

        assertEquals(ConversationDetailActivity.class, conversation.getClass());
        // The action bar title is the channel's name.
        assertEquals("Support", ((AppCompatActivity) conversation).getSupportActionBar().getTitle());
        assertEquals(1, messageList(conversation).getAdapter().getCount());
        assertEquals(WELCOME, rowText(conversation, 0));
    }

    @Test
    public void severalChannelsAreListedAndATapOpensThatChannel() throws Exception {
        // A second visible channel with its own welcome message, placed at position 2.
        server.addChannel("{\"channelId\": \"2\", \"name\": \"Billing\", \"position\": 2, \"type\": \"BOTH\","
                + " \"hidden\": false, \"welcomeMessage\": {\"messageType\": 1, \"text\": \"Questions about a bill?\"}}");
        initSdk(config());
        // This first fetch happens before the Billing message exists. A first fetch marks what it
        // fetches as read, so only the second fetch leaves the Billing message unread and makes
        // the badge read 1.
        fetchMessages();
        server.addAgentMessage(userAlias(), "2", "Your invoice is ready");
        fetchMessages();
        Activity host = host();
        Hotline.showConversations(host);
        final Activity channels = follow(host);
        assertEquals(ChannelListActivity.class, channels.getClass());

        final ListView list = (ListView) channels.findViewById(R.id.hotline_channel_list_listview);
        // The channel list loads in the background, so the test waits until both rows are present.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The channel with the newest message comes first.
        View billing = list.getAdapter().getView(0, null, list);
        View support = list.getAdapter().getView(1, null, list);
        assertEquals("Support", text(support, R.id.hotline_channel_name));
        assertEquals(WELCOME, text(support, R.id.hotline_channel_desc));
        // Support has no unread message, so its badge is hidden.
        assertEquals(View.GONE, support.findViewById(R.id.hotline_channel_unread_count).getVisibility());
        assertEquals("Billing", text(billing, R.id.hotline_channel_name));
        assertEquals("Your invoice is ready", text(billing, R.id.hotline_channel_desc));
        assertEquals("1", text(billing, R.id.hotline_channel_unread_count));

        // Clicking position 0 opens Billing, the first row by the newest-message order.
        list.performItemClick(billing, 0, 0);
        Activity conversation = follow(channels);
        // The Billing thread has two rows: the welcome message at 0 and the agent's message at 1.
        waitForMessages(conversation, 2);
        assertEquals("Billing", ((AppCompatActivity) conversation).getSupportActionBar().getTitle());
        assertEquals("Your invoice is ready", rowText(conversation, 1));
    }

    /**
     * Reads the text of a TextView in a list row as a plain String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
