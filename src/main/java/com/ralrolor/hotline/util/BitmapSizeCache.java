/*
 * A least-recently-used bitmap store whose sizeOf reports each bitmap's KB through
 * ImageUtils.getBitmapSizeKb. Its maxSize is therefore read as KB, which matches BitmapCache's
 * budget.
 */
package com.ralrolor.hotline.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * An LruCache whose entries are measured by bitmap size in KB.
 */

class BitmapSizeCache extends LruCache<String, Bitmap> {

    final BitmapCache owner;

    BitmapSizeCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        return ImageUtils.getBitmapSizeKb(value);
    }


    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

}
