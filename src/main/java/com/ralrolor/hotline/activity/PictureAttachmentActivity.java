/*
 * Shows a single picture full screen from the URL passed in the PICTURE_URL extra. When the extra
 * is missing it shows a toast. It builds an ImageCache named k_cache, limited to 5% of memory,
 * attaches it to a new ImageLoader, and loads the picture into the viewer ImageView with a
 * placeholder shown while it loads.
 */
package com.ralrolor.hotline.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordemex.konotor.asynctask.image.ImageCache;
import com.tordemex.konotor.asynctask.image.ImageLoader;
import com.ralrolor.hotline.R;

public class PictureAttachmentActivity extends HotlineActivity {
    private ImageLoader imageLoader;
    private String pictureUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow is enabled only when a support action bar exists.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.hotline_activity_picture_attachment);

        if (this.getIntent().hasExtra("PICTURE_URL")) {
            pictureUrl = this.getIntent().getStringExtra("PICTURE_URL");
        } else {
            Toast.makeText(this, "Invalid Image URL !", Toast.LENGTH_LONG).show();
        }

        ImageView pictureView = (ImageView) findViewById(R.id.hotline_picture_viewer_image);

        // The application context is used for the cache and loader, so they do not keep this
        // activity alive.
        Context context = getApplicationContext();
        ImageCache imageCache = new ImageCache(context, "k_cache");
        imageCache.setMemCacheSizePercent(context, 0.05f);
        imageLoader = new ImageLoader(context, 2048);
        imageLoader.addImageCache(imageCache);
        imageLoader.setLoadingImage(R.drawable.hotline_empty_picture_placeholder);
        imageLoader.loadImage(pictureUrl, pictureView);
    }
}
