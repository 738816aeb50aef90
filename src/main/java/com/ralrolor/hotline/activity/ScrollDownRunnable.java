/*
 * Scrolls the article detail activity's article view down by one pixel each time it runs.
 */
package com.ralrolor.hotline.activity;

class ScrollDownRunnable implements Runnable {

    final ArticleDetailActivity activity;

    ScrollDownRunnable(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.articleView.scrollBy(0,1);
    }
}
