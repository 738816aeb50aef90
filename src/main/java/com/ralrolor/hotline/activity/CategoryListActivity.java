/*
 * Shows categories as a grid or a list, chosen by the hotlineDisplayCategoryAsGrid theme attribute
 * (default grid). onCreate sets the layout and banner, builds the RecyclerView around the
 * categories list and the click listeners, and then starts loader 0 with callbacks that hold this
 * activity. The menu's search item opens ArticleListActivity with force_search_open set. A
 * contact-us entry opens conversations, from either the menu or a tappable group depending on
 * CommonConstants.contactUsInMenu. Each resume asks HashUtil to refresh solutions.
 */
package com.ralrolor.hotline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralrolor.hotline.Hotline;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.adapter.OnCategoryClickListener;
import com.ralrolor.hotline.adapter.CategoryListAdapter;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.common.CommonConstants;
import com.ralrolor.hotline.util.DisplayUtils;
import com.ralrolor.hotline.util.HashUtil;
import com.ralrolor.hotline.util.ImageUtils;
import com.ralrolor.hotline.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends HotlineActivity {

	private RecyclerView recyclerView;

	RecyclerView.Adapter adapter;

	private RecyclerView.LayoutManager mLayoutManager;

	/**
	 * Listeners are built with this activity, so their handlers can reach its fields and methods.
	 */
	OnCategoryClickListener categoryListener = new CategoryItemClickListener(this);

	View.OnClickListener contactUsClickListener = new CategoryConversationsClickListener(this);

	private boolean displayAsGrid = true;

	private View emptyView;
	private View contactUsGroup;

	/**
	 * This list is handed to the adapter in setupViews.
	 */
	List<Category> categories = new ArrayList<Category>();

    LoaderManager.LoaderCallbacks<List<Category>> categoriesLoaderCallbacks = new CategoryLoaderCallbacks(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotline_activity_category_list);
		setActionBarTitleRes(R.string.hotline_activity_title_category_list);
		addPoweredByBanner();
		// Read before setupViews because it decides both the layout manager and the adapter's
		// display mode.
		displayAsGrid = ThemeUtils.getThemeBoolean(this, R.attr.hotlineDisplayCategoryAsGrid, true);

		setupViews();
		// initLoader reuses an existing loader with id 0 across configuration changes instead of
		// starting a new load.
		getSupportLoaderManager().initLoader(0, null, categoriesLoaderCallbacks);
	}

	@Override
	protected void onResume() {
		super.onResume();
        HashUtil.refreshSolutions(getApplicationContext(), true);
	}

	private void setupViews() {

		contactUsGroup = findViewById(R.id.hotline_contact_us_group);
		recyclerView = (RecyclerView) findViewById(R.id.hotline_conv_detail_recycler_view);
		// Grid column count comes from the screen width. A list layout ignores getColumnCount.
		if(displayAsGrid)
			mLayoutManager = new GridLayoutManager(this, getColumnCount());
		else
			mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		adapter = new CategoryListAdapter(this, categories, displayAsGrid, categoryListener);
		recyclerView.setAdapter(adapter);

		contactUsGroup.setOnClickListener(contactUsClickListener);

		// The contact-us group is shown only when CommonConstants.contactUsInMenu is false; the menu item
		// is shown only when it is true. The entry therefore appears in exactly one place.
		if(!CommonConstants.contactUsInMenu) {
			contactUsGroup.setVisibility(View.VISIBLE);
		}
		// The screen starts with the list hidden and the empty view shown.
		getRecyclerView().setVisibility(View.GONE);
		getEmptyView().setVisibility(View.VISIBLE);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

    /**
     * Lazily looks up and caches the view with id empty.
     */
    final View getEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty);
        }
        return emptyView;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.hotline_categories_list, menu);
		MenuItem item = menu.findItem(R.id.hotline_categories_menu_item_contact_us);
		if(CommonConstants.contactUsInMenu){
			item.setVisible(true);
		}else{
			item.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.hotline_categories_menu_item_search_solutions) {
			Intent intent = new Intent(getContext(), ArticleListActivity.class);
			// The extra asks ArticleListActivity to open with search already active.
			intent.putExtra("force_search_open", true);
			startActivity(intent);
			return true;
		}
		if (item.getItemId() == R.id.hotline_categories_menu_item_contact_us) {
			Hotline.showConversations(getContext());
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private int getColumnCount() {
		final int minGridItemWidth;
		if(DisplayUtils.isTablet(getApplicationContext(), getWindowManager())) {
			minGridItemWidth = 200;
		} else {
			minGridItemWidth = 150;
		}
		// Screen width is converted to dp and divided by the minimum item width. For example, a
		// 360 dp phone gives 360 / 150 = 2 columns, and an 800 dp tablet gives 800 / 200 = 4.
		return Math.round(ImageUtils.pxToDp(this, DisplayUtils.getScreenWidth(this)) / minGridItemWidth);
	}
}
