/*
 * Reads a character stream into a String, and adds an inflated support Toolbar over an activity's
 * content frame, padding the content down and installing the toolbar as the support action bar.
 */
package com.ralrolor.hotline.common;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class UiUtils {
	
	/**
	 * Reads 8192-char chunks until end; a null stream yields an empty string, and the stream is
	 * left open.
	 */
	public static String readStream(InputStream in, Charset cs)
			throws IOException {
		char[] buffer = new char[8192];
		StringBuilder sb = new StringBuilder();
		if (in != null) {
			InputStreamReader reader = new InputStreamReader(in,cs);
			int read;

			while ((read = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, read);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Casts context to Activity and ActionBarActivity; returns null if the Toolbar class or widget
	 * is missing, else the activity's support action bar.
	 */
	public static ActionBar setupActionBar(Context context){
		try{
			if(Class.forName("android.support.v7.widget.Toolbar")!=null){
				android.view.View fview = ((Activity)(context)).findViewById(android.R.id.content);
				if(fview instanceof FrameLayout){
					FrameLayout fv = (FrameLayout)fview;
					LayoutInflater inflater = LayoutInflater.from(context);
					// Inflated with no parent, so its layout params are set by hand below.
					View toolbarView = inflater.inflate(R.layout.hotline_toolbar, null);
					if(toolbarView==null || !(toolbarView.findViewById(R.id.hotline_material_toolbar) instanceof Toolbar)){
						Log.e("HOTLINE_WARNING", "Toolbar Missing ! Did you uncomment the toolbar widget in layout/hotline_toolbar.xml" +
								"and remove the dummy view ?");
						return null;
					}
					Toolbar tb = (Toolbar)toolbarView.findViewById(R.id.hotline_material_toolbar);
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					fl.setMargins(0,0, 0, 0);
					toolbarView.setLayoutParams(fl);
					// Appended last, so child 0 is the earlier content, or the toolbar itself if
					// the frame was empty; a second call adds another toolbar.
					fv.addView(toolbarView);
					// Push the existing content below the added toolbar
					View v = fv.getChildAt(0);
					if(v != null){
				        int pl = v.getPaddingLeft();
				        int pr = v.getPaddingRight();
				        int pt = v.getPaddingTop();
				        int pb = v.getPaddingBottom();
				         // Adds 56 dp, in pixels, to the content's existing top padding.
				         v.setPadding(pl, pt + ImageUtils.dpToPx(context, 56), pr, pb);
					}
					if(tb != null){
						((ActionBarActivity)context).setSupportActionBar(tb);
					}
				}
			}
		}catch(ClassNotFoundException e){
			Log.e("HOTLINE_WARNING", "Failed to setup Toolbar based ActionBar", e);
			return null;
		}
		return ((ActionBarActivity)(context)).getSupportActionBar();
	}

}
