/*
 * Adapts channels to a ListView. Each row shows the channel name and either an icon or the first
 * letter of the name. It also shows a summary of the latest or welcome message with its age, and
 * an unread badge read from a map keyed by channel id. Rows reuse a ChannelViewHolder through the
 * view tag. setUnreadCounts swaps the map, and the new one is read on the next getView.
 */
package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordemex.konotor.asynctask.image.ImageCache;
import com.tordemex.konotor.asynctask.image.ImageLoader;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.util.HashUtil;
import com.ralrolor.hotline.util.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChannelListAdapter extends BaseAdapter{

	private final Context context;
	private final List<Channel> channels;
	/**
	 * Not final because setUnreadCounts replaces it; a null map means no row shows a badge.
	 */
	private Map<String, Integer> unreadCounts;
	private final LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public ChannelListAdapter(Context context,
			List<Channel> channels, Map<String, Integer> unreadCounts) {
		super();
		this.context = context;
		this.channels = channels;
		this.unreadCounts = unreadCounts;
		this.inflater = LayoutInflater.from(context);
		initImageLoader();
	}

	/**
	 * Uses the same setup as the category adapter's loader, but passes 256 where that one passes
	 * 300.
	 */
	private void initImageLoader() {
		Context appContext = context.getApplicationContext();
	    ImageCache imageCache = new ImageCache(appContext, "k_cache");
	    imageCache.setMemCacheSizePercent(appContext, 0.2F);
	    imageLoader = new ImageLoader(appContext, 256);    
	    imageLoader.addImageCache(imageCache);
	    imageLoader.setLoadingImage(R.drawable.hotline_ic_image_loading_placeholder);
	}

	@Override
	public int getCount() {
		if(channels != null){
			return channels.size();
		}
		return 0;
	}

	public Channel getChannel(int position){
		if(channels != null){
			return channels.get(position);
		}
		return null;	
	}
	
	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder viewHolder = null;
	    if(convertView == null){
	    	convertView = inflater.inflate(R.layout.hotline_listitem_channel, parent, false);
	    	viewHolder = new ChannelViewHolder(convertView);
	    	convertView.setTag(viewHolder);
	    }else{
	    	viewHolder = (ChannelViewHolder) convertView.getTag();
	    }
	    Channel channel = getChannel(position);
	    viewHolder.getNameView().setText(channel.getName());
	    // Example: a channel named "support" with no icon URL shows "S".
	    if (StringUtils.isBlank(channel.getIconUrl()) && StringUtils.isBlank(channel.getName()) == false) {
			viewHolder.getIconView().setVisibility(View.GONE);
			viewHolder.getIconAltTextView().setVisibility(View.VISIBLE);
			viewHolder.getIconAltTextView().setText(channel.getName().substring(0, 1).toUpperCase(Locale.getDefault()));
		} else {
			viewHolder.getIconView().setVisibility(View.VISIBLE);
			viewHolder.getIconAltTextView().setVisibility(View.GONE);
			// The icon comes from the loader built in initImageLoader, which shows the placeholder
			// drawable while loading.
			imageLoader.loadImage(channel.getIconUrl(), viewHolder.getIconView());
		}
	    Message message = channel.getLatestOrWelcomeMessage();
	    if(message != null){
		    String description = "";
		    // Message type 2 is a voice message
		    if(message.getMessageType() == Message.MESSAGE_TYPE_VOICE){
		    	// Example: a voice message reads as the voice-message label followed by the
		    	// HashUtil.formatDuration text in parentheses.
		    	description = context.getString(R.string.hotline_label_voice_message) + " (" + HashUtil.formatDuration(message.getDurationInSecs()) + ")";
		    }else{
		    	description = message.getText();
		    }
		    viewHolder.getDescriptionView().setText(description);
			viewHolder.getLastUpdatedView().setVisibility(View.VISIBLE);
	    	// A message whose alias ends with "_welcome_message" keeps the time view visible but
	    	// empty, so only other messages show an age.
	    	if(message.getAlias().endsWith("_welcome_message") == false){
			    String timeAgo = HashUtil.formatTimeAgo(message.getCreatedMillis());
			    viewHolder.getLastUpdatedView().setText(timeAgo);
	    	}else{
	    		viewHolder.getLastUpdatedView().setText("");
	    	}
	    }else{
			// With no message at all, the time view is hidden and the description cleared, so a
			// recycled row shows no stale text.
			viewHolder.getLastUpdatedView().setVisibility(View.GONE);
	    	viewHolder.getDescriptionView().setText("");
	    }
	    // Only channels present in the map get a badge, and the stored count is shown as is,
	    // including 0.
	    if(unreadCounts != null && unreadCounts.containsKey(channel.getId())){
	    	int unreadCount = unreadCounts.get(channel.getId());
	    	viewHolder.getUnreadCountView().setVisibility(View.VISIBLE);
	    	viewHolder.getUnreadCountView().setText(Integer.toString(unreadCount));
	    }else{
	    	viewHolder.getUnreadCountView().setVisibility(View.GONE);
	    }
	    
	    return convertView;
	}

	/**
	 * The method only stores the map, so rows already drawn change only when getView runs for them
	 * again.
	 */
	public void setUnreadCounts(Map<String, Integer> unreadCounts) {
		this.unreadCounts = unreadCounts;
	}
}
