/*
 * Holds the fully qualified class names of the SDK's activities, service and receiver. An instance
 * initializer fills the list, so each new instance starts with the same nine entries in this
 * order.
 */
package com.ralrolor.hotline.util;

import java.util.ArrayList;

/**
 * Class names of the SDK's activities, service and receiver
 */
final class HotlineComponentList extends ArrayList<String> {
    {
        add("com.ralrolor.hotline.activity.CategoryListActivity");
        add("com.ralrolor.hotline.activity.ArticleListActivity");
        add("com.ralrolor.hotline.activity.ArticleDetailActivity");
        add("com.ralrolor.hotline.activity.ChannelListActivity");
        add("com.ralrolor.hotline.activity.ConversationDetailActivity");
        add("com.ralrolor.hotline.activity.InterstitialActivity");
        add("com.ralrolor.hotline.activity.PictureAttachmentActivity");
        add("com.ralrolor.hotline.service.HotlineService");
        add("com.ralrolor.hotline.receiver.HotlineReceiver");
    }
}
