/*
 * Maps the chosen dialog item to an activity action: index 0 picks a picture, index 1 records a
 * voice message, and any other index does nothing.
 */
package com.ralrolor.hotline.activity;

import android.content.DialogInterface;

class ConversationDialogClickListener implements DialogInterface.OnClickListener {

    final ConversationDetailActivity activity;

    ConversationDialogClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.pickPicture();
                break;
            case 1:
                activity.recordVoiceMessage();
                break;
        }
    }
}
