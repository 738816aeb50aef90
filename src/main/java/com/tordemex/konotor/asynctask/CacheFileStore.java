package com.tordemex.konotor.asynctask;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A named directory under the app's cache directory. Files handed out by getFile may not exist
 * yet, but their directory always does.
 */
public class CacheFileStore {

	private final File directory;

	public CacheFileStore(Context context, String storeName) {
		this.directory = new File(context.getCacheDir(), storeName);
	}

	public File getFile(String fileName) {
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return new File(directory, fileName);
	}

	/**
	 * Copies everything from in to out, then flushes and closes both streams.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
