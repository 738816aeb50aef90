package com.tordemex.konotor.asynctask.image;

import android.content.Context;

import java.io.File;

/**
 * Named picture directories in the app's private files directory. The directory is not created
 * here; callers create it when it does not exist.
 */
public class ImageDirectories {

	public static File getDirectory(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}
}
