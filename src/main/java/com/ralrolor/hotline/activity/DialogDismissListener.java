/*
 * Closes a given dialog on click. onClick posts a DismissDialogOnClickRunnable through the
 * activity's runOnUiThread, and that runnable reads the dialog back from this listener's dialog
 * field.
 */
package com.ralrolor.hotline.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DialogDismissListener implements OnClickListener {

	final ConversationDetailActivity detailActivity;
	final Dialog dialog;
	
	DialogDismissListener(ConversationDetailActivity detailActivity, Dialog dialog) {
		super();
		this.detailActivity = detailActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		detailActivity.runOnUiThread(new DismissDialogOnClickRunnable(this));
	}
}
