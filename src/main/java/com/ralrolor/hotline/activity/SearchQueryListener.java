/*
 * Runs an article search on the list activity for each submitted query and for each text change.
 * Only text changes also store the text as the activity's current query.
 */
package com.ralrolor.hotline.activity;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final ArticleListActivity activity;

    SearchQueryListener(ArticleListActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        activity.performSearch(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        activity.searchQuery = newText;
        activity.performSearch(activity.searchQuery);
        return true;
    }
}
