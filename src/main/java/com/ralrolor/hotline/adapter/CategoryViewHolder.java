/*
 * Holds the views of one category row, looked up once from the item view: name, icon, icon
 * alternative text and, in list mode, the description.
 */
package com.ralrolor.hotline.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.hotline.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder{
	
	private final TextView nameView;
	private final TextView descriptionView;
	private final ImageView iconView;
	private final TextView iconAltTextView;
	private final View rootView;
	
	public CategoryViewHolder(View itemView, boolean showDescription) {
		super(itemView);
		rootView = itemView;
		nameView = (TextView) itemView.findViewById(R.id.hotline_category_name);
		iconView = (ImageView) itemView.findViewById(R.id.hotline_category_icon);
		iconAltTextView = (TextView) itemView.findViewById(R.id.hotline_category_icon_alt_text);
		// With showDescription false, descriptionView stays null and getDescriptionView returns
		// null, so callers must check the same flag first.
		if(showDescription){
			descriptionView = (TextView) itemView.findViewById(R.id.hotline_category_desc);
		}else{
			descriptionView = null;
		}
	}

	/**
	 * The whole item view, which CategoryListAdapter uses as the click target.
	 */
	public View getRootView() {
		return rootView;
	}

	public TextView getNameView() {
		return nameView;
	}

	public TextView getDescriptionView() {
		return descriptionView;
	}

	public ImageView getIconView() {
		return iconView;
	}
	
	public TextView getIconAltTextView() {
		return iconAltTextView;
	}
}
