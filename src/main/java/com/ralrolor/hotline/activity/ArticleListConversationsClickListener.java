/*
 * Click handler for the article list screen that opens the conversations screen through
 * Hotline.showConversations, with the article list activity as context.
 */
package com.ralrolor.hotline.activity;

import android.view.View;

import com.ralrolor.hotline.Hotline;

class ArticleListConversationsClickListener implements View.OnClickListener {

    final ArticleListActivity activity;

    ArticleListConversationsClickListener(ArticleListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Hotline.showConversations(activity);
    }
}
