/*
 * On click, runs the activity's action-button handler first and then hides the soft keyboard using
 * the window token of the activity's input view.
 */
package com.ralrolor.hotline.activity;

import android.view.View;

import com.ralrolor.hotline.util.HashUtil;

class HideKeyboardClickListener implements View.OnClickListener {

    final ConversationDetailActivity activity;

    HideKeyboardClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onActionButtonClick();
        HashUtil.hideKeyboard(activity.getContext(), activity.inputView.getWindowToken());
    }
}
