/*
 * Creates article loaders for the article list activity and feeds their results back into its
 * shared articles list, list view and options menu. The bundle passed to the loader decides the
 * kind of load: a search key, a category id, a tag list, or nothing for a plain load. When a
 * tag-filtered load comes back empty, the tag filter is dropped and a plain load is restarted.
 * When it returns exactly one article, that article is opened and the list screen is closed.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.loader.ArticleLoader;

import java.util.ArrayList;
import java.util.List;

class ArticleLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Article>> {

    final ArticleListActivity activity;

    ArticleLoaderCallbacks(ArticleListActivity activity) {

        this.activity = activity;
    }

    @Override
    public Loader<List<Article>> onCreateLoader(int id, Bundle args) {
        // Keys are checked in this order, so a bundle holding both search_key and category_id is
        // treated as a search.
        if (args != null) {
            if (args.containsKey("search_key")) {
                String searchKey = args.getString("search_key");
                return new ArticleLoader(activity, searchKey, true, activity.filteredArticles);
            } else if (args.containsKey("category_id")) {
                String categoryId = args.getString("category_id");
                return new ArticleLoader(activity, categoryId);
            } else if (args.containsKey("tags")) {
                activity.showProgress();
                ArrayList<String> tags = args.getStringArrayList("tags");
                return new ArticleLoader(
                        activity, activity.filteredArticles, tags
                );
            }
        }
        return new ArticleLoader(activity, activity.filteredArticles);
    }

    @Override
    public void onLoadFinished(Loader<List<Article>> loader, List<Article> articles) {
        if(articles != null && articles.isEmpty()){
            activity.hasArticles = false;
            if(activity.hasFilterTags) {
                activity.hasFilterTags = false;
                activity.supportInvalidateOptionsMenu();
                // Restarting with null args falls through to the unfiltered loader at the end of
                // onCreateLoader. Because hasFilterTags is already false, an empty unfiltered
                // result cannot trigger another restart.
                activity.getSupportLoaderManager().restartLoader(
                        ArticleListActivity.LOADER_FILTERED_ARTICLES, null, activity.loaderCallbacks
                );
                activity.supportInvalidateOptionsMenu();
                return;
            }
        } else {
            // A single tag match skips the list. finish is called before openArticle, and the list
            // below is still filled.
            if(activity.hasFilterTags && articles.size() == 1 && articles.get(0) != null) {
                // open article detail and close this
                activity.finish();
                activity.openArticle(Long.parseLong(articles.get(0).getId()));
            }
            activity.hasArticles = true;
        }

        activity.articles.clear();
        activity.articles.addAll(articles);
        activity.updateVisibility();
        activity.setupListView();
    }

    @Override
    public void onLoaderReset(Loader<List<Article>> loader) {
        // Only the adapter is notified here, and the views are not rebuilt as they are in
        // onLoadFinished.
        activity.articles.clear();
        activity.adapter.notifyDataSetChanged();
    }
}
