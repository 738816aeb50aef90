/*
 * Loads one channel for the conversation screen and copies its id, name and type into the owning
 * activity. The loader manager calls onCreateLoader with the launch arguments and later calls
 * onLoadFinished with the result. A channel updates the activity's fields, title and views. A null
 * result closes the screen with an error toast. onLoaderReset clears the same fields again.
 */
package com.ralrolor.hotline.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.ErrorCode;
import com.ralrolor.hotline.common.ViewUtils;
import com.ralrolor.hotline.loader.ChannelLoader;
import com.ralrolor.hotline.util.StringUtils;

class ConversationChannelLoaderCallbacks implements LoaderManager.LoaderCallbacks<Channel> {

	final ConversationDetailActivity detailActivity;
	
	ConversationChannelLoaderCallbacks(ConversationDetailActivity detailActivity) {
		super();
		this.detailActivity = detailActivity;
	}

	@Override
	public Loader<Channel> onCreateLoader(int id, Bundle args) {
		// A missing, null or blank CHANNEL_ID falls through to the ChannelLoader constructor that
		// takes no channel id.
		if(args != null && args.containsKey("CHANNEL_ID")){
			String channelId = args.getString("CHANNEL_ID");
			if(StringUtils.isBlank(channelId) == false){
				return new ChannelLoader(detailActivity.getContext(), channelId);
			}
		}
		
		return new ChannelLoader(detailActivity.getContext());
	}

	@Override
	public void onLoadFinished(Loader<Channel> loader, Channel channel) {
		if(channel != null){
			detailActivity.channelId = channel.getId();
			detailActivity.channelName = channel.getName();
			detailActivity.channelType = channel.getChannelType();
			// The id is also kept in the static lastChannelId, so it stays available after this
			// activity instance is gone.
			ConversationDetailActivity.lastChannelId = detailActivity.channelId;
			
			// The support action bar can be null, so the title is set only when one exists.
			if(detailActivity.getSupportActionBar() != null){
				detailActivity.getSupportActionBar().setTitle(detailActivity.channelName);
			}
			detailActivity.applyChannelType(detailActivity.channelType);			
			detailActivity.updateViews();
		}else{
			// A null channel means nothing usable was loaded, so the screen is finished and the
			// user sees the CHANNEL_INFO_INVALID toast.
			detailActivity.finish();
			ViewUtils.showToast(detailActivity.getContext(), ErrorCode.CHANNEL_INFO_INVALID);
		}
	}

	@Override
	public void onLoaderReset(Loader<Channel> loader) {
		// The name resets to an empty string rather than null, unlike the id and type.
		detailActivity.channelId = null;
		detailActivity.channelName = "";
		detailActivity.channelType = null;
	}

}
