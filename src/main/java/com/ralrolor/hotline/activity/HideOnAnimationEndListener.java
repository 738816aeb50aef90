/*
 * Hides the article detail activity's overlay view once the animation it listens to ends, so the
 * overlay stays visible while the animation runs.
 */
package com.ralrolor.hotline.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEndListener extends AnimatorListenerAdapter {

    final ArticleDetailActivity activity;

    HideOnAnimationEndListener(ArticleDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.overlayView.setVisibility(View.GONE);
    }
}
