package com.ralrolor.hotline.adapter;

import android.view.View;

/**
 * Outward callback of CategoryListAdapter: CategoryClickListener forwards each row click here with
 * the row's position.
 */
public interface OnCategoryClickListener {

    void onItemClick(View view, int pos);
}
