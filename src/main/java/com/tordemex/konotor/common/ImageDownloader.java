/*
 * Downloads an image over HTTP into a cache file under "pics", decodes it scaled toward a 256 dp
 * square, then deletes the file. downloadScaledBitmap drives this flow: it calls downloadToFile,
 * then decodeSampledBitmap. decodeSampledBitmap first gets a power-of-two sample size from
 * calculateSampleSize, which reads only the image bounds, and then decodes with that size.
 * Failures are mostly logged and turned into null or a fallback value rather than thrown.
 */
package com.tordemex.konotor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Log;

import com.tordemex.konotor.asynctask.CacheFileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	public static final String TAG = ImageDownloader.class.getName();

	/**
	 * Returns the cache file holding the response body. If any step throws, it logs the exception
	 * and returns null.
	 */
	public static File downloadToFile(Context ctx, String url, String fileName) {
		File outFile = null;
		try {
			outFile = new CacheFileStore(ctx, "pics").getFile(fileName);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// Opened only once the download answers; copyStream closes both streams.
			CacheFileStore.copyStream(is, new FileOutputStream(outFile));
			return outFile;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return null;
	}

	/**
	 * Logs whether the delete succeeded. A null file lands in the catch and is only logged.
	 */
	public static void deleteFile(File inFile) {
		try {
			boolean status = inFile.delete();
			Log.d(TAG, "Was the file at path " + inFile.getAbsolutePath() + " deleted ? " + status);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public static Bitmap downloadScaledBitmap(Context ctx, String url, String fileName) {
		Bitmap bm = null;
		try {
			// A null outFile from a failed download makes the decode throw, and the catch below
			// logs it, leaving bm null.
			File outFile = downloadToFile(ctx, url, fileName);
			int dp = 256;
			// The same pixel value is used for both bounds, so the image is sampled toward a
			// square box of about 256 dp.
			int pixelValue = (int) CommonUtils.dpToPx(dp, ctx);
			Log.d(TAG, "Calculated required height and width " + pixelValue + " from dp " + dp);
			bm = decodeSampledBitmap(outFile, pixelValue, pixelValue);
			// The cache file only stages the bytes, so it is removed once the bitmap is decoded.
			deleteFile(outFile);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return bm;
	}

	public static int calculateSampleSize(File file, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		try {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}

			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			// Requested sizes larger than the image are clamped to it, so a small image keeps
			// sampleSize 1.
			if (reqHeight > height) {
				Log.d(TAG, "Resetting required height to " + height + " from " + reqHeight);
				reqHeight = height;
			}
			if (reqWidth > width) {
				Log.d(TAG, "Resetting required width to " + width + " from " + reqWidth);
				reqWidth = width;
			}
			if (height > reqHeight || width > reqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				// Calculate the largest sampleSize value that is a power of 2 and keeps both
				// height and width larger than the requested height and width.
				while ((halfHeight / sampleSize) > reqHeight && (halfWidth / sampleSize) > reqWidth) {
					sampleSize *= 2;
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return sampleSize;
	}

	public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
		try {
			// Bounds are read in a separate pass so full-size pixels are never allocated. Only
			// IOException is caught here, so other exceptions reach the caller.
			int sampleSize = calculateSampleSize(file, reqWidth, reqHeight);
			final Options realOptions = new BitmapFactory.Options();
			realOptions.inJustDecodeBounds = false;
			realOptions.inSampleSize = sampleSize;
			FileInputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in, null, realOptions);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			CommonUtils.logException(e);
		}
		return null;
	}
}
