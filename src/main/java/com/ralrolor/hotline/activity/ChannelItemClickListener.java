/*
 * Opens the tapped channel by looking it up by position in the channel list activity's channels
 * list, which the channel loader callbacks fill.
 */
package com.ralrolor.hotline.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.hotline.beans.Channel;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    final ChannelListActivity activity;

    ChannelItemClickListener(ChannelListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Channel channel= activity.channels.get(position);
        activity.openChannel(channel);
    }
}
