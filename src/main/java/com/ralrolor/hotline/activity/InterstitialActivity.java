/*
 * Sends a solutions request to one article, a filtered list or the full list, based on the tags
 * configured under CONFIG_TAGS_FOR_FILTERED_SOLUTIONS. With no tags it launches the full solution
 * list and finishes at once. Otherwise it shows a centered spinner on a transparent window and
 * starts loader 0 with the tags. Its callbacks hold this activity, and onSolutionsLoaded takes the
 * resulting article ids. The activity always finishes after choosing where to go.
 */
package com.ralrolor.hotline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.util.HashUtil;
import com.ralrolor.hotline.util.SolutionListLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InterstitialActivity extends ActionBarActivity {

    private HotlinePreferences config;

    private ArrayList<String> filterTags = new ArrayList<String>();

    LoaderManager.LoaderCallbacks<List<String>> solutionsLoaderCallbacks = new InterstitialTagsCallbacks(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        config = HotlinePreferences.getInstance(this);
        JSONArray filterTagsArray = config.getJSONArray("CONFIG_TAGS_FOR_FILTERED_SOLUTIONS");
        // Returning here skips setupLayout and the loader, so nothing is shown before the list
        // opens.
        if (filterTagsArray.length() == 0) {
            getSolutionListLauncher().launch();
            finish();
            return;
        }
        // Clearing first keeps tags from an earlier onCreate from being added twice.
        filterTags.clear();
        filterTags.addAll(HashUtil.parseTags(filterTagsArray));

        setupLayout();

        Bundle solnArgs = new Bundle();
        // The loader callbacks read the tag list from the Bundle under the key tags.
        solnArgs.putStringArrayList("tags", filterTags);
        getSupportLoaderManager().initLoader(0, solnArgs, solutionsLoaderCallbacks);
    }

    private void setupLayout() {
        // A transparent window with no action bar shows only the spinner over the previous screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        RelativeLayout root = new RelativeLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        ProgressBar progress = new ProgressBar(this);
        progress.setIndeterminate(true);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        root.addView(progress, progressParams);

        setContentView(root, rootParams);
    }

    private void openArticle(String articleId) {
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra("article_id", articleId);
        startActivity(intent);
    }

    final void onSolutionsLoaded(List<String> results) {
        // A null result falls back to the unfiltered solution list.
        if (results == null) {
            getSolutionListLauncher().launch();
            finish();
            return;
        }

        int n = results.size();
        // Zero matches show a toast and open the full list. One match opens that article directly,
        // and three matches open the list filtered by filterTags.
        if (n == 0) {
            Toast.makeText(this, R.string.hotline_error_no_matching_solution_articles_found, Toast.LENGTH_LONG).show();
            getSolutionListLauncher().launch();
        } else if (n == 1) {
            openArticle(results.get(0));
        } else if (n > 1) {
            getSolutionListLauncher().addTags(filterTags).launch();
        }

        // Finishing in every branch keeps this screen off the back stack.
        finish();
    }

    /**
     * A new launcher is built on each call, so tags added to one never carry over to the next
     * launch.
     */
    private SolutionListLauncher getSolutionListLauncher() {
        return new SolutionListLauncher(this);
    }
}
