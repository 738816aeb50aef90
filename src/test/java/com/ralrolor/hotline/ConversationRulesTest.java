/*
 * Checks the rules the chat relies on. A failed upload waits in the backlog and retries until it
 * succeeds. The poll interval grows by 30% each round. Only the first fetch marks messages read. A
 * read mark falls back to the last message's time. A message keeps its stored alias after upload.
 * Channels without messages keep their position order. A failed save does not block other threads.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.db.BacklogDb;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.db.ConversationDao;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.ConversationReadRequest;
import com.ralrolor.hotline.service.message.HandleBacklogRequest;
import com.ralrolor.hotline.service.message.UploadMessageRequest;
import com.tordemex.konotor.db.BacklogRecord;
import com.tordemex.konotor.model.Conversation;
import com.tordemex.konotor.model.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The rules the chat rests on: upload retries, polling, and what counts as read. */
public class ConversationRulesTest extends ChatTestCase {

    @Test
    public void aFailedUploadWaitsInTheBacklogUntilItCanBeSent() throws Exception {
        initSdk(config());
        Activity conversation = openConversation();
        // The domain is switched only after the screen is open, so the typed message is still
        // stored and shown, and only its upload fails.
        prefs().setDomain("http://127.0.0.1:1");  // the network is gone

        typeAndSend(conversation, "Are you there?");
        // Two rows appear: the welcome message and the typed one, which is at position 1.
        waitForMessages(conversation, 2);
        assertEquals(app.getString(R.string.hotline_conv_detail_upload_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hotline_ic_message_status_pending, statusIcon(conversation, 1));
        assertEquals(1, uploadsWaiting());

        // A retry that fails again keeps the message for the next one.
        MessageServiceHelper.sendRequest(app, new HandleBacklogRequest());
        drain();
        assertEquals(1, uploadsWaiting());

        // With the real domain restored, the next backlog pass uploads the message. row() rebuilds
        // the view from the current data, so the icon shows the sent state.
        prefs().setDomain(server.getDomain());
        MessageServiceHelper.sendRequest(app, new HandleBacklogRequest());
        drain();
        List<JsonObject> uploaded = server.getMessages(userAlias(), "1");
        assertEquals(1, uploaded.size());
        assertEquals("Are you there?", uploaded.get(0).get("text").getAsString());
        assertEquals(0, uploadsWaiting());
        assertEquals(R.drawable.hotline_ic_message_status_sent, statusIcon(conversation, 1));
    }

    @Test
    public void pollingBacksOffByThirtyPercentARound() throws Exception {
        initSdk(config());
        // With a conversation stored, only the poll timer fetches (a channel without one asks at once).
        server.addAgentMessage(userAlias(), "1", "Hello");
        fetchMessages();
        Activity conversation = openConversation();
        drain();
        // The first round started when the screen came to the foreground, a little before now.
        long start = SystemClock.uptimeMillis();
        long roundEnd = 0;
        // Each round is 1.3 times the one before: 10000, then 10000 × 1.3 = 13000, then 13000 ×
        // 1.3 = 16900. The rounds therefore end 10000, 23000 and 39900 ms after start.
        long[] rounds = {10000, 13000, 16900};
        for (int i = 0; i < rounds.length; i++) {
            roundEnd += rounds[i];
            server.addAgentMessage(userAlias(), "1", "Reply " + i);
            // The fetch throttle reads the real clock, not the advanced looper clock, so it has to
            // be pushed back before each round.
            letThrottlePass();
            // The delay is computed from the current uptime to the target time, so time spent in
            // drains does not add up across rounds. At 500 ms before a round ends, the new reply
            // is not yet stored, so the count is still 2 + i.
            advance(start + roundEnd - 500 - SystemClock.uptimeMillis());
            drain();
            assertEquals(2 + i, new MessageDao(app).getMessagesForChannel("1").size());
            // The round ends and the next one starts with a fetch.
            advance(start + roundEnd + 500 - SystemClock.uptimeMillis());
            waitForMessages(conversation, 3 + i);
        }
    }

    /**
     * The first fetch marks the earlier answer read. The second fetch stores the new answer as
     * unread but already uploaded.
     */
    @Test
    public void onlyTheFirstFetchMarksTheFetchedMessagesRead() throws Exception {
        initSdk(config());
        server.addAgentMessage(userAlias(), "1", "Earlier answer");
        fetchMessages();
        Message earlier = new MessageDao(app).getLastMessage("1");
        assertEquals("Earlier answer", earlier.getText());
        assertTrue(earlier.isRead());

        server.addAgentMessage(userAlias(), "1", "New answer");
        fetchMessages();
        Message next = new MessageDao(app).getLastMessage("1");
        assertEquals("New answer", next.getText());
        assertFalse(next.isRead());
        assertEquals(Message.UPLOAD_STATE_UPLOADED, next.getUploadState());
    }

    @Test
    public void theReadMarkIsTheGivenTimeOrElseTheLastMessagesTime() throws Exception {
        initSdk(config());
        fetchMessages();
        JsonObject first = server.addAgentMessage(userAlias(), "1", "First");
        JsonObject last = server.addAgentMessage(userAlias(), "1", "Last");
        fetchMessages();
        assertEquals(Integer.valueOf(2), new MessageDao(app).getUnreadCountsByChannel().get("1"));

        // With a given time, the server's read mark is that time. Only the later message stays
        // unread, so the count drops from 2 to 1.
        markRead(first.get("createdMillis").getAsLong());
        assertEquals(first.get("createdMillis").getAsLong(), server.getReadUpto(userAlias(), "1"));
        assertEquals(Integer.valueOf(1), new MessageDao(app).getUnreadCountsByChannel().get("1"));

        // A readUpto of 0 makes the request use the last message's time instead. Once everything
        // is read, the channel has no entry in the unread map at all, so the result is null rather
        // than 0.
        markRead(0);
        assertEquals(last.get("createdMillis").getAsLong(), server.getReadUpto(userAlias(), "1"));
        assertNull(new MessageDao(app).getUnreadCountsByChannel().get("1"));
    }

    @Test
    public void aMessageSentWithoutItsUserAliasIsMarkedSentUnderItsStoredAlias() throws Exception {
        initSdk(config());
        // As a conversation stored without its aliases comes back from the backlog.
        Message message = new Message.Builder().alias("temp_1").channelId("1").messageType(Message.MESSAGE_TYPE_TEXT)
                .text("Still there?").createdMillis(1000).build();
        // The message is saved first so there is a stored row for the upload result to update.
        new MessageDao(app).saveMessage(message);
        Conversation conversation = new Conversation();
        conversation.setChannelId("1");
        conversation.addMessage(message);
        MessageServiceHelper.sendRequest(app, new UploadMessageRequest().setConversation(conversation));
        drain();

        assertEquals("Still there?", server.getMessages(userAlias(), "1").get(0).get("text").getAsString());
        // With the server's time, the stored row is now the channel's last message.
        Message stored = new MessageDao(app).getLastMessage("1");
        // The stored alias stays temp_1 even though the upload state changes to uploaded.
        assertEquals("temp_1", stored.getAlias());
        assertEquals(Message.UPLOAD_STATE_UPLOADED, stored.getUploadState());
    }

    @Test
    public void channelsWithoutMessagesKeepTheirPositionOrder() throws Exception {
        // Three channels with positions 1, 2 and 3 and no messages, so the sort falls back to
        // position order.
        server.setChannels("[" + channel("1", "Support", 1) + "," + channel("2", "Billing", 2) + ","
                + channel("3", "Sales", 3) + "]");
        initSdk(config());
        List<String> names = new ArrayList<String>();
        for (Channel channel : new ChannelDao(app).getSortedChannels()) {
            names.add(channel.getName());
        }
        assertEquals(Arrays.asList("Support", "Billing", "Sales"), names);
    }

    @Test
    public void aFailedSaveOfChannelsOrConversationsLeavesTheDatabaseToOtherThreads() throws Exception {
        initSdk(config());
        try {
            // A channel with no name and a conversation with no channel are both rejected with
            // IllegalArgumentException.
            new ChannelDao(app).saveChannels(Collections.singletonList(new Channel().setId("9")));
            fail("a channel without a name was saved");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ConversationDao(app).saveConversations(Collections.singletonList(new Conversation()));
            fail("a conversation without a channel was saved");
        } catch (IllegalArgumentException expected) {
        }
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // The hide runs on a separate thread. If it does not finish within 5 seconds, get
            // throws TimeoutException and the test fails.
            worker.submit(() -> new ChannelDao(app).hideChannel("1")).get(5, TimeUnit.SECONDS);
        } finally {
            worker.shutdownNow();
        }
        // Hiding channel 1 leaves no visible channel.
        assertEquals(0, new ChannelDao(app).getVisibleChannelCount());
    }

    private static String channel(String id, String name, int position) {
        // Builds the channel JSON with no welcome message, visible and of type BOTH.
        return "{\"channelId\": \"" + id + "\", \"name\": \"" + name + "\", \"position\": " + position
                + ", \"type\": \"BOTH\", \"hidden\": false}";
    }

    /** Backlog records of type 2, messages to upload (a failed read mark waits there too). */
    private int uploadsWaiting() {
        int count = 0;
        for (BacklogRecord record : new BacklogDb(app).getAllRecords()) {
            // Records of any other type are not counted.
            count += record.getType() == 2 ? 1 : 0;
        }
        return count;
    }

    /**
     * Sends a read mark for channel 1 and drains, so the server and the database are updated
     * before the caller checks them.
     */
    private void markRead(long readUpto) {
        ConversationReadRequest request = new ConversationReadRequest();
        request.setChannelId("1");
        request.setReadUpto(readUpto);
        MessageServiceHelper.sendRequest(app, request);
        drain();
    }

    private int statusIcon(Activity conversation, int position) {
        ImageView status = (ImageView) row(conversation, position).findViewById(R.id.hotline_message_upload_status);
        // Returns the resource id the row's drawable was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }
}
