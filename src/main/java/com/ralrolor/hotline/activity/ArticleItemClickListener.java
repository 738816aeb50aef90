/*
 * Forwards a tap on an article row to the article list activity, passing the adapter's row id as
 * the id of the article to open.
 */
package com.ralrolor.hotline.activity;

import android.view.View;
import android.widget.AdapterView;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {

    final ArticleListActivity activity;

    ArticleItemClickListener(ArticleListActivity activity) {
            this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openArticle(id);
    }
}
