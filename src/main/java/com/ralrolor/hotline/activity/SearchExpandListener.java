/*
 * Reacts to the article list's search action view opening and closing. Opening it turns on search
 * mode and redraws the list. Closing it turns search mode off, flags the options menu as
 * invalidated, and may close the screen or reload the category's articles.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

    final ArticleListActivity activity;

    SearchExpandListener(ArticleListActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        activity.inSearchMode = true;
        // After the menu has been rebuilt, a single space is submitted as the query to start a
        // search, and the search view is clicked.
        if (activity.optionsMenuInvalidated && MenuItemCompat.getActionView(
                item) instanceof SearchView) {
            activity.searchView = (SearchView) MenuItemCompat.getActionView(item);
            activity.searchView.setQuery(" ", true);
            activity.searchView.performClick();
        }
        activity.setupListView();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.inSearchMode = false;
        activity.optionsMenuInvalidated = true;
        // When the screen was opened straight into search, closing search also closes the screen,
        // with the title blanked first.
        if (activity.forceSearchOpen) {
            activity.setActionBarTitle(" ");
            activity.finish();
        }

        //If this is a single category search we have to reset the search results to show all the articles.
        if (activity.categoryId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("category_id", activity.categoryId);
            // initLoader reuses a LOADER_ARTICLES loader that already exists instead of starting a
            // fresh load with this bundle.
            activity.getSupportLoaderManager().initLoader(
                    ArticleListActivity.LOADER_ARTICLES, bundle, activity.loaderCallbacks);
        }
        return true;
    }
}
