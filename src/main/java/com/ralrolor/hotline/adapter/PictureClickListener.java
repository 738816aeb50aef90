/*
 * Opens PictureAttachmentActivity when the image in a picture row is tapped, sending one URL as
 * the PICTURE_URL extra: the full-size URL, or the thumbnail URL when that one is blank.
 */
package com.ralrolor.hotline.adapter;

import android.content.Intent;
import android.view.View;

import com.ralrolor.hotline.activity.PictureAttachmentActivity;
import com.ralrolor.hotline.util.StringUtils;

class PictureClickListener implements View.OnClickListener {
    
    final MessageAdapter adapter;
    final String pictureUrl;
    final String thumbUrl;
    
    PictureClickListener(MessageAdapter adapter, String pictureUrl, String thumbUrl) {
        this.adapter = adapter;
        this.pictureUrl = pictureUrl;
        this.thumbUrl = thumbUrl;
    }

    @Override
    public void onClick(View v) {
        Intent activityIntent = new Intent(adapter.context, PictureAttachmentActivity.class);
        // NEW_TASK lets startActivity work even when adapter.context is not an Activity; CLEAR_TOP
        // removes any activities above an existing PictureAttachmentActivity in the task.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both URLs arrive with spaces already encoded by getView; when both are blank, the
        // thumbnail value, which may be null, is still put in the extra.
        if (!StringUtils.isBlank(pictureUrl)) {
            activityIntent.putExtra("PICTURE_URL", pictureUrl);
        }
        else {
            activityIntent.putExtra("PICTURE_URL", thumbUrl);
        }
        adapter.context.startActivity(activityIntent);
    }
}
