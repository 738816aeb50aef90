package com.ralrolor.hotline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.adapter.ArticleListAdapter;
import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.common.CommonConstants;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.util.HashUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the articles of one category ("category_id", titled with "category_name"), the articles
 * matching the tags saved under CONFIG_TAGS_FOR_FILTERED_SOLUTIONS, or all articles. A search item
 * in the action bar lists the articles matching a query; "force_search_open" opens the screen with
 * it expanded. Loading runs through ArticleLoaderCallbacks.
 */
public class ArticleListActivity extends HotlineActivity {

    /** Loader id of the category (or unfiltered) list. */
    static final int LOADER_ARTICLES = 111;
    /** Loader id of the tag filter; ArticleLoaderCallbacks restarts it unfiltered on no match. */
    static final int LOADER_FILTERED_ARTICLES = 222;
    /** Loader id of the search results, apart from 111 so that closing a search can restore it. */
    static final int LOADER_SEARCH = 333;

    List<Article> articles = new ArrayList<Article>();
    List<Article> filteredArticles = new ArrayList<Article>();
    ArticleListAdapter adapter;
    LoaderManager.LoaderCallbacks<List<Article>> loaderCallbacks = new ArticleLoaderCallbacks(this);

    // Set by ArticleLoaderCallbacks: false after an empty result, true after a non-empty one.
    boolean hasArticles;
    boolean hasFilterTags;
    boolean inSearchMode;
    boolean optionsMenuInvalidated;
    boolean forceSearchOpen;
    SearchView searchView;
    String searchQuery;
    String categoryId;

    private ListView listView;
    private View emptyView;
    private View progressView;
    private View contactUsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_activity_article_list);

        Intent intent = getIntent();
        categoryId = intent.getStringExtra("category_id");
        String categoryName = intent.getStringExtra("category_name");
        forceSearchOpen = intent.getBooleanExtra("force_search_open", false);
        if (categoryName != null) {
            setActionBarTitle(categoryName);
        } else {
            setActionBarTitleRes(R.string.hotline_activity_title_category_list);
        }
        addPoweredByBanner();

        listView = (ListView) findViewById(R.id.hotline_article_list_listview);
        emptyView = findViewById(R.id.empty);
        progressView = findViewById(R.id.hotline_article_list_progress);
        contactUsView = findViewById(R.id.hotline_contact_us_group);

        adapter = new ArticleListAdapter(this, articles);
        listView.setOnItemClickListener(new ArticleItemClickListener(this));
        contactUsView.setOnClickListener(new ArticleListConversationsClickListener(this));
        // As on the category list, the contact-us entry shows here only when the menu has none.
        if (!CommonConstants.contactUsInMenu) {
            contactUsView.setVisibility(View.VISIBLE);
        }

        Bundle args = new Bundle();
        ArrayList<String> tags = getFilterTags();
        if (categoryId != null) {
            args.putString("category_id", categoryId);
            getSupportLoaderManager().initLoader(LOADER_ARTICLES, args, loaderCallbacks);
        } else if (tags.size() > 0) {
            hasFilterTags = true;
            args.putStringArrayList("tags", tags);
            getSupportLoaderManager().initLoader(LOADER_FILTERED_ARTICLES, args, loaderCallbacks);
        } else {
            getSupportLoaderManager().initLoader(LOADER_ARTICLES, null, loaderCallbacks);
        }
    }

    /**
     * The tags saved by SolutionListLauncher apply only to a launch without a category and without
     * a forced search, which is how the launcher starts this screen.
     */
    private ArrayList<String> getFilterTags() {
        ArrayList<String> tags = new ArrayList<String>();
        if (categoryId == null && !forceSearchOpen) {
            JSONArray tagsArray = HotlinePreferences.getInstance(this).getJSONArray(
                    "CONFIG_TAGS_FOR_FILTERED_SOLUTIONS");
            if (tagsArray.length() > 0) {
                tags.addAll(HashUtil.parseTags(tagsArray));
            }
        }
        return tags;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hotline_article_list, menu);
        MenuItem searchItem = menu.findItem(R.id.hotline_article_list_menu_item_search);
        // A list narrowed by tags offers no search until the filter is dropped.
        searchItem.setVisible(!hasFilterTags);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
        if (forceSearchOpen && !hasFilterTags) {
            MenuItemCompat.expandActionView(searchItem);
        }
        return true;
    }

    void performSearch(String query) {
        // Closing the search clears its query after SearchExpandListener has restored the
        // category's articles; that blank query must not replace them with all articles.
        if (!inSearchMode && categoryId != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("search_key", query);
        getSupportLoaderManager().restartLoader(LOADER_SEARCH, args, loaderCallbacks);
    }

    void openArticle(long articleId) {
        Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
        intent.putExtra("article_id", articleId);
        startActivity(intent);
    }

    void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    void updateVisibility() {
        progressView.setVisibility(View.GONE);
        if (articles.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the adapter afresh, so the list shows the current articles from the top.
     */
    void setupListView() {
        listView.setAdapter(adapter);
    }
}
