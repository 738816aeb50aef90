/*
 * Dismisses the dialog held by its DialogDismissHandler, which runs it on the activity's UI
 * thread.
 */
package com.ralrolor.hotline.activity;

class DismissDialogRunnable implements Runnable {

    final DialogDismissHandler owner;

    DismissDialogRunnable(DialogDismissHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
