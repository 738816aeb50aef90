/*
 * Lists conversation channels and opens the chosen one in ConversationDetailActivity. The adapter
 * is built once in onCreate over the channels list. Loader 0 is restarted on every resume and
 * whenever the ChannelsUpdatedAction local broadcast arrives, which ReceiverActivity delivers only
 * while the activity is resumed. Each resume also asks HashUtil to refresh channels.
 */
package com.ralrolor.hotline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.adapter.ChannelListAdapter;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.ErrorCode;
import com.ralrolor.hotline.common.ViewUtils;
import com.ralrolor.hotline.util.HashUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelListActivity extends ReceiverActivity {

    private ListView channelListView;

    /**
     * Item clicks are routed through ChannelItemClickListener, which holds this activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChannelItemClickListener(this);

    List<Channel> channels = new ArrayList<Channel>();

    Map<String, Integer> unreadCounts;

    ChannelListAdapter channelAdapter;

    private LoaderManager.LoaderCallbacks<List<Channel>> channelsLoaderCallbacks = new ChannelLoaderCallbacks(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotline_activity_channel_list);
        setActionBarTitleRes(R.string.hotline_activity_title_channel_list);
        addPoweredByBanner();

        // The adapter receives the same channels list object and the current unreadCounts value.
        channelAdapter = new ChannelListAdapter(this, channels, unreadCounts);
        getListView().setAdapter(channelAdapter);
        getListView().setOnItemClickListener(itemClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // restartLoader, unlike initLoader, discards any earlier result, so the list is reloaded
        // each time the screen returns to the foreground.
        reloadChannels();
        HashUtil.refreshChannels(getApplicationContext(), true);
    }

    private void reloadChannels() {
        getSupportLoaderManager().restartLoader(0, null, channelsLoaderCallbacks);
    }

    @Override
    public String[] getActions() {
        // Returning this single action makes ReceiverActivity register its receiver between
        // onResume and onPause.
        return new String[] { "com.ralrolor.hotline.actions.ChannelsUpdatedAction" };
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        if (intent.getAction().equals("com.ralrolor.hotline.actions.ChannelsUpdatedAction")) {
            reloadChannels();
        }
    }

    /**
     * Lazily looks up and caches the ListView.
     */
    private ListView getListView() {
        if (channelListView == null) {
            channelListView = (ListView) findViewById(R.id.hotline_channel_list_listview);
        }
        return channelListView;
    }

    final void openChannel(Channel channel) {
        if (channel != null) {
            // The channel's id, name and type go to ConversationDetailActivity as extras.
            Intent intent = new Intent(this, ConversationDetailActivity.class);
            intent.putExtra("CHANNEL_ID", channel.getId());
            intent.putExtra("CHANNEL_NAME", channel.getName());
            intent.putExtra("CHANNEL_TYPE", channel.getChannelType());
            startActivity(intent);
        } else {
            // A null channel shows the CHANNEL_INFO_NOT_AVAILABLE toast instead of opening
            // anything.
            ViewUtils.showToast(this, ErrorCode.CHANNEL_INFO_NOT_AVAILABLE);
        }
    }
}
