/*
 * Loads channels for the channel list activity and replaces its channels list with the result. It
 * also passes the loader's unread counts to the channel adapter before notifying it.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.loader.ChannelListLoader;

import java.util.List;

class ChannelLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Channel>> {

    final ChannelListActivity activity;

    ChannelLoaderCallbacks(ChannelListActivity activity) {

        this.activity = activity;
    }

    @Override
    public Loader<List<Channel>> onCreateLoader(int id, Bundle args) {
        return new ChannelListLoader(activity.getContext());

    }

    @Override
    public void onLoadFinished(Loader<List<Channel>> loader, List<Channel> channels) {
        activity.channels.clear();
        // The elements are copied into the activity's own list, which stays the list the adapter
        // reads.
        activity.channels.addAll(channels);

        // Unread counts are read from the loader, not from the result. Only a ChannelListLoader
        // supplies them, and any other loader leaves the adapter with its earlier counts.
        if (loader instanceof ChannelListLoader) {
            activity.unreadCounts = ((ChannelListLoader) loader).getUnreadCounts();
            activity.channelAdapter.setUnreadCounts(activity.unreadCounts);
        }
        activity.channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<Channel>> loader) {
        activity.channels.clear();
        activity.channelAdapter.notifyDataSetChanged();
    }
}
