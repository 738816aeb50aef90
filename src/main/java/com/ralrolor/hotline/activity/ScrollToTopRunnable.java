/*
 * Scrolls the article view, reached through the web view client's activity, to one pixel below the
 * top.
 */
package com.ralrolor.hotline.activity;

class ScrollToTopRunnable implements Runnable {

    final ArticleWebViewClient owner;

    ScrollToTopRunnable(ArticleWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.articleView.scrollTo(0, 1);
    }
}
