package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.hotline.activity.ArticleDetailActivity;
import com.ralrolor.hotline.activity.ArticleListActivity;
import com.ralrolor.hotline.activity.CategoryListActivity;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchSolutionsRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The FAQ screens as a host app opens them, reading what they show and tapping through. */
public class FaqScreensTest extends SdkTestCase {

    @Test
    public void showFaqsAsksForInitThenListsTheCategoriesAsAGrid() throws Exception {
        // A bare Activity stands in for the host, so showFAQs is called the way an app would call
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Hotline.showFAQs(host);
        // Before init, showFAQs only shows a toast and starts no activity.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SDK not initialized"));
        assertNull(shadowOf(host).getNextStartedActivity());

        initSdk(config());
        Hotline.showFAQs(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
        // Only create runs here, so the empty view can be checked before the categories load.
        ActivityController<CategoryListActivity> controller =
                Robolectric.buildActivity(CategoryListActivity.class, intent).create();
        View empty = controller.get().findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        final RecyclerView list = shownCategories(controller.start().postCreate(null).resume().visible().get());

        // The empty view is hidden once the rows are shown.
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Getting started", "Billing"), Arrays.asList(
                text(list.getChildAt(0), R.id.hotline_category_name), text(list.getChildAt(1), R.id.hotline_category_name)));
        // Billing has no icon: its icon view is gone and the alternate text "B" is shown in its
        // place.
        assertEquals("B", text(list.getChildAt(1), R.id.hotline_category_icon_alt_text));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.hotline_category_icon).getVisibility());
    }

    @Test
    public void aCategoryListsItsArticlesAndAnArticleOpensWithItsContent() throws Exception {
        initSdk(config());
        CategoryListActivity categories = open(CategoryListActivity.class, new Intent(app, CategoryListActivity.class));
        shownCategories(categories).getChildAt(0).performClick();

        ArticleListActivity articles = follow(categories, ArticleListActivity.class);
        // The article list takes the tapped category's name as its title.
        assertEquals("Getting started", articles.getSupportActionBar().getTitle());
        final ListView list = (ListView) articles.findViewById(R.id.hotline_article_list_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("How do I create an account?", "How do I reset my password?"), titles(list));
        shadowOf(list).performItemClick(1);

        final ArticleDetailActivity detail = follow(articles, ArticleDetailActivity.class);
        waitFor(() -> "How do I reset my password?".equals(detail.getSupportActionBar().getTitle()));
        WebView web = find(detail.findViewById(R.id.hotline_article_detail_content), WebView.class);
        // The article body is loaded into the WebView as HTML with loadDataWithBaseURL, so the raw
        // markup is searched.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("tap <b>Forgot password</b>"));
    }

    @Test
    public void searchOpensExpandedListsRankedMatchesOfAnyCategoryAndClosesTheScreen() throws Exception {
        initSdk(config());
        CategoryListActivity categories = open(CategoryListActivity.class, new Intent(app, CategoryListActivity.class));
        // The search menu item on the category screen opens ArticleListActivity in search mode.
        shadowOf(categories).clickMenuItem(R.id.hotline_categories_menu_item_search_solutions);

        final ArticleListActivity search = follow(categories, ArticleListActivity.class);
        MenuItem item = find(search.getWindow().getDecorView(), Toolbar.class).getMenu()
                .findItem(R.id.hotline_article_list_menu_item_search);
        // The search action view is already expanded when the screen opens, with no tap needed.
        assertTrue(MenuItemCompat.isActionViewExpanded(item));
        final ListView list = (ListView) search.findViewById(R.id.hotline_article_list_listview);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        // Passing false means no submit, so the results are expected to update from the query text
        // alone.
        searchView.setQuery("password", false);
        waitFor(() -> titles(list).size() == 2);
        // 102 has the word in its title and content, 101 only in its content.
        assertEquals(Arrays.asList("How do I reset my password?", "How do I create an account?"), titles(list));
        searchView.setQuery("invoices", false);
        waitFor(() -> titles(list).size() == 1);
        assertEquals("Where can I find my invoices?", titles(list).get(0));
        searchView.setQuery("refund", false);
        // A query with no match hides the list and shows the empty view; titles() then returns
        // nothing for the hidden list.
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());

        // Collapsing the search view finishes the whole screen, not just the search.
        MenuItemCompat.collapseActionView(item);
        assertTrue(search.isFinishing());
    }

    @Test
    public void theListOfAllArticlesShowsFreshArticlesAfterAFaqSync() throws Exception {
        initSdk(config());
        // Opened without a category, the article list shows all three articles.
        ArticleListActivity all = open(ArticleListActivity.class, new Intent(app, ArticleListActivity.class));
        final ListView list = (ListView) all.findViewById(R.id.hotline_article_list_listview);
        waitFor(() -> titles(list).size() == 3);

        JSONArray categories = new JSONArray(server.getCategories());
        // Renames the one article of the second category, the invoices article.
        categories.getJSONObject(1).getJSONArray("articles").getJSONObject(0).put("title", "Where are my invoices?");
        server.setCategories(categories.toString());
        // Back-dated and forced, so this sync is not held back by the FAQ fetch interval.
        prefs().putString("solutions_fetch_time", String.valueOf(System.currentTimeMillis() - 10 * 60 * 1000L));
        FetchSolutionsRequest sync = new FetchSolutionsRequest();
        sync.setForceLoad(true);
        MessageServiceHelper.queueRequest(app, sync);
        drain();
        // The open list refreshes without being reopened, and its size stays 3, so the renamed
        // article replaces its old row.
        waitFor(() -> titles(list).contains("Where are my invoices?"));
        assertEquals(3, titles(list).size());
    }

    @Test
    public void leavingAFullscreenVideoKeepsTheArticleOnItsPage() throws Exception {
        initSdk(config());
        ArticleDetailActivity detail = open(ArticleDetailActivity.class,
                new Intent(app, ArticleDetailActivity.class).putExtra("article_id", 101L));
        WebView web = find(detail.findViewById(R.id.hotline_article_detail_content), WebView.class);
        shadowOf(web).setCanGoBack(true);  // a link was followed in the article: back would leave this page
        final boolean[] hidden = {false};
        // Showing a custom view, as a fullscreen video does, hides the WebView.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(detail), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertEquals(View.GONE, web.getVisibility());

        // Back while the custom view is showing must only hide it: the WebView returns, goBack is
        // never called despite canGoBack, and the activity stays open.
        detail.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
    }

    /** Waits until the category list shows its rows, then lays them out to read them. */
    private RecyclerView shownCategories(CategoryListActivity activity) throws Exception {
        // The category list is found under the conversation screen's recycler view id.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.hotline_conv_detail_recycler_view);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates its rows only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 for getChildAt to return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible in one step.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity the given one has just started, as the system would. */
    private <T extends AppCompatActivity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, and the class check catches a tap that
        // opened the wrong screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = open(type, intent);
        // Runs the work the new screen queued while it started, so its data is in place before it
        // is read.
        drain();
        return activity;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // Returns an empty list while the adapter is missing or the list is hidden, so waits on
        // the size also wait for the list to show.
        if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // getView with no recycled view builds a fresh row for each position, so even rows
                // that are not on screen can be read.
                titles.add(text(list.getAdapter().getView(i, null, list), R.id.hotline_article_listitem_title));
            }
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first match, which may be the root itself, or null when
     * nothing in the tree matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
