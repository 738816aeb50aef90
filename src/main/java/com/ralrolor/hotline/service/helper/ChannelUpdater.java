/*
 * Downloads the channel list and stores it through ChannelDao, and stores any per-channel welcome
 * message through MessageDao. Only a valid JSON array response is handled. Visible channels are
 * collected and saved in one batch after the loop, while hidden ones are marked hidden on the
 * spot. After saving, the DAO's visible-channel count sets the multiple-channels preference, and a
 * channels-updated broadcast is sent.
 */
package com.ralrolor.hotline.service.helper;

import android.content.Context;
import android.util.Log;

import com.tordemex.konotor.client.helper.HttpHelper;
import com.tordemex.konotor.client.helper.HttpResult;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.BroadcastSender;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.common.json.JsonResponse;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This parses the channels retrieved from the server to proper Channel objects
 * and persists them into the DB.
 *
 */
public class ChannelUpdater {

	public static void fetchChannels(Context context, ChannelDao channelDao, MessageDao messageDao) {
		HttpResult resp = new HttpHelper().get(UrlBuilder.getChannelsUrl(context));
		parseChannels(context, channelDao, messageDao, new JsonResponse(resp.getInputStream()));
	}

	private static HotlinePreferences getPreferences(Context context) {
		return HotlinePreferences.getInstance(context);
	}

	private static void parseChannels(Context context, ChannelDao channelDao, MessageDao messageDao, JsonResponse response) {
		if ((response.isValid() && response.isArray())) {
			HotlinePreferences prefs = getPreferences(context);
			
			JSONArray channels = response.getJsonArray();
			if (channels != null && channels.length() > 0) {

				int len = channels.length();
				List<Channel> channelsSanitized = new ArrayList<Channel>(len);

				for (int i = 0; i < len; i++) {
					// The try is per element, so a malformed channel entry is logged and skipped
					// while the others are still processed and saved.
					try {
						JSONObject channelObj = channels.getJSONObject(i);
						String channelId = channelObj.getString("channelId");
						
						if(!channelObj.getBoolean("hidden")) {
							channelsSanitized.add(new Channel().setId(channelId)
									.setName(channelObj.getString("name"))
									.setPosition(channelObj.getInt("position"))
									.setChannelType(channelObj.getString("type"))
									.setIconUrl(channelObj.optString("iconUrl")));

							JSONObject welcomeObj = channelObj.optJSONObject("welcomeMessage");

							if(welcomeObj != null) {
								// The welcome message is stored as already read and attributed to
								// an agent user with type 2. Its alias is fixed per channel, for
								// example channel "c1" gives "c1_welcome_message".
								Message message = MessageParser.parseMessage(welcomeObj);
								message.setChannelId(channelId);
								message.setRead(true);
								message.setAlias(channelId + "_welcome_message");
								message.setMessageUserAlias("agent");
								message.setMessageUserType(2);
								messageDao.saveMessage(message);
							}

						} else {
							channelDao.hideChannel(channelId);
						}
					} catch (JSONException e) {
						Log.e("HOTLINE", "Exception occured", e);
					}
				}

				channelDao.saveChannels(channelsSanitized);

				// The count is queried after saveChannels and any hideChannel calls, so it
				// reflects this response. More than one visible channel sets the flag, and zero or
				// one clears it.
				if(channelDao.getVisibleChannelCount() > 1)
					prefs.setMultipleChannelsAvailable(true);
				else
					prefs.setMultipleChannelsAvailable(false);

				BroadcastSender.sendBroadcast(context, "com.ralrolor.hotline.actions.ChannelsUpdatedAction");
			}

			// This also runs for an empty array, which counts as fetched without any save,
			// preference change or broadcast.
			prefs.markChannelsFetched();
		}
	}
}
