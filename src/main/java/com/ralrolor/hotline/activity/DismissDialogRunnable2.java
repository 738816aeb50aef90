package com.ralrolor.hotline.activity;

/**
 * Dismisses the dialog held by the owning DialogDismissListener.
 */
class DismissDialogRunnable2 implements Runnable{
	
	final DialogDismissListener clickListener;

	DismissDialogRunnable2(DialogDismissListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.dialog.dismiss();
	}
}
