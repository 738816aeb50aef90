/*
 * Decides how links and asset requests inside an article WebView are handled, and tells
 * ArticleDetailActivity when a page finishes loading.
 */
package com.ralrolor.hotline.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URLConnection;

class ArticleWebViewClient extends WebViewClient {

    final ArticleDetailActivity activity;

    ArticleWebViewClient(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load YouTube and Vimeo links in place so embedded
        // videos keep playing inside the article.
        if (isEmbeddedVideoUrl(url)) {
            return false;
        }

        Intent intent;
        try {
            // Other links go to an external app; returning true stops the WebView loading them. If
            // no app can handle the link, false lets the WebView load it itself.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Log.d("HOTLINE", "Content Not Supported - " + url);
            return false;
        }
        return true;
    }

    private boolean isEmbeddedVideoUrl(String contentUrl) {
        String contentLower = contentUrl.toLowerCase();
        return contentLower.contains("youtube.") || contentLower.contains("vimeo.");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.onArticleLoaded();
        // After the activity is notified, ScrollToTopRunnable is posted on the activity's handler
        // with a 500 ms delay.
        activity.handler.postDelayed(new ScrollToTopRunnable(this), 500);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            String baseHotlineAssets = "hotline_assets";
            // Only a match after the first character is used. For ".../x/hotline_assets/a.css" the
            // substring starts one character early, giving "/hotline_assets/a.css". With its
            // leading slash, getResourceAsStream resolves that path from the classpath root.
            int hotlineAssetsStartIndex = url.indexOf(baseHotlineAssets);
            if(hotlineAssetsStartIndex > 0) {
                String assetFileUrl = url.substring(hotlineAssetsStartIndex - 1, url.length());
                InputStream input = this.getClass().getResourceAsStream(assetFileUrl);
                String mimeType = URLConnection.guessContentTypeFromName(url);
                if(input != null) {
                    return new WebResourceResponse(mimeType, "utf-8", input);
                }
            }
        }

        // Null makes the WebView fetch the URL normally, including when no bundled resource was
        // found.
        return null;
    }

}
