package com.ralrolor.hotline.activity;

import android.widget.Toast;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.ISvcResponse;

/**
 * Records the vote result on the article screen that sent it.
 */
class VoteResponseCallback implements ServiceCallback {

    final VoteClickListener listener;

    VoteResponseCallback(VoteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ISvcResponse response, boolean isError) {

        // This runs for every response, with or without isError.
        listener.activity.hasVoted = true;
        ArticleDetailActivity.pendingVoteArticleId = null;
        Toast.makeText(
                listener.activity, R.string.hotline_message_vote_successful,
                Toast.LENGTH_LONG
        ).show();
    }
}
