/*
 * Reads help articles from HelpCenterStore into Article objects, strips HTML tags from their
 * content, and can rank them against a search query with SearchTermMatcher scores. Each queryData
 * closes the previous cursor, opens a new one and registers it for change notifications. That
 * cursor stays open until the next query or reset. The constructors choose the mode by setting
 * categoryId, filterTags or searchQuery.
 */
package com.ralrolor.hotline.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.ralrolor.hotline.beans.Article;
import com.ralrolor.hotline.common.SearchTermMatcher;
import com.ralrolor.hotline.data.HelpCenterStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * queryData picks one mode, first match wins: by category, then by filter tags, then all articles,
 * ranked when a search query is set.
 */
public class ArticleLoader extends AbstractListLoader<Article> {
    private String categoryId = null;
    /**
     * Holds every article, refilled on each load in the all-articles branch and then searched.
     */
    private List<Article> allArticles = new ArrayList<Article>();
    private String searchQuery;
    private final HelpCenterStore dataSource;
    private List<String> filterTags;
    /**
     * Column positions are looked up for each cursor in cacheColumnIndexes and must be set before
     * readArticle runs.
     */
    private int idColumnIndex, categoryIdColumnIndex, titleColumnIndex, contentColumnIndex;
    private final Loader.ForceLoadContentObserver contentObserver;
    private Cursor cursor;

    public ArticleLoader(Context context, List<Article> articles) {
        super(context);
        dataSource = new HelpCenterStore(context);
        contentObserver = new ForceLoadContentObserver();
    }

    /**
     * A search loader has no category or filter tags, so queryData takes the all-articles branch
     * and ranks the results with this query.
     */
    public ArticleLoader(Context context, String searchQuery, boolean isSearch,
                         List<Article> articles){
        this(context, articles);
        this.searchQuery = searchQuery;
    }

    public ArticleLoader(Context context, List<Article> articles,
                         List<String> filterList){
        this(context, articles);
        // An empty filter list counts as none and leaves filterTags null.
        if(filterList != null && filterList.size() > 0) {
            filterTags = filterList;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
    }

    public ArrayList<Article> searchArticles(List<Article> allArticles) {
        ArrayList<Article> filteredArticles = new ArrayList<Article>();
        // A null or blank query returns every article unranked, in store order.
        if(searchQuery == null || searchQuery.trim().length() == 0) {
            filteredArticles.addAll(allArticles);
            return filteredArticles;
        }
        // Leading whitespace gives an empty first token, which then gets its own matcher.
        String[] tokens = searchQuery.split("\\s+");
        List<SearchTermMatcher> matchers = new ArrayList<SearchTermMatcher>();
        // Best exact match
        matchers.add(new SearchTermMatcher(searchQuery.trim()));
        // Individual term matches
        if(tokens.length > 1){
            // Only multi-word queries add per-word matchers, so a single word is not scored twice;
            // "reset password" gets three matchers: the whole phrase, "reset" and "password".
            for(String token:tokens) {
                matchers.add(new SearchTermMatcher(token));
            }
        }
        for(Article article:allArticles){
            int articleScore = 0;
            String content = article.getDescription();
            String title = article.getTitle();
            for(SearchTermMatcher matcher : matchers) {
                // An article's rank is the sum of every matcher's score over its title and
                // description.
                articleScore += matcher.score(title, content);
            }
            article.setRank(articleScore);
            // The rank is written onto the Article object itself, and articles scoring 0 are
            // dropped.
            if(article.getRank() != 0)
                filteredArticles.add(article);
        }
        return sortByRank(filteredArticles);
    }

    private ArrayList<Article> readArticles(Cursor cursor){
        ArrayList<Article> ret = new ArrayList<Article>();
        if (cursor == null || cursor.isClosed()) {
            return ret;
        }
        cacheColumnIndexes(cursor);
        // The cursor is read from its current position onward.
        while (cursor.moveToNext()) {
            ret.add(readArticle(cursor));
        }
        return ret;
    }

    private void cacheColumnIndexes(Cursor c) {
        idColumnIndex = c.getColumnIndex("_id");
        categoryIdColumnIndex = c.getColumnIndex("category_id");
        titleColumnIndex = c.getColumnIndex("title");
        contentColumnIndex = c.getColumnIndex("content");
    }

    public Article readArticle(Cursor cursor) {
        String id = cursor.getString(idColumnIndex);
        String categoryId = cursor.getString(categoryIdColumnIndex);
        String title = cursor.getString(titleColumnIndex);
        // The regex deletes everything from a < to the next >, so "<p>Hi</p>" becomes "Hi";
        // replaceAll on a null content value throws NullPointerException.
        String articleContent = cursor.getString(contentColumnIndex).replaceAll("<[^>]*>", "");
        Article article = new Article();
        article.setId(id);
        article.setCategoryId(categoryId);
        article.setTitle(title);
        article.setDescription(articleContent);
        return article;
    }

    public ArrayList<Article> sortByRank(ArrayList<Article> filteredArticles) {
        // A copy is sorted, so the argument's order is left untouched; Collections.sort is stable,
        // so equal ranks keep store order.
        ArrayList<Article> results = new ArrayList<Article>(filteredArticles);
        Collections.sort(results, new ArticleRankComparator(this));
        return results;
    }


    public ArticleLoader(Context context, String categoryId) {
        this(context, new ArrayList<Article>());
        // A null or empty id leaves categoryId null, so queryData falls through to the filter
        // branch or the all-articles branch.
        if(categoryId != null && !categoryId.isEmpty())
            this.categoryId = categoryId;
    }

    @Override
    protected List<Article> queryData() {
        List<Article> articles = new ArrayList<Article>();
        // The cursor from the previous run is closed, since only the latest one is kept.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
        if(categoryId != null && !categoryId.isEmpty()) {
            cursor = dataSource.getArticlesForCategory(categoryId);
            articles = readArticles(cursor);
        } else if(filterTags != null && filterTags.size() > 0) {
            cursor = dataSource.getArticlesByFilter(filterTags);
            articles = readArticles(cursor);
        } else {
            // All articles are read again on each load, so a reload after a content change shows
            // fresh data, and the search reruns on them.
            if(allArticles != null) {
                // Clearing before the refill stops repeated loads from duplicating articles.
                allArticles.clear();
                cursor = dataSource.getAllArticles();
                articles = readArticles(cursor);
                allArticles.addAll(articles);
            }
            // With a query set, the ranked list replaces the plain one.
            if(searchQuery != null) {
                articles = searchArticles(allArticles);
            }
        }
        // Changes under CONTENT_URI then force a reload.
        if (cursor != null && !cursor.isClosed()) {
            cursor.registerContentObserver(contentObserver);
            cursor.setNotificationUri(getContext().getContentResolver(), HelpCenterStore.CONTENT_URI);
        }
        return articles;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset closes the last cursor; queryData closes the earlier ones.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
