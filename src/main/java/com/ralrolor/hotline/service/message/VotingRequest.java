/*
 * Holds one vote on an article as three final fields that only the constructor sets and the
 * getters read back. Nothing checks them, so null ids or a null vote pass through unchanged.
 */
package com.ralrolor.hotline.service.message;

/**
 * Request to send the user's vote on an FAQ article.
 */
public class VotingRequest implements ISvcRequest {

    public enum Vote {
        Upvote,
        Downvote
    }

    private final String categoryId;
    private final String articleId;
    private final Vote vote;

    public VotingRequest(String categoryId, String articleId, Vote vote) {
        this.categoryId = categoryId;
        this.articleId = articleId;
        this.vote = vote;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getArticleId() {
        return articleId;
    }

    public Vote getVote() {
        return vote;
    }
}
