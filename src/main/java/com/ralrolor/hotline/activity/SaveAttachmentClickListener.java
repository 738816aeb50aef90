/*
 * Handles the save action of the attachment dialog. It passes the source file, target file and
 * bitmap to the activity's saveAttachment, then posts a DialogDismissRunnable on the UI thread to
 * close the dialog.
 */
package com.ralrolor.hotline.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

class SaveAttachmentClickListener implements OnClickListener {

	final ConversationDetailActivity detailActivity;
	final File sourceFile;
	final File targetFile;
	final Bitmap bitmap;
	final Dialog dialog;
	
	SaveAttachmentClickListener(ConversationDetailActivity detailActivity,
			File sourceFile, File targetFile, Bitmap bitmap, Dialog dialog) {
		super();
		this.detailActivity = detailActivity;
		this.sourceFile = sourceFile;
		this.targetFile = targetFile;
		this.bitmap = bitmap;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The save runs synchronously inside onClick, before the dismiss is posted.
		detailActivity.saveAttachment(sourceFile, targetFile, bitmap);
		detailActivity.runOnUiThread(new DialogDismissRunnable(this));
	}

}
