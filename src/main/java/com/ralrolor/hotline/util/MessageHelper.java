package com.ralrolor.hotline.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.ralrolor.hotline.activity.ConversationDetailActivity;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchMessagesRequest;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.Message;

/**
 * Turns a push from the server into a system notification that opens the conversation.
 */
public class MessageHelper {

    static final String NOTIFICATION_CHANNEL_ID = "hotline_messages";

    /**
     * Fetches the new messages, then shows the notification. A push whose message is not to be
     * saved has nothing to fetch, so its notification is shown at once (forced).
     */
    public static void showNotification(Context context, Intent intent) {
        Message message = NotificationHelper.processIntent(intent);
        if (message == null) {
            Log.w("HOTLINE", "The push carries no message. No notification is shown");
            return;
        }
        HotlinePreferences config = HotlinePreferences.getInstance(context);
        String doNotSave = NotificationHelper.getString(intent.getExtras(),
                com.tordemex.konotor.model.Notification.S_DO_NOT_SAVE);
        boolean forced = "true".equalsIgnoreCase(doNotSave) || "1".equals(doNotSave);
        if (forced) {
            processMessage(context, intent, message, true, config);
        } else {
            MessageServiceHelper.sendRequestWithCallback(context, new FetchMessagesRequest(),
                    new MessageResponseHandler(context, intent, message, false, config));
        }
    }

    /**
     * Posts the notification for the message, with the icons, priority and sound of the stored
     * notification config. The push's header, body and ticker are used when present. One
     * notification is kept per channel, so a newer message replaces the older one.
     */
    public static void processMessage(Context context, Intent intent, Message message, boolean forced,
                                      HotlinePreferences config) {
        // A message fetched into the store changes the unread count the app may show.
        if (!forced) {
            CommonUtils.sendUnreadCountBroadcast(context);
        }
        Bundle extras = intent.getExtras();
        String channelId = message.getChannelId() == null ? "" : message.getChannelId();
        String channelName = "";
        if (!StringUtils.isBlank(channelId)) {
            Channel channel = new ChannelDao(context).getChannel(channelId);
            if (channel != null && channel.getName() != null) {
                channelName = channel.getName();
            }
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        String title = NotificationHelper.getString(extras, com.tordemex.konotor.model.Notification.S_MESSAGE_HEADER);
        if (StringUtils.isBlank(title)) {
            title = StringUtils.isBlank(channelName) ? appName : channelName;
        }
        String body = NotificationHelper.getString(extras, com.tordemex.konotor.model.Notification.S_MESSAGE_BODY);
        if (StringUtils.isBlank(body)) {
            body = message.getText();
        }
        String ticker = NotificationHelper.getString(extras, com.tordemex.konotor.model.Notification.S_MESSAGE_TICKER);
        if (StringUtils.isBlank(ticker)) {
            ticker = body;
        }

        int notificationId = channelId.hashCode();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager, appName, config);
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        int smallIcon = config.getNotificationSmallIcon();
        if (smallIcon == 0) {
            smallIcon = context.getApplicationInfo().icon;
        }
        if (smallIcon == 0) {
            smallIcon = android.R.drawable.stat_notify_chat;
        }
        builder.setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setWhen(message.getCreatedMillis() > 0 ? message.getCreatedMillis() : System.currentTimeMillis())
                .setContentIntent(buildContentIntent(context, message, channelId, channelName, config, notificationId));
        if (config.getNotificationLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getNotificationLargeIcon()));
        }
        if (config.isNotificationSoundEnabled()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(config.getNotificationPriority());
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Opens the message's link when the config asks for it and the message has one, else the
     * conversation of the message's channel. The activity to launch on finish, when set, is put
     * below it, so leaving the conversation goes there.
     */
    private static PendingIntent buildContentIntent(Context context, Message message, String channelId,
                                                    String channelName, HotlinePreferences config, int requestCode) {
        Intent target;
        if (config.shouldLaunchDeepLinkTargetOnNotificationClick()
                && !StringUtils.isBlank(message.getMessageActionUrl())) {
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getMessageActionUrl()));
        } else {
            target = new Intent(context, ConversationDetailActivity.class);
            target.putExtra("CHANNEL_ID", channelId);
            target.putExtra("CHANNEL_NAME", channelName);
        }
        TaskStackBuilder stack = TaskStackBuilder.create(context);
        String activityOnFinish = config.getActivityToLaunchOnFinish();
        if (!StringUtils.isBlank(activityOnFinish)) {
            stack.addNextIntent(new Intent().setClassName(context, activityOnFinish));
        }
        stack.addNextIntent(target);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return stack.getPendingIntent(requestCode, flags);
    }

    /**
     * From Android O a notification needs a channel. Its importance follows the configured
     * priority (PRIORITY_MIN -2 to PRIORITY_MAX 2) when the channel is first created.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(NotificationManager notificationManager, String name,
                                                  HotlinePreferences config) {
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) {
            return;
        }
        int importance = Math.max(NotificationManager.IMPORTANCE_MIN,
                Math.min(NotificationManager.IMPORTANCE_HIGH, config.getNotificationPriority() + 3));
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
        if (!config.isNotificationSoundEnabled()) {
            channel.setSound(null, null);
        }
        notificationManager.createNotificationChannel(channel);
    }
}
