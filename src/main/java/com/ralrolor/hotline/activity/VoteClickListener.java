/*
 * Sends an up or down vote for the open article and then updates the detail screen.
 */
package com.ralrolor.hotline.activity;

import android.view.View;

import com.ralrolor.hotline.R;
import com.ralrolor.hotline.common.HotlineFlags;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.VotingRequest;

class VoteClickListener implements View.OnClickListener {
    final ArticleDetailActivity activity;

    VoteClickListener(ArticleDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any view other than the upvote button counts as a downvote.
        VotingRequest.Vote vote = view.getId() == R.id.hotline_upvote
                ? VotingRequest.Vote.Upvote : VotingRequest.Vote.Downvote;
        // The static pending mark is set before sending, and VoteResponseCallback clears it when
        // the response arrives.
        ArticleDetailActivity.pendingVoteArticleId = activity.articleId;
        MessageServiceHelper.sendVote(activity.getContext(),
                new VotingRequest(activity.categoryId, activity.articleId, vote),
                new VoteResponseCallback(this));

        // A downvote shows the feedback view in place of the voting view unless feedback is
        // disabled. An upvote, or a downvote with feedback disabled, finishes voting right away.
        if (view.getId() == R.id.hotline_downvote && !HotlineFlags.feedbackViewDisabled) {
            activity.feedbackView.bringToFront();
            activity.feedbackView.setVisibility(View.VISIBLE);
            activity.votingView.setVisibility(View.GONE);
        } else {
            activity.onVoteSubmitted();
        }
    }
}
