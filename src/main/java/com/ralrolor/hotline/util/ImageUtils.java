/*
 * Converts between dp and px, downloads an image over HTTPS into the app's private "notes"
 * directory, and loads local image files into ImageViews with caching and downsampling.
 * loadImageInto checks the BitmapCache first. On a miss it gives the view a TaskBitmapDrawable
 * holding an ImageLoadTask, so shouldLoadImage and getImageTask can later find, keep or cancel the
 * task bound to that view. decodeSampledBitmap reads only the bounds, picks a power-of-two sample
 * size, then decodes for real, and getBitmapSizeKb supplies the cache's entry weights.
 */
package com.ralrolor.hotline.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.ralrolor.hotline.Tasks.ImageLoadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class ImageUtils {

    /**
     * The pattern reaches milliseconds, so calls made in different milliseconds produce different
     * file names.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);

    public static int dpToPx(Context context, int dp) {
        int px = 0;
        if (context != null && dp > 0) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 7 dp at density
            // 1.5 gives 10.5 + 0.5 = 11. A null context or a dp of zero or less returns 0.
            px = (int) (dp * scale + 0.5);
        }
        return px;
    }

    public static int pxToDp(Context context, int px) {
        int dp = 0;
        if (context != null && px > 0) {
            float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            // densityDpi divided by DENSITY_DEFAULT (160) is the scale factor. Example: 300 px at
            // 480 dpi is 300 / 3.0 = 100 dp. A px of zero or less returns 0.
            dp = Math.round(px / (densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        }
        return dp;
    }

    public static String downloadImage(Context context, String urlString) {

        // Returns the saved file's absolute path. It returns null when the context is null, when
        // the response is not 200, or when any exception is caught and logged.
        if (context == null) {
            return null;
        }

        HttpsURLConnection httpsURLConnection = null;
        String filePath = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            URL url = new URL(urlString);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            int responseCode = httpsURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpsURLConnection.getInputStream();
                String filename = createImageFileName();
                // getDir creates the private "notes" directory if it does not exist yet.
                File directory = context.getApplicationContext().getDir("notes", Context.MODE_PRIVATE);
                File file = new File(directory, filename);

                fileOutputStream = new FileOutputStream(file);
                int bytesRead;
                // Copies in 8 KB chunks until read returns -1 at end of stream, and writes only
                // the bytes actually read.
                byte[] buffer = new byte[8192];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }

                // filePath is set only after the whole copy, so a failure partway through returns
                // null.
                filePath = file.getAbsolutePath();
            }

            Log.d("HOTLINE", "filePath = " + filePath);
        } catch (Exception e) {
            Log.e("HOTLINE", "Exception occured", e);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e("HOTLINE", "Exception occured", e);
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        return filePath;
    }

    public static void loadImageInto(Context context, BitmapCache cache, ImageView imageView, String imagePath, int inSampleSize) {
        // Invalid arguments, including a sample size below 1, make the call do nothing and leave
        // the view as it was.
        if (context == null || cache == null || imageView == null || imagePath == null || inSampleSize < 1) {
            return;
        }

        Bitmap bitmap = cache.getBitmap(imagePath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // On a cache miss, the view gets a placeholder drawable holding the new task before
            // execute runs, so a later call for the same view can find the task through
            // getImageTask. If the view is already loading this same path, no new task starts.
            if (shouldLoadImage(imageView, imagePath)) {
                final ImageLoadTask imageLoadTask = new ImageLoadTask(context, cache, imageView, inSampleSize);
                final TaskBitmapDrawable taskBitmapDrawable = new TaskBitmapDrawable(context.getResources(), null, imageLoadTask);
                imageView.setImageDrawable(taskBitmapDrawable);

                // Start executing the task
                imageLoadTask.execute(imagePath);
            }
        }
    }
    /**
     * Example output: "IMG_<yyyyMMdd>_140307_042.jpg" for a call at 14:03:07.042.
     */
    public static String createImageFileName() {
        Calendar cal = Calendar.getInstance();
        String timestamp = timestampFormat.format(cal.getTime());
        return "IMG_" + timestamp + ".jpg";
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSizeKb(Bitmap bitmap) {
        // getByteCount(), from API 12, returns the size in bytes; older versions compute it from the row bytes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Example: a 100×100 ARGB_8888 bitmap is 40000 bytes, which is 39 KB after integer
            // division. A bitmap under 1024 bytes therefore weighs 0 in the cache.
            return bitmap.getByteCount() / 1024;
        }
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    /**
     * Returns true, so a new load starts, in three cases: the view has no task, its weakly held
     * task has been collected, or its task has a different or empty path (that task is cancelled
     * first). A task for the same path returns false.
     */
    public static boolean shouldLoadImage(ImageView imageView, String imagePath) {
        final ImageLoadTask imageLoadTask = getImageTask(imageView);

        if (imageLoadTask != null) {
            final String bitmapData = imageLoadTask.getImageUrl();
            if ((bitmapData == null || bitmapData.isEmpty()) || !bitmapData.equals(imagePath)) {
                imageLoadTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the imageView, or an existing task was cancelled
        return true;
    }

    /**
     * The inSampleSize argument acts as the maximum width in pixels and is replaced by the
     * computed power of two. The first decode only fills outWidth and outHeight and returns no
     * bitmap.
     */
    public static Bitmap decodeSampledBitmap(Context context, String imagePath, int inSampleSize) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        inSampleSize = calculateSampleSize(options, inSampleSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    private static int calculateSampleSize(Options options, int maxDimension) {
        // The required height keeps the aspect ratio: a 4000×3000 image with maxDimension 1000
        // asks for 1000×750. If the bounds are zero, the float division does not throw, and
        // calculateInSampleSize returns 1.
        return calculateInSampleSize(options, maxDimension, (int) (maxDimension * ((float) options.outHeight / options.outWidth)));
    }

    public static ImageLoadTask getImageTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskBitmapDrawable) {
                final TaskBitmapDrawable taskBitmapDrawable = (TaskBitmapDrawable) drawable;
                return taskBitmapDrawable.getTask();
            }
        }
        return null;
    }

    // Reqwidth is always taken as maxDimension
    private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        // Zero bounds mean the file could not be read as an image, and a sample size of 1 leaves
        // decoding at full size.
        if (options.outHeight == 0 || options.outWidth == 0) {
            return 1;
        }
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Trace for 4000×3000 against 1000×750: the halves are 2000×1500, so 2000 > 1000 doubles
        // the size to 2, then 1000 and 750 no longer exceed the target. The result is 2, giving
        // 2000×1500, which stays at or above the requested size.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize until both half dimensions fit within the
            // requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
