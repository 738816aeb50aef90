/*
 * Backs a chat list: a BaseAdapter over a list of Message objects that inflates one
 * hotline_listitem_message row per item and binds it by sender and message type. getView reuses
 * rows through MessageViewHolder, places agent messages on the left and user messages on the
 * right, then fills text, HTML, voice or picture content and a timestamp. Taps go to
 * DeeplinkClickListener, PictureClickListener and VoiceMessageClickListener, and images pass
 * through loadImage and ImageLoadRunnable to the single ImageLoader built in the constructor. The
 * readAliases map is shared with every voice listener and read on every bind.
 */
package com.ralrolor.hotline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordemex.konotor.asynctask.CacheFileStore;
import com.tordemex.konotor.asynctask.image.ImageCache;
import com.tordemex.konotor.asynctask.image.ImageLoader;
import com.tordemex.konotor.common.AppHelper;
import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.listener.VoiceMessageClickListener;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.activity.ArticleDetailActivity;
import com.ralrolor.hotline.common.HotlinePreferences;
import com.ralrolor.hotline.common.ViewUtils;
import com.ralrolor.hotline.util.DisplayUtils;
import com.ralrolor.hotline.util.HashUtil;
import com.ralrolor.hotline.util.StringUtils;
import com.ralrolor.hotline.util.ThemeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MessageAdapter extends BaseAdapter {

    /**
     * One loader serves all rows; ImageLoadRunnable reads this package-visible field directly, so
     * it must be set before any picture row is bound.
     */
    ImageLoader imageLoader;
    public static final String TAG = MessageAdapter.class.getName();

    private final List<Message> messages;
    private final LayoutInflater inflater;
    final Context context;
    private final HotlinePreferences config;
    private final String agentName;
    private Activity activity;
    /**
     * Any alias present as a key makes getView treat that message as viewed even when
     * Message.isRead() is false; the same map instance is handed to every
     * VoiceMessageClickListener.
     */
    private Map<String, String> readAliases = new HashMap<String, String>();
    private String appKey = null;
    private final boolean agentAvatarEnabled;
    private final String deeplinkLabel;
    private final String articleDeeplinkLabel;
    
    /**
     * The bubble backgrounds are resolved from the theme once, so each bind only calls
     * setBackgroundResource.
     */
    private final int leftBubbleRes;
    private final int rightBubbleRes;
    /**
     * Holds one eighth of the screen width, for example 135 for a width of 1080; getView applies
     * it as horizontal padding on the side away from the bubble.
     */
    private final int bubbleMaxWidth;
    /**
     * A theme resource above 0 takes precedence; appIcon is only looked up when that value is 0 or
     * less, and it stays null if the package lookup fails.
     */
    private int avatarIconRes;
    private Drawable appIcon;
    /**
     * The status icons are loaded once and shared by every user-message row.
     */
    private Drawable pendingDrawable = null;
    private Drawable sentDrawable = null;

    /**
     * Resolves everything getView needs up front (preferences, image loader, theme resources,
     * status icons and labels), so binding a row does no resource lookups of its own; activity is
     * kept for runOnUiThread and voice playback.
     */
    public MessageAdapter(Context context, List<Message> messages, Activity activity) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.config = HotlinePreferences.getInstance(context.getApplicationContext());
        this.agentAvatarEnabled = config.isAgentAvatarEnabled();
        this.activity = activity;
        this.appKey = config.getAppKey();

        Context appContext = context.getApplicationContext();

        ImageCache imageCache = new ImageCache(appContext, "k_cache");
        // The argument 0.1f sets the memory cache to a tenth as a fraction.
        imageCache.setMemCacheSizePercent(appContext, 0.1f);
        imageLoader = new ImageLoader(appContext, 300);
        imageLoader.addImageCache(imageCache);
        imageLoader.setLoadingImage(R.drawable.hotline_ic_image_loading_placeholder);
        
        if (agentAvatarEnabled) {
            avatarIconRes = ThemeUtils.getThemeResourceId(context, R.attr.hotlineAvatarIcon);
            // A value of 0 or less means the theme gives no hotlineAvatarIcon, so the
            // application's own icon is fetched as the fallback avatar.
            if (avatarIconRes <= 0) {
                try {
                    appIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    CommonUtils.logException(e);
                }
            }
        }    
        leftBubbleRes = ThemeUtils.getThemeResourceId(context, R.attr.hotlineChatBubbleLeft);
        rightBubbleRes = ThemeUtils.getThemeResourceId(context, R.attr.hotlineChatBubbleRight);
        bubbleMaxWidth = DisplayUtils.getScreenWidth(context) / 8;
        
        Resources res = context.getResources();
        sentDrawable = res.getDrawable(R.drawable.hotline_ic_message_status_sent);
        pendingDrawable = res.getDrawable(R.drawable.hotline_ic_message_status_pending);
        
        // Uses the hotline_label_agent_name string, or "Support" when that string is empty.
        this.agentName = getAgentName(context);
        this.deeplinkLabel = res.getString(R.string.hotline_label_deeplink);
        this.articleDeeplinkLabel = res.getString(R.string.hotline_label_deeplink_article);
    }

    /**
     * Returns null when the list is null or empty, whatever i is; for a non-empty list, an
     * out-of-range i makes List.get throw.
     */
    public Message getMessage(int i) {
        if (messages != null && messages.size() > 0) {
            return messages.get(i);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        if (messages != null && messages.size() > 0) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        try {
            
            Message m = getMessage(position);
            final String alias = m.getAlias();
            final int type = m.getMessageType();
            final long createdAt = m.getCreatedMillis();
            final String convId = Long.toString(m.getHostConversationId());

            boolean isViewed = m.isRead();
            // A voice message marked read through the shared map counts as viewed here, before the
            // DB flag has caught up.
            if (readAliases.containsKey(alias)) {
                isViewed = true;
            }

            MessageViewHolder holder;
            // The holder is created only for a freshly inflated view and stored as its tag;
            // recycled views reuse it to skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hotline_listitem_message, parent, false);
                holder = new MessageViewHolder(convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            
            final boolean isAgentMessage = m.isAgentMessage();
            // User messages go on the right with the right bubble and an upload status icon, and
            // have no avatar or name.
            if (!isAgentMessage) {
                // Right side.
                holder.getMessageWrapper().setBackgroundResource(rightBubbleRes);
                holder.getRootLayout().setGravity(Gravity.RIGHT);
                holder.getAvatarView().setVisibility(View.GONE);
                holder.getNameView().setVisibility(View.GONE);
                holder.getUploadStatusView().setVisibility(View.VISIBLE);
                // Uploaded shows the sent icon and uploading shows the pending icon; any other
                // state gives null, which clears the icon.
                holder.getUploadStatusView().setImageDrawable(getUploadDrawable(m.getUploadState()));
                
                // The user side passes the padding in the first slot and the agent side in the
                // second, so the free space sits opposite the bubble.
                ViewUtils.setHorizontalPadding(holder.getRootLayout(), bubbleMaxWidth, 0);
                
                // The text appearances are set on every bind because a recycled row may last have
                // shown a message from the other side.
                ViewUtils.setTextAppearanceFromAttr(context, holder.getTextView(), R.attr.hotlineUserMessageTextAppearance);
                ViewUtils.setTextAppearanceFromAttr(context, holder.getTimeView(), R.attr.hotlineUserMessageTimeTextAppearance);
                
            }
            else {
                // Left side.
                holder.getMessageWrapper().setBackgroundResource(leftBubbleRes);
                holder.getRootLayout().setGravity(Gravity.LEFT);
                holder.getNameView().setVisibility(View.VISIBLE);
                holder.getUploadStatusView().setVisibility(View.GONE);
                holder.getNameView().setText(agentName);
                
                ViewUtils.setHorizontalPadding(holder.getRootLayout(), 0, bubbleMaxWidth);
                
                ViewUtils.setTextAppearanceFromAttr(context, holder.getTextView(), R.attr.hotlineAgentMessageTextAppearance);
                ViewUtils.setTextAppearanceFromAttr(context, holder.getTimeView(), R.attr.hotlineAgentMessageTimeTextAppearance);
                
                // The avatar is shown only when it is enabled in preferences; the theme resource
                // is preferred over the application icon.
                if (agentAvatarEnabled) {
                    holder.getAvatarView().setVisibility(View.VISIBLE);
                    if (avatarIconRes > 0) {
                        holder.getAvatarView().setImageResource(avatarIconRes);
                    }
                    else if (appIcon != null) {
                        holder.getAvatarView().setImageDrawable(appIcon);
                    }
                }
                else {
                    holder.getAvatarView().setVisibility(View.GONE);
                }
            }
            
            //check message type
            final boolean isTextMessage = type == Message.MESSAGE_TYPE_TEXT;
            final boolean isAudioMessage = type == Message.MESSAGE_TYPE_VOICE;
            final boolean isImageMessage = type == Message.MESSAGE_TYPE_PICTURE || type == Message.MESSAGE_TYPE_PICTURE_V2;
            final boolean isHtmlMessage = type == Message.MESSAGE_TYPE_HTML;
            final boolean isUnknownMessage = !isTextMessage && !isAudioMessage && !isImageMessage;

            final boolean isVoiceMsgViewed = isViewed;
            
            final boolean hasBinaryAttachment = m.getBinaryUrl() != null;
            final boolean hasActionUrl = m.getMessageActionUrl() != null;
            final boolean hasArticle = m.getArticleId() > 0;
            
            // An article id above 0 or any non-null action URL shows the deeplink button;
            // setupDeeplink then sets its label and click listener.
            if (hasActionUrl || hasArticle) {
                holder.getDeeplinkButton().setVisibility(View.VISIBLE);
                setupDeeplink(context, holder, m);
            }
            else {
                if (holder.getDeeplinkButton() != null) {
                    holder.getDeeplinkButton().setVisibility(View.GONE);
                }
            }
            
            // These lines reset the row to the text layout, since a recycled view may still show
            // the image or voice controls of an earlier message; each branch below only turns on
            // what it needs.
            holder.getTimeView().setVisibility(View.VISIBLE);
            holder.getTextView().setVisibility(View.VISIBLE);
            holder.getImageView().setVisibility(View.GONE);
            holder.getVoicePlayButton().setVisibility(View.GONE);
            holder.getVoiceProgress().setVisibility(View.GONE);
            holder.getVoiceDurationView().setVisibility(View.GONE);
            
            String messageText = m.getText();
            Log.d(TAG, "Setting message for item " + position + " from DB >>> "+messageText);
            if (isTextMessage) {
                Log.d(TAG, "Text Message Found @ "+position);
                holder.getTextView().setText(messageText);
                // Plain text gets the standard links plus any custom pattern from preferences.
                linkifyText(holder.getTextView());
            }
            else if (isHtmlMessage) {
                Log.d(TAG, "HTML Message Found @ "+position);
                // Html.fromHtml turns the markup into spans, and LinkMovementMethod makes its
                // anchors respond to taps.
                holder.getTextView().setText(Html.fromHtml(messageText));
                holder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            }
            else if (isAudioMessage) {
                Log.d(TAG, "Voice Message Found @ "+position);
                holder.getVoicePlayButton().setVisibility(View.VISIBLE);
                holder.getVoiceProgress().setVisibility(View.VISIBLE);
                holder.getVoiceDurationView().setVisibility(View.VISIBLE);
                holder.getTextView().setVisibility(View.GONE);
                
                String durationText = HashUtil.formatDuration(m.getDurationInSecs());
                holder.getVoiceDurationView().setText(durationText);
                // The progress bar receives the activity on each bind, because a recycled bar may
                // have been given it by another row.
                holder.getVoiceProgress().activity = activity ;
                
                // Only the row whose alias equals AppHelper.cachedToken restarts its progress;
                // every other voice row is reset, so a recycled bar does not carry another
                // message's playback state.
                if (alias.equals(AppHelper.cachedToken)) {
                    holder.getVoiceProgress().setThumbOffset(1);
                    holder.getVoiceProgress().startProgress();
                }
                else {
                    holder.getVoiceProgress().resetProgress();
                    holder.getVoiceProgress().setThumbOffset(9999);
                }
                
                String url = m.getBinaryUrl();
                // The audio file's location is keyed by conversation id and alias; its existence
                // is only logged here, and the listener receives both the file and the remote URL.
                File cachedFile = new CacheFileStore(context, convId).getFile(alias);
                Log.d(TAG, "Audio file absolute path is "+cachedFile.getAbsolutePath());
                Log.d(TAG, "Does audio file exist ? "+cachedFile.exists());
                
                // A new listener is built on each bind so it refers to this row's message, view
                // and progress bar, and to the shared readAliases map.
                VoiceMessageClickListener voiceClickListener = new VoiceMessageClickListener(cachedFile, 
                                                                            holder.getVoiceProgress(), 
                                                                            context, 
                                                                            convId, 
                                                                            alias, 
                                                                            url, 
                                                                            activity, 
                                                                            null, 
                                                                            null, 
                                                                            this,
                                                                            convertView, 
                                                                            m, 
                                                                            readAliases);
               
                // Passes in the read state worked out above, including the readAliases override.
                voiceClickListener.setMessageRead(isVoiceMsgViewed);
                holder.getVoicePlayButton().setOnClickListener(voiceClickListener);
            }
            else if (isImageMessage) {
                Log.d(TAG, "Picture Message Found @ "+position);
                holder.getImageView().setVisibility(View.VISIBLE);
                // A non-blank caption is shown under the picture with links enabled; a blank one
                // hides the text view.
                if (!StringUtils.isBlank(messageText)) {
                    holder.getTextView().setVisibility(View.VISIBLE);
                    holder.getTextView().setText(messageText);
                    linkifyText(holder.getTextView());
                    Log.d(TAG, "Setting message for item " + position + " from DB " + messageText);
                }
                else {
                    holder.getTextView().setVisibility(View.GONE);
                }
                
                String thumbUrl = m.getPicThumbUrl();
                // Spaces are percent-encoded before loading, so "my pic.jpg" becomes
                // "my%20pic.jpg"; other characters are left as they are.
                if (thumbUrl != null) {
                    thumbUrl = thumbUrl.replace(" ", "%20");
                }
                int thumbWidth = 0;
                int thumbHeight = 0;
                thumbWidth = m.getPicHeight();
                thumbHeight = m.getPicWidth();

                String url = m.getPicUrl();
                if (url != null) {
                    url = url.replace(" ", "%20");
                }

                int width = 0;
                int height = 0;
                height = m.getPicHeight();
                width = m.getPicWidth();

                // Both checks read the same getPicHeight and getPicWidth values, so a 0 in either
                // one skips both loads and the row shows only text. When both values are non-zero,
                // a non-blank thumbnail URL wins over the full URL.
                if ((thumbWidth != 0) && (thumbHeight != 0) && !StringUtils.isBlank(thumbUrl)) {
                    loadImage(thumbUrl, holder.getImageView());
                    Log.d(TAG, "pic thumb showing");
                }
                else if ((width!= 0) && (height!= 0) && !StringUtils.isBlank(url)) {
                    loadImage(url, holder.getImageView());
                    Log.d(TAG, "pic showing");
                }
                else {
                    holder.getImageView().setVisibility(View.GONE);
                    holder.getTextView().setVisibility(View.VISIBLE);
                    holder.getTextView().setText(messageText);
                    Log.d(TAG, "no pic or pic thumb");
                }
                
                // The listener gets both URLs and opens the full-size one unless it is blank.
                holder.getImageView().setOnClickListener(new PictureClickListener(this, url, thumbUrl));
            }
            else {
                Log.d(TAG, "Unknown Type Message Found @ "+position);
                // An empty body on an unknown type is replaced by a fixed upgrade notice, so the
                // bubble is never blank.
                if (TextUtils.isEmpty(messageText)) {
                    messageText = "Message cannot be displayed. Please upgrade your app to view this message";
                }
                holder.getTextView().setText(messageText);
                linkifyText(holder.getTextView());
                Log.d(TAG, "Setting message for item " + position + " from DB " + messageText);
            }
            
            // Only a creation time above 100 is formatted and shown; anything else hides the time
            // view.
            if (createdAt > 100) {
                String ts = HashUtil.formatTimestamp(createdAt);
                holder.getTimeView().setText(ts);
                holder.getTimeView().setVisibility(View.VISIBLE);
            }
            else {
                holder.getTimeView().setVisibility(View.GONE);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Posts the load through runOnUiThread, which runs it immediately when already on the UI
     * thread, so the ImageView is only touched on that thread.
     */
    public void loadImage(String url, ImageView imageView) {
        activity.runOnUiThread(new ImageLoadRunnable(this, imageView, url));
    }

    /**
     * Adds the standard web, email, phone and map links first, then a custom pattern from
     * preferences, which is applied only when both the pattern and the scheme are non-blank. The
     * pattern is compiled again on each call.
     */
    private void linkifyText(TextView textView) {
        Linkify.addLinks(textView, Linkify.ALL);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        
        String linkPattern = config.getLinkPattern();
        String scheme = config.getLinkScheme();
        
        if (!StringUtils.isBlank(linkPattern) && !StringUtils.isBlank(scheme)) {
            Pattern pattern = Pattern.compile(linkPattern);
            Linkify.addLinks(textView, pattern, scheme);
        }
    }
    
    /**
     * Article links take precedence: an article id above 0 always gets the article label, even if
     * an action URL is set. Otherwise a blank action label falls back to the default deeplink
     * label.
     */
    public void setupDeeplink(Context context, MessageViewHolder holder, Message message) {
        holder.getDeeplinkButton().setVisibility(View.VISIBLE);
        String label = null;
        if (message.getArticleId() > 0) {
            label = articleDeeplinkLabel;
        }
        else {
            label = message.getMessageActionLabel();
            if (StringUtils.isBlank(label)) {
                label = deeplinkLabel;
            }
        }
        holder.getDeeplinkButton().setText(label);
        holder.getDeeplinkButton().setOnClickListener(new DeeplinkClickListener(this, context, message));
    }
    
    /**
     * Maps an upload state to its status icon: uploaded gives sentDrawable, uploading gives
     * pendingDrawable, and any other state gives null.
     */
    private Drawable getUploadDrawable(int state) {
        if (state == Message.UPLOAD_STATE_UPLOADED) {
            return sentDrawable;
        }
        else if (state == Message.UPLOAD_STATE_UPLOADING){
            return pendingDrawable;
        }
        
        return null;
    }

    /**
     * Static, so the constructor can call it before any instance state is used.
     */
    private static String getAgentName(Context context) {
        String name = context.getString(R.string.hotline_label_agent_name);
        if (TextUtils.isEmpty(name)) {
            name = "Support";
        }
        return name;
    }

    /**
     * Follows the same precedence as setupDeeplink: an article id above 0 opens
     * ArticleDetailActivity with the "article_id" extra. Otherwise the action URL is opened with
     * ACTION_VIEW, carrying the marketing id and the conversation id as extras.
     */
    static void openDeeplink(Context context, Message msg) {
        try {
            long articleId = msg.getArticleId();
            if (articleId > 0) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("article_id", articleId);
                context.startActivity(intent);
            }
            else {
                // Any failure here, such as a URL that will not parse or no app to handle the
                // intent, ends in the catch below and is logged, not thrown to the click handler.
                Uri uri = Uri.parse(msg.getMessageActionUrl());
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.putExtra("konotor_marketing_id", msg.getMarketingId());
                    intent.putExtra("kon_conv_id", msg.getHostConversationId());
                    context.startActivity(intent);
                }
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
