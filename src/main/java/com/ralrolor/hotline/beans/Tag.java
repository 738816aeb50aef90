/*
 * Immutable link from a tag name to the id of one tagged item and its kind. The constructor fixes
 * all three values, and the class has only getters.
 */
package com.ralrolor.hotline.beans;

/**
 * A tag name attached to one tagged item, such as an article.
 */
public class Tag {

    /**
     * ARTICLE is the only kind.
     */
    public enum TaggedType {
        ARTICLE
    }

    private final String tagName;
    private final String taggedItemId;
    private final TaggedType taggedType;

    public Tag(String tagName, String taggedItemId, TaggedType taggedType) {
        this.tagName = tagName;
        this.taggedItemId = taggedItemId;
        this.taggedType = taggedType;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTaggedItemId() {
        return taggedItemId;
    }

    public TaggedType getTaggedType() {
        return taggedType;
    }
}
