/*
 * Keeps decoded bitmaps in memory, keyed by image path. The memory budget is a quarter of the
 * maximum heap, measured in KB, and BitmapSizeCache weighs each entry by its size in KB so that
 * eviction follows that budget.
 */
package com.ralrolor.hotline.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {

    private final LruCache<String, Bitmap> memoryCache;

    public BitmapCache() {
       memoryCache = new BitmapSizeCache(this, calculateCacheSize());
    }

    /**
     * Example: a 256 MB max heap gives 262144 KB, so the cache holds up to 65536 KB.
     */
    private int calculateCacheSize() {
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use a quarter of the maximum heap size (in KB) for the memory cache
        return memClass / 4;
    }

    /**
     * Keeps the first bitmap stored under a path, so a later put for a path that is still cached
     * is ignored.
     */
    public void putBitmap(String imgPath, Bitmap bitmap) {
        if (getBitmap(imgPath) == null) {
            if (memoryCache != null) {
                memoryCache.put(imgPath, bitmap);
            }
        }
    }

    public Bitmap getBitmap(String imgPath) {
        if (memoryCache != null) {
            return memoryCache.get(imgPath);
        }
        return null;
    }

}
