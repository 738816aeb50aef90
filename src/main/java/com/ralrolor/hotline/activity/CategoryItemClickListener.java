/*
 * Opens the article list activity for a tapped category, putting the category's id and title into
 * the intent as category_id and category_name.
 */
package com.ralrolor.hotline.activity;

import android.content.Intent;
import android.view.View;

import com.ralrolor.hotline.adapter.OnCategoryClickListener;

class CategoryItemClickListener implements OnCategoryClickListener {

    final CategoryListActivity activity;

    CategoryItemClickListener(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int pos) {

        // pos indexes the activity's categories list, so it must follow the same order as the
        // adapter showing them.
        String categoryId = activity.categories.get(pos).getId();
        String categoryName = activity.categories.get(pos).getTitle();

        Intent listIntent = new Intent(activity.getContext(), ArticleListActivity.class);
        listIntent.putExtra("category_id", categoryId);
        listIntent.putExtra("category_name", categoryName);
        activity.startActivity(listIntent);
    }
}
