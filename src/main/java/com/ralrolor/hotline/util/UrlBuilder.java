/*
 * Builds the SDK's REST endpoint URLs from templates whose {{...}} placeholders are filled from
 * HotlinePreferences. Every URL gets the domain, app id and app key, and some templates also get
 * category and article ids or the user alias. The solutions and channels URLs add an "after"
 * parameter when the stored value for it is non-empty. String.replace substitutes each value
 * verbatim.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.util.Log;

import com.ralrolor.hotline.common.HotlinePreferences;

public class UrlBuilder {

    public static String getSolutionsUrl(Context context) {
        HotlinePreferences config = HotlinePreferences.getInstance(context);

        String solutionsUrl = fillAppPlaceholders("{{app_domain}}/app/services/app/{{app_id}}/sdk/faq/category?t={{app_key}}&deep=true", config);
        // isEmpty is called on the stored value directly, so it must not be null. Example: a
        // stored value of 123 makes the URL end in "&deep=true&after=123".
        if (!config.getSolutionsAfter().isEmpty()) {
            solutionsUrl += "&after=" + config.getSolutionsAfter();
        }

        // The URL carries the app key, so it is not logged
        Log.i("HOTLINE", "getSolutionsURL built");

        return solutionsUrl;
    }

    public static String getArticleUrl(Context context, String categoryId, String articleId) {
        HotlinePreferences config = HotlinePreferences.getInstance(context);

        String articleUrl = fillAppPlaceholders("{{app_domain}}/app/services/app/{{app_id}}/sdk/faq/category/{{category_id}}/article/{{article_id}}?platform=android&t={{app_key}}", config);

        // Category and article ids are filled after the app placeholders. A null id makes replace
        // throw NullPointerException.
        articleUrl = articleUrl.replace("{{category_id}}", categoryId);
        articleUrl = articleUrl.replace("{{article_id}}", articleId);
        return articleUrl;
    }

    public static String getChannelsUrl(Context context) {
        HotlinePreferences config = HotlinePreferences.getInstance(context);

        String channelsUrl = fillAppPlaceholders("{{app_domain}}/app/services/app/{{app_id}}/channel?platform=android&t={{app_key}}", config);
        if (!config.getChannelsAfter().isEmpty()) {
            channelsUrl += "&after=" + config.getChannelsAfter();
        }

        // The URL carries the app key, so it is not logged
        Log.i("HOTLINE", "getChannelsURL built");

        return channelsUrl;
    }

    public static String getConversationReadUrl(Context context) {
        HotlinePreferences config = HotlinePreferences.getInstance(context);

        // App placeholders are filled first and the user alias second. The two fills touch
        // different placeholders, so the order only matters if a stored value itself contains a
        // placeholder.
        return fillUserAlias(fillAppPlaceholders("{{app_domain}}/app/services/app/{{app_id}}/user/{{user_alias}}/conversation/read?t={{app_key}}", config), config);
    }

    /**
     * String.replace substitutes every occurrence, so a template may repeat a placeholder. Each
     * getter must return non-null, or replace throws NullPointerException.
     */
    private static String fillAppPlaceholders(String apiEndpoint, HotlinePreferences config) {
        String appDomain = config.getDomain();
        String appId = config.getAppId();
        String appKey = config.getAppKey();

        String url = apiEndpoint.replace("{{app_domain}}", appDomain);
        url = url.replace("{{app_id}}", appId);
        url = url.replace("{{app_key}}", appKey);

        return url;
    }

    private static String fillUserAlias(String apiEndpoint, HotlinePreferences config) {
        return apiEndpoint.replace("{{user_alias}}", config.getUserAlias());
    }

    public static String getAppBaseUrl(Context context) {
        HotlinePreferences config = HotlinePreferences.getInstance(context);

        // Returns the common prefix shared by every URL here, ending in a slash and with the app
        // id not yet added.
        return fillAppPlaceholders("{{app_domain}}/app/services/app/", config);
    }
}
