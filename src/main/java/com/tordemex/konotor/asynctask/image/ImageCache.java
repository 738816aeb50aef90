package com.tordemex.konotor.asynctask.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.ralrolor.hotline.util.ImageUtils;

/**
 * Memory cache of decoded pictures, keyed by URL. Nothing is cached until
 * setMemCacheSizePercent has sized the cache.
 */
public class ImageCache {

	public static final String TAG = ImageCache.class.getName();

	private final String uniqueName;
	private LruCache<String, Bitmap> memoryCache;

	public ImageCache(Context context, String uniqueName) {
		this.uniqueName = uniqueName;
	}

	/**
	 * Sizes the cache as a share of the app's memory class, counted in KB. For example, 0.2 of a
	 * 64 MB memory class is 13107 KB.
	 */
	public void setMemCacheSizePercent(Context context, float percent) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int cacheSizeKb = Math.round(percent * activityManager.getMemoryClass() * 1024);
		Log.d(TAG, "Memory cache " + uniqueName + " holds up to " + cacheSizeKb + " KB");
		memoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return ImageUtils.getBitmapSizeKb(value);
			}
		};
	}

	public Bitmap getBitmap(String url) {
		if (memoryCache != null) {
			return memoryCache.get(url);
		}
		return null;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(url, bitmap);
		}
	}
}
