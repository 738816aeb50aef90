package com.ralrolor.hotline.activity;

import android.widget.Toast;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.service.ServiceCallback;
import com.ralrolor.hotline.service.message.GenericSvcResponse;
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
    public void onResponse(ISvcResponse response, boolean success) {

        // The pending mark is cleared for every response; only a vote the server took is marked
        // done and toasted, so the vote views can offer a failed one again.
        ArticleDetailActivity.pendingVoteArticleId = null;
        if (!success || !((GenericSvcResponse) response).isSuccess()) {
            return;
        }
        listener.activity.hasVoted = true;
        Toast.makeText(
                listener.activity, R.string.hotline_message_vote_successful,
                Toast.LENGTH_LONG
        ).show();
    }
}
