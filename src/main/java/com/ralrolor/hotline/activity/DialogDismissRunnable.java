package com.ralrolor.hotline.activity;

/**
 * Dismisses the dialog held by its SaveAttachmentClickListener when run.
 */
class DialogDismissRunnable implements Runnable {

    final SaveAttachmentClickListener owner;

    DialogDismissRunnable(SaveAttachmentClickListener callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
