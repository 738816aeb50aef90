/*
 * Runs on the UI thread after MessageAdapter.loadImage posts it; it shows the target ImageView and
 * asks the adapter's shared ImageLoader to fetch the URL into that view.
 */
package com.ralrolor.hotline.adapter;

import android.view.View;
import android.widget.ImageView;

class ImageLoadRunnable implements Runnable {
    
    final MessageAdapter adapter;
    final ImageView imageView;
    final String imageUrl;
    
    ImageLoadRunnable(MessageAdapter adapter, ImageView imageView, String url) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.imageUrl = url;
    }

    @Override
    public void run() {
        // Needed because getView hides the image view on every bind before it decides what to
        // show.
        imageView.setVisibility(View.VISIBLE);
        // load the image into the specified imageview
        adapter.imageLoader.loadImage(this.imageUrl, this.imageView);
    }
}
