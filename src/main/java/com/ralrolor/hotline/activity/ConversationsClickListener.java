/*
 * Click handler on the article detail screen that opens the conversations screen through
 * Hotline.showConversations.
 */
package com.ralrolor.hotline.activity;

import android.view.View;

import com.ralrolor.hotline.Hotline;

class ConversationsClickListener implements View.OnClickListener {

    final ArticleDetailActivity activity;

    ConversationsClickListener(ArticleDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Hotline.showConversations(activity);
    }
}
