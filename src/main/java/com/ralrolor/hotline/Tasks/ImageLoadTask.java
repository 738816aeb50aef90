package com.ralrolor.hotline.Tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralrolor.hotline.util.BitmapCache;
import com.ralrolor.hotline.util.ImageUtils;

import java.lang.ref.WeakReference;

/**
 * Decodes a local picture file off the main thread, no wider than maxWidth, and puts it in the
 * bitmap cache. It is set on the view only while the view's TaskBitmapDrawable still carries this
 * task, so a recycled view never shows a picture meant for an earlier row.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final Context context;
    private final BitmapCache cache;
    private final WeakReference<ImageView> imageViewRef;
    private final int maxWidth;
    private volatile String imageUrl;

    public ImageLoadTask(Context context, BitmapCache cache, ImageView imageView, int maxWidth) {
        this.context = context.getApplicationContext();
        this.cache = cache;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.maxWidth = maxWidth;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        imageUrl = params[0];
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(context, imageUrl, maxWidth);
        if (bitmap != null) {
            cache.putBitmap(imageUrl, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        if (bitmap != null && imageView != null && ImageUtils.getImageTask(imageView) == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
