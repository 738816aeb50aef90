/*
 * Loads categories for the category list activity and copies them into its shared categories list.
 * It then shows either the empty view or the recycler view, depending on whether any categories
 * came back. The adapter is set again on each finished load rather than only notified.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.loader.CategoryLoader;

import java.util.List;

class CategoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Category>> {

    final CategoryListActivity activity;

    CategoryLoaderCallbacks(CategoryListActivity activity) {

        this.activity = activity;
    }

    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {

        // id and args are ignored, so every load builds the same loader.
        return new CategoryLoader(activity.getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> loader,List<Category> categories) {

        // The list is cleared before either branch; an empty or null result leaves it empty.
        activity.categories.clear();
        if(categories == null || categories.isEmpty()) {
            activity.getEmptyView().setVisibility(View.VISIBLE);
            activity.getRecyclerView().setVisibility(View.GONE);
        } else {
            activity.categories.addAll(categories);
            activity.getEmptyView().setVisibility(View.GONE);
            activity.getRecyclerView().setVisibility(View.VISIBLE);
        }
        // Setting the adapter again makes the recycler view rebind to the refreshed list, even
        // when that list is empty.
        activity.getRecyclerView().setAdapter(activity.adapter);
    }

    @Override
    public void onLoaderReset(Loader<List<Category>> loader) {

        activity.categories.clear();
        activity.adapter.notifyDataSetChanged();
    }
}
