/*
 * Mutable holder for one FAQ article. The no-argument constructor sets nothing, and each setter
 * returns this so calls chain, for example new Article().setId(id).setTitle(title). setRank alone
 * returns void, so it has to come last in a chain or stand on its own.
 */
package com.ralrolor.hotline.beans;

/**
 * One FAQ article. The description holds the article's content. The id is a numeric string.
 */
public class Article {
    private String id;
    private String title;
    private String description;
    private int position;
    private String categoryId;
    /**
     * Kept as a String, unlike the long updatedAt of Category, so no parsing or time arithmetic
     * happens here.
     */
    private String updatedAt;
    private int rank;

    public Article() {
    }

    public String getId() {
        return id;
    }

    public Article setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Article setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Article setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public Article setPosition(int position) {
        this.position = position;
        return this;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public Article setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Article setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
