/*
 * On a long press in the conversation, copies the pressed message's text to the clipboard and
 * shows a toast saying it was copied. It runs only on API 11 and later, where ClipData and this
 * clipboard are available. It does nothing when the clipboard is missing, the message is missing
 * or the text is blank.
 */
package com.ralrolor.hotline.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.util.SdkVersion;
import com.ralrolor.hotline.util.StringUtils;

class MessageLongClickListener implements AdapterView.OnItemLongClickListener {

    final ConversationDetailActivity activity;

    MessageLongClickListener(ConversationDetailActivity activity) {

        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (SdkVersion.isApiLevelAtLeast11()) {
            if (activity.getClipboardManager() == null) {
                return false;
            }
            Message message = activity.getMessageAt(position);
            if (message == null) {
                return false;
            }
            String text = "";
            String textMsg = activity.getString(R.string.hotline_message_text_copied);
            if (!StringUtils.isBlank(message.getText())) {
                text = message.getText();
            }

            if (!StringUtils.isBlank(text)) {
                // The text serves as both the clip's label and its content.
                ClipData clip = ClipData.newPlainText(text, text);
                activity.getClipboardManager().setPrimaryClip(clip);
                Toast.makeText(
                        activity.getContext(),
                        textMsg,
                        Toast.LENGTH_LONG
                ).show();


            }
        }
        // Returns false on every path, so the long press is never reported as consumed.
        return false;
    }
}
