/*
 * Holds the six views of a channel row, looked up once in the constructor and reused by
 * ChannelListAdapter through the row's tag.
 */
package com.ralrolor.hotline.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.hotline.R;

class ChannelViewHolder {
	
	private final TextView nameView;
	private final ImageView iconView;
	private final TextView iconAltTextView;
	private final TextView unreadCountView;
	private final TextView descriptionView;
	private final TextView lastUpdatedView;

	/**
	 * The ids come from the hotline_listitem_channel layout that ChannelListAdapter inflates;
	 * findViewById returns null for any id the layout lacks.
	 */
	public ChannelViewHolder(View rootView) {
        nameView = (TextView) rootView.findViewById(R.id.hotline_channel_name);
		iconView = (ImageView) rootView.findViewById(R.id.hotline_channel_icon);
		iconAltTextView = (TextView) rootView.findViewById(R.id.hotline_channel_icon_alt_text);
		descriptionView = (TextView) rootView.findViewById(R.id.hotline_channel_desc);
		unreadCountView = (TextView) rootView.findViewById(R.id.hotline_channel_unread_count);
		lastUpdatedView = (TextView) rootView.findViewById(R.id.hotline_channel_last_updated);
	}

	public TextView getNameView() {
		return nameView;
	}

	public ImageView getIconView() {
		return iconView;
	}

    public TextView getIconAltTextView() {
		return iconAltTextView;
	}

	public TextView getDescriptionView() {
		return descriptionView;
	}

	/**
	 * ChannelListAdapter shows or hides this badge on each bind, depending on whether the unread
	 * map holds the channel's id.
	 */
	public TextView getUnreadCountView() {
		return unreadCountView;
	}

	public TextView getLastUpdatedView() {
		return lastUpdatedView;
	}
}
