/*
 * Robolectric tests for the vote bar at the end of the article screen, run against the support
 * server held in the inherited server field. Each test sets up the SDK with initSdk(config()),
 * then calls openScrolledToBottom to open an article by id, wait for its HTML and scroll so the
 * voting bar appears. Each click is followed by drain() before the server's recorded votes and the
 * latest toast are checked.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralrolor.hotline.activity.ArticleDetailActivity;
import com.ralrolor.hotline.activity.ConversationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The vote views at the bottom of an article send the vote; a down vote asks for feedback. */
public class VoteTest extends SdkTestCase {

    @Test
    public void votesReachTheServerAndADownVoteOffersContactUs() throws Exception {
        initSdk(config());

        ArticleDetailActivity up = openScrolledToBottom("101");
        up.findViewById(R.id.hotline_upvote).performClick();
        drain();
        // singletonList means exactly one "up" was stored for article 101, so a doubled request
        // would also fail here.
        assertEquals(Collections.singletonList("up"), server.getVotes("101"));
        assertEquals(app.getString(R.string.hotline_message_vote_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, up.findViewById(R.id.hotline_article_detail_voting).getVisibility());

        ArticleDetailActivity down = openScrolledToBottom("102");
        // Clears the toast from the first vote, so the check after the down vote can only pass on
        // a toast from that vote.
        ShadowToast.reset();
        down.findViewById(R.id.hotline_downvote).performClick();
        drain();
        assertEquals(Collections.singletonList("down"), server.getVotes("102"));
        assertEquals(app.getString(R.string.hotline_message_vote_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, down.findViewById(R.id.hotline_article_detail_feedback).getVisibility());

        down.findViewById(R.id.hotline_article_detail_contact_us).performClick();
        // The contact-us click should have started the conversation screen; this reads the intent
        // it started.
        Intent conversations = shadowOf(down).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), conversations.getComponent().getClassName());
    }

    @Test
    public void aVoteThatFailsIsNotToastedAsSuccessful() throws Exception {
        initSdk(config());
        ArticleDetailActivity article = openScrolledToBottom("101");
        // With the server stopped, the vote request cannot succeed.
        server.stop();  // the network is gone
        ShadowToast.reset();
        article.findViewById(R.id.hotline_upvote).performClick();
        drain();
        // Null means no toast at all was shown after the reset, not only that the success text was
        // absent.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Opens the article as the article list does and scrolls its web view to the end. */
    private ArticleDetailActivity openScrolledToBottom(String articleId) throws Exception {
        // The article id goes in as a long extra under "article_id".
        Intent intent = new Intent(app, ArticleDetailActivity.class).putExtra("article_id", Long.parseLong(articleId));
        final ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        final WebView web = FaqScreensTest.find(activity.findViewById(R.id.hotline_article_detail_content), WebView.class);
        // Waits until the web view has been handed data through loadDataWithBaseURL, meaning the
        // article body has arrived.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        View voting = activity.findViewById(R.id.hotline_article_detail_voting);
        // The bar must start hidden, so the check below shows that the scroll is what reveals it.
        assertEquals(View.GONE, voting.getVisibility());
        // The page has no height under Robolectric, so any scroll lands at the bottom.
        web.scrollTo(0, 1);
        assertEquals(View.VISIBLE, voting.getVisibility());
        return activity;
    }
}
