package com.ralrolor.hotline.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.loader.ArticleDetailLoader;

/**
 * Shows one article, read from the local FAQ store by its "article_id" extra, in a CustomWebView.
 * A loading overlay fades out once the page is loaded. Near the bottom of the article the up and
 * down vote views appear; a down vote opens the feedback view, whose contact-us opens the
 * conversations.
 */
public class ArticleDetailActivity extends HotlineActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, CustomViewListener {

    /** Distance from the bottom of the article, in dp, at which the vote views appear. */
    private static final int VOTE_SCROLL_THRESHOLD_DP = 100;

    static String pendingVoteArticleId;

    String articleId;
    String categoryId;
    boolean hasVoted;
    final Handler handler = new Handler();
    CustomWebView articleView;
    View overlayView;
    View feedbackView;
    View votingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_activity_article_detail);
        // The title is the article's, set once it is loaded.
        setActionBarTitle(null);
        addPoweredByBanner();

        // Senders put the id as a String (InterstitialActivity) or as a long (message deeplinks,
        // the article list).
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get("article_id") != null) {
            articleId = String.valueOf(extras.get("article_id"));
        }

        articleView = new CustomWebView(this);
        articleView.setWebViewClient(new ArticleWebViewClient(this));
        articleView.setScrollListener(this, VOTE_SCROLL_THRESHOLD_DP);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.hotline_article_detail_content);
        contentView.addView(articleView.getLayout(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        overlayView = findViewById(R.id.hotline_article_detail_overlay);
        votingView = findViewById(R.id.hotline_article_detail_voting);
        feedbackView = findViewById(R.id.hotline_article_detail_feedback);

        VoteClickListener voteClickListener = new VoteClickListener(this);
        findViewById(R.id.hotline_upvote).setOnClickListener(voteClickListener);
        findViewById(R.id.hotline_downvote).setOnClickListener(voteClickListener);
        findViewById(R.id.hotline_article_detail_contact_us).setOnClickListener(
                new ConversationsClickListener(this));

        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ArticleDetailLoader(this, articleId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String content = cursor.getString(cursor.getColumnIndex("content"));
        setActionBarTitle(title);
        // The page carries the article's title, which the chrome client passes on as the
        // activity title.
        String html = "<html><head><title>" + TextUtils.htmlEncode(title == null ? "" : title)
                + "</title></head><body>" + (content == null ? "" : content) + "</body></html>";
        articleView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // No cursor is kept beyond onLoadFinished, so there is nothing to release.
    }

    void onArticleLoaded() {
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.animate().alpha(0f).setDuration(300)
                    .setListener(new HideOnAnimationEndListener(this));
        }
    }

    void onVoteSubmitted() {
        votingView.setVisibility(View.GONE);
    }

    /**
     * The vote views show near the bottom while this article has no vote, sent or pending, and
     * the feedback view is not up.
     */
    private boolean canVote() {
        return !hasVoted && (articleId == null || !articleId.equals(pendingVoteArticleId))
                && feedbackView.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onScrolledNearBottom() {
        if (canVote()) {
            votingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrolledAwayFromBottom() {
        votingView.setVisibility(View.GONE);
    }

    @Override
    public void onCustomViewShowing() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        votingView.setVisibility(View.GONE);
    }

    @Override
    public void onCustomViewDismissed() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        // A one pixel nudge makes the web view report its scroll position again.
        handler.post(new ScrollDownRunnable(this));
    }

    @Override
    public void onBackPressed() {
        if (articleView.isCustomViewShowing()) {
            articleView.hideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        articleView.pauseVideo();
        super.onPause();
    }
}
