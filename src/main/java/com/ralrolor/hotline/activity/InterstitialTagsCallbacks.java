/*
 * Loads a list of strings for the interstitial activity from the tags in the loader arguments. The
 * result is handed to onSolutionsLoaded as article ids.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ralrolor.hotline.loader.StringListLoader;

import java.util.ArrayList;
import java.util.List;

class InterstitialTagsCallbacks implements LoaderManager.LoaderCallbacks<List<String>> {

    final InterstitialActivity activity;

    InterstitialTagsCallbacks(InterstitialActivity activity) {

        this.activity = activity;
    }

    @Override
    public Loader<List<String>> onCreateLoader(int id, Bundle args) {
        // Without a tags key no loader is created, and null is returned.
        if (args != null && args.containsKey("tags")) {
            ArrayList<String> tags = args.getStringArrayList("tags");
            return new StringListLoader(activity, tags);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<String>> loader, List<String> articleIds) {
        activity.onSolutionsLoaded(articleIds);
    }

    @Override
    public void onLoaderReset(Loader<List<String>> loader) {

    }
}
