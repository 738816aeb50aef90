/*
 * Drives the conversation screen under Robolectric to check the deep-link button on agent
 * messages. One agent message with a URL and button label arrives through the server and a message
 * fetch; a second, which points at article 101, is written straight into the message table.
 * Clicking the first button must start a VIEW intent for the URL. Clicking the second must open
 * ArticleDetailActivity, whose toolbar title becomes that article's title once it loads. The row
 * at index 0 must show no button at all.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrolor.hotline.activity.ArticleDetailActivity;
import com.ralrolor.hotline.db.MessageDao;
import com.tordemex.konotor.model.Message;

import org.junit.Test;

import java.util.concurrent.Callable;

/** A message's deep-link button opens its URL, or the FAQ article it links to. */
public class DeepLinkTest extends ChatTestCase {

    @Test
    public void buttonOpensTheLinkOrTheLinkedArticle() throws Exception {
        initSdk(config());
        // This first fetch runs before the agent message exists, so it is the second fetch that
        // brings the offer in.
        fetchMessages();
        server.addAgentMessage(userAlias(), "1", 1, "Our offer for you", null, "hostapp://offers/7", "See the offer");
        fetchMessages();
        // An agent can also answer with an FAQ article (article 101 of the stand-in's FAQs).
        new MessageDao(app).saveMessage(new Message.Builder().alias("agent_article").channelId("1")
                .messageUserAlias("agent").messageUserType(1).messageType(Message.MESSAGE_TYPE_TEXT)
                .text("This may help").articleId(101).createdMillis(System.currentTimeMillis()).build());
        final Activity conversation = openConversation();
        // Three rows are expected in order: index 0 carries no link (checked at the end), the
        // offer is at 1 and the article answer at 2.
        waitForMessages(conversation, 3);

        TextView offer = (TextView) row(conversation, 1).findViewById(R.id.hotline_message_deeplink_button);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals("See the offer", offer.getText().toString());
        offer.performClick();
        Intent view = shadowOf(conversation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("hostapp://offers/7"), view.getData());

        TextView article = (TextView) row(conversation, 2).findViewById(R.id.hotline_message_deeplink_button);
        // The article button shows a fixed string resource, not a label taken from the message.
        assertEquals(app.getString(R.string.hotline_label_deeplink_article), article.getText().toString());
        article.performClick();
        final Activity detail = follow(conversation);
        assertEquals(ArticleDetailActivity.class, detail.getClass());
        // The article screen sets its title only after loading the article, so the title is polled
        // rather than asserted at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "How do I create an account?".equals(((AppCompatActivity) detail).getSupportActionBar().getTitle());
            }
        });
        assertEquals(View.GONE, row(conversation, 0).findViewById(R.id.hotline_message_deeplink_button).getVisibility());
    }
}
