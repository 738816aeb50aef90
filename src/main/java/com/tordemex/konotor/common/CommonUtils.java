/*
 * Shared static helpers: exception logging, toasts, dp conversion, stream opening, string hashing,
 * an unread-count broadcast, and the current time corrected by the clock AppHelper holds. The
 * stream helpers return null instead of throwing, so callers must check.
 */
package com.tordemex.konotor.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tordemex.konotor.model.Message;
import com.tordemex.konotor.ntp.NtpClock;
import com.ralrolor.hotline.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.TimeZone;

public class CommonUtils {
	
	public static final String TAG = CommonUtils.class.getName();
	
	public static final Object[] EMPTY_OBJECTS = new Object[]{};
	
	public static final String[] EMPTY_STRINGS = new String[]{};
	
	public static final Integer[] EMPTY_INTEGERS = new Integer[]{};
	
	public static final Message[] EMPTY_MESSAGES = new Message[]{};
	
	private static String cachedValue = null;
	
	private static Resources cachedResources = null;
	
	public static int cacheSlotOne = -1;
	
	public static int windowWidth = -1;
	
	public static int windowHeight = -1;	
	
	/* 
	 * Generic utilities
	 */
	
	public static void logException(Throwable t){
		// Appending "" turns a null message into the text "null" before it is logged.
		t.printStackTrace();
		Log.w(TAG, t.getMessage() + "");
	}
	
	public static void showToast(Context context,String msg){
    	Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    	toast.show();
    }
	
	public static float dpToPx(float dp,Context context){
		// Android's baseline density is 160 dpi, so at 320 dpi the scale is 2 and 10 dp gives 20
		// px.
		final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
		return dp*scale;
	}
	
	/**
	 * Returns a stream with a 10,240-byte buffer that the caller must close, or null on any
	 * failure.
	 */
	public static InputStream openUrlStream(String url){
		try{
			URL downloadUrl = new URL(url.toString());
		    URLConnection conn = downloadUrl.openConnection();
		    return new BufferedInputStream(conn.getInputStream(),10240);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Blank input gets a fresh random value, so two blank strings rarely hash alike. Otherwise
	 * hash starts at 7 and takes hash*31 + char per character: "ab" gives 7*31+97 = 314, then
	 * 314*31+98 = 9832. Long strings overflow and wrap in int arithmetic.
	 */
	public static int hashString(String str) {
		if (StringUtils.isBlank(str)) {
			return new Random().nextInt();
		}
		int hash = 7;
		for (int i = 0; i < str.toCharArray().length; i++) {
			hash = hash * 31 + str.toCharArray()[i];
		}
		return hash;
	}
	
	public static long getCurrentTimeMillis() {
		NtpClock n = AppHelper.getNtpClock();

		// getTimeInMillis counts from the epoch, so the GMT zone does not change this value.
		long currentTime = new GregorianCalendar(TimeZone.getTimeZone("GMT")).getTimeInMillis();
		if (n != null) {
			long adjOffset = n.getAdjustmentOffset();
			// Integer.MIN_VALUE means no offset is available
			if (adjOffset != Integer.MIN_VALUE) {
				Log.d(TAG, "Adjustment offset for time " + adjOffset);
				// Example: an offset of 1,500 moves the result 1.5 seconds past the device time.
				return currentTime + adjOffset;
			}
		}
		return currentTime;
	}
	
	public static void sendUnreadCountBroadcast(Context context){
		try {
			Intent intent = new Intent("HotlineUnreadMessageCountChanged");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
	public static InputStream openUriStream(Uri photoUri,Context c){
   		try{
   			if(photoUri == null){
   				return null;
   			}
   			return c.getContentResolver().openInputStream(photoUri);
    	}catch(Exception e){
    		CommonUtils.logException(e);
    	}
    	return null;
    }
}
