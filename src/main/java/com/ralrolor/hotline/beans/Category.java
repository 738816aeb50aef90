/*
 * Mutable holder for one FAQ category. The no-argument constructor leaves every field at its
 * default (null strings, 0 position and time), and each setter returns this so all fields can be
 * set in one chained call.
 */
package com.ralrolor.hotline.beans;

/**
 * One FAQ category. The icon URL is a remote URL, or the local reference once the icon is cached.
 */
public class Category {
    private String id;
    private String title;
    private String description;
    private String iconUrl;
    /**
     * Defaults to 0, so categories whose position was never set all share position 0.
     */
    private int position;
    /**
     * A long that defaults to 0 until set, whereas Article stores its updatedAt as a String.
     */
    private long updatedAt;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public Category setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Category setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Category setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Category setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public Category setPosition(int position) {
        this.position = position;
        return this;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public Category setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }
}
