package com.ralrolor.hotline.activity;

/**
 * Dismisses the dialog held by its DialogCloseCallback when run.
 */
class DialogDismissRunnable implements Runnable {

    final DialogCloseCallback owner;

    DialogDismissRunnable(DialogCloseCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
