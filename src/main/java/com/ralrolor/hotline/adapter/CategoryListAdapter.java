/*
 * Adapts categories to a RecyclerView in either list or grid layout. Each row shows the title and,
 * in list mode only, the description. The icon is loaded through ImageUtils with this adapter's
 * own BitmapCache, or, when the icon URL is blank, the uppercase first letter of the title is
 * shown instead. Clicks reach the given OnCategoryClickListener through CategoryClickListener.
 */
package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordemex.konotor.asynctask.image.ImageCache;
import com.tordemex.konotor.asynctask.image.ImageLoader;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.util.BitmapCache;
import com.ralrolor.hotline.util.ImageUtils;
import com.ralrolor.hotline.util.StringUtils;

import java.util.List;
import java.util.Locale;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryViewHolder>{
	
	/**
	 * Package-visible so that CategoryClickListener can call it.
	 */
	final OnCategoryClickListener listener;
	private final List<Category> categories;
	private final Context context;
	private final boolean showDescription;
	private final boolean gridMode;
	private final BitmapCache cache;
	private ImageLoader imageLoader;
	
	public CategoryListAdapter(Context context, List<Category> categories, boolean gridMode, OnCategoryClickListener listener){
		this.listener = listener;
		this.context = context;
		this.categories = categories;
		this.gridMode = gridMode;
		// Descriptions are shown only in list mode, and grid rows get no description view.
		this.showDescription = (gridMode == false);
		// Each adapter has its own bitmap cache, which is passed to ImageUtils.loadImageInto for the
		// icons.
		this.cache = new BitmapCache();
		initImageLoader();
	}
	
	/**
	 * Builds an ImageLoader on the application context with an image cache named "k_cache", a
	 * memory-cache setting of 0.2F and the loading placeholder drawable.
	 */
	private void initImageLoader() {
		Context appContext = context.getApplicationContext();
	    ImageCache imageCache = new ImageCache(appContext, "k_cache");
	    imageCache.setMemCacheSizePercent(appContext, 0.2F);
	    imageLoader = new ImageLoader(appContext, 300);    
	    imageLoader.addImageCache(imageCache);
	    imageLoader.setLoadingImage(R.drawable.hotline_ic_image_loading_placeholder);
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutId = R.layout.hotline_listitem_category;
		// Both item layouts are read with the same view ids by CategoryViewHolder.
		if(gridMode){
			layoutId = R.layout.hotline_listitem_category_for_grid;
		}		
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new CategoryViewHolder(view, showDescription);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		Category category = categories.get(position);
		holder.getNameView().setText(category.getTitle());
		// The guard is needed because CategoryViewHolder leaves descriptionView null when
		// descriptions are off. An empty description is set to "" so a recycled row does not keep
		// older text.
		if(showDescription){
			if(TextUtils.isEmpty(category.getDescription()) == false){
				holder.getDescriptionView().setText(category.getDescription());
			}else{
				holder.getDescriptionView().setText("");
			}
		}
		// Example: the title "billing" with no icon URL shows "B". If the title is blank too, the
		// else branch runs and loadImageInto gets the blank URL.
		if (StringUtils.isBlank(category.getIconUrl()) && StringUtils.isBlank(category.getTitle()) == false) {
			holder.getIconView().setVisibility(View.GONE);
			holder.getIconAltTextView().setVisibility(View.VISIBLE);
			holder.getIconAltTextView().setText(category.getTitle().substring(0, 1).toUpperCase(Locale.getDefault()));
		} else {
			holder.getIconView().setVisibility(View.VISIBLE);
			holder.getIconAltTextView().setVisibility(View.GONE);
			int imageSize = context.getResources().getDimensionPixelSize(R.dimen.hotline_category_icon_size);
			ImageUtils.loadImageInto(context, cache, holder.getIconView(), category.getIconUrl(), imageSize);
		}
		// A fresh listener is set on each bind, so a recycled row reports the position it is
		// currently bound to.
		holder.getRootView().setOnClickListener(new CategoryClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		// A null category list gives zero items.
		if (categories != null) {
			return categories.size();
		}
		return 0;
	}



}
