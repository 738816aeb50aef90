package com.tordemex.konotor.asynctask.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.common.ImageDownloader;
import com.ralrolor.hotline.util.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads remote pictures into image views. A picture is downloaded off the main thread, decoded to
 * fit a square of imageSize pixels and kept in the memory cache. The loading image shows until
 * then, and stays when the URL is null or blank or the download fails.
 */
public class ImageLoader {

	public static final String TAG = ImageLoader.class.getName();

	private final Context appContext;
	private final int imageSize;
	private ImageCache imageCache;
	private int loadingImage;

	/**
	 * The URL each view was last asked to show. Views are recycled, so a finished download is set
	 * only on a view that still wants its URL. Used on the main thread only.
	 */
	private final Map<ImageView, String> wantedUrls = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context appContext, int imageSize) {
		this.appContext = appContext;
		this.imageSize = imageSize;
	}

	public void addImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void setLoadingImage(int drawableRes) {
		this.loadingImage = drawableRes;
	}

	public void loadImage(String url, ImageView imageView) {
		if (StringUtils.isBlank(url)) {
			wantedUrls.remove(imageView);
			showLoadingImage(imageView);
			return;
		}
		Bitmap bitmap = null;
		if (imageCache != null) {
			bitmap = imageCache.getBitmap(url);
		}
		if (bitmap != null) {
			wantedUrls.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (url.equals(wantedUrls.get(imageView))) {
			// The same download is already in progress for this view
			return;
		}
		wantedUrls.put(imageView, url);
		showLoadingImage(imageView);
		new LoadTask(imageView, url).execute();
	}

	private void showLoadingImage(ImageView imageView) {
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {

		private final WeakReference<ImageView> viewRef;
		private final String url;

		LoadTask(ImageView imageView, String url) {
			this.viewRef = new WeakReference<ImageView>(imageView);
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// A just-sent picture is still the local file its file:// URL names, decoded in place.
			// A download is a temporary file, removed once decoded.
			boolean localFile = url.startsWith("file:");
			File file = localFile ? new File(Uri.parse(url).getPath())
					: ImageDownloader.downloadToFile(appContext, url, "img_" + CommonUtils.hashString(url));
			if (file == null) {
				return null;
			}
			Bitmap bitmap = ImageDownloader.decodeSampledBitmap(file, imageSize, imageSize);
			if (!localFile) {
				ImageDownloader.deleteFile(file);
			}
			if (bitmap != null && imageCache != null) {
				imageCache.putBitmap(url, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = viewRef.get();
			if (imageView == null || !url.equals(wantedUrls.get(imageView))) {
				return;
			}
			wantedUrls.remove(imageView);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
