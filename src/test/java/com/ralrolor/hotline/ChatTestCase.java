package com.ralrolor.hotline;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Drives the conversation screens as a host app and its user would: a plain host activity calls
 * the Hotline facade, started screens are followed, the thread is read from its list rows.
 */
abstract class ChatTestCase extends SdkTestCase {

    protected Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen the activity asked for, as Android would, and lets its first loads run. */
    protected Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        drain();
        return activity;
    }

    /** Hotline.showConversations from a host activity; the conversation screen of one channel. */
    protected Activity openConversation() throws Exception {
        Activity host = host();
        Hotline.showConversations(host);
        final Activity conversation = follow(host);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messageList(conversation).getAdapter().getCount() > 0;
            }
        });
        return conversation;
    }

    protected ListView messageList(Activity conversation) {
        return (ListView) conversation.findViewById(R.id.hotline_conv_detail_message_list);
    }

    /** The row of the thread's message at position, as the list would show it. */
    protected View row(Activity conversation, int position) {
        ListView list = messageList(conversation);
        return list.getAdapter().getView(position, null, list);
    }

    protected String rowText(Activity conversation, int position) {
        return ((TextView) row(conversation, position).findViewById(R.id.hotline_message_text)).getText().toString();
    }

    /** Waits until the thread shows count messages. */
    protected void waitForMessages(final Activity conversation, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                drain();
                return messageList(conversation).getAdapter().getCount() == count;
            }
        });
    }

    protected void typeAndSend(Activity conversation, String text) {
        ((TextView) conversation.findViewById(R.id.hotline_conv_detail_input)).setText(text);
        conversation.findViewById(R.id.hotline_conv_detail_send_button).performClick();
    }

    /** Moves the clock on, running the timers that come due. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Fetches the user's new messages as the poll timer does, once the throttle allows it. */
    protected void fetchMessages() {
        letThrottlePass();
        MessageServiceHelper.sendRequest(app, new FetchMessagesRequest());
        drain();
    }

    /**
     * Sets the last fetch time back past the handler's 10 s throttle (which reads the real clock),
     * as if that time had gone by.
     */
    protected void letThrottlePass() {
        String last = prefs().getLastMessagesFetchTime();
        if (last != null) {
            prefs().putString("last_messages_fetch_time", String.valueOf(Long.parseLong(last) - 10001));
        }
    }
}
