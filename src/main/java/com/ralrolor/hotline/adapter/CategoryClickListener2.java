package com.ralrolor.hotline.adapter;

import android.view.View;

/**
 * Outward callback of CategoryListAdapter: CategoryClickListener forwards each row click here with
 * the row's position.
 */
public interface CategoryClickListener2 {

    void onItemClick(View view, int pos);
}
