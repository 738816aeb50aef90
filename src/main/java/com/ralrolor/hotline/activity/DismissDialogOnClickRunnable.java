/*
 * Dismisses the dialog held by the DialogDismissListener it was built with, once posted to the UI
 * thread.
 */
package com.ralrolor.hotline.activity;

class DismissDialogOnClickRunnable implements Runnable{
	
	final DialogDismissListener clickListener;

	DismissDialogOnClickRunnable(DialogDismissListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.dialog.dismiss();
	}
}
