/*
 * Loads one help article as a Cursor from HelpCenterStore and watches it, so a change reported by
 * the cursor or notified under HelpCenterStore.CONTENT_URI forces a reload.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.ralrolor.hotline.data.HelpCenterStore;

public class ArticleDetailLoader extends AbstractCursorLoader {
    private String articleId = null;
    private HelpCenterStore dataSource;
    private boolean disabled =false;
    final Loader.ForceLoadContentObserver contentObserver;

    public ArticleDetailLoader(Context context, String articleId) {
        super(context);
        // A null or empty id leaves articleId null, so loadInBackground returns null without
        // querying.
        if(articleId != null && !articleId.isEmpty()) {
            this.articleId = articleId;
        }
        dataSource = new HelpCenterStore(context);
        contentObserver = new ForceLoadContentObserver();
    }

    @Override
    public Cursor loadInBackground() {
        Cursor articles = null;
        if(!disabled && articleId != null && !articleId.isEmpty()) {
           articles = dataSource.getArticle(articleId);
        }
        // A null cursor is returned as is, with no observer or notification URI.
        if (articles != null) {
            articles.registerContentObserver(contentObserver);
            articles.setNotificationUri(getContext().getContentResolver(), HelpCenterStore.CONTENT_URI);
        }
        return articles;
    }

    @Override
    protected void onReset() {
        super.onReset();
    }
}
