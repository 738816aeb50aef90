/*
 * Passes a click on a category row to the adapter's OnCategoryClickListener, together with the
 * position captured when the row was bound.
 */
package com.ralrolor.hotline.adapter;

import android.view.View;

class CategoryClickListener implements View.OnClickListener{
	
	final CategoryListAdapter adapter;
	final int position;
	
	CategoryClickListener(CategoryListAdapter adapter, int position){
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onItemClick(v, position);		
	}
}
