/*
 * Holds the five string arrays of the video section's showroom: placeholders, and content lists
 * for the pre, extended pre, mid and post positions. VideoAd keeps one instance, and each accessor
 * reads or writes its field directly, without copying.
 */
package ch.dorvovex.common.configuration.admeira.model;

public class Showroom {

    /**
     * The getters return these arrays themselves, so editing an element changes the stored
     * configuration, and a null is kept as it is.
     */
    public String[] midContent;

    public String[] placeholders;

    public String[] postContent;

    public String[] preContent;

    public String[] preContentExtended;


    public String[] getMidContent() {
        return midContent;
    }

    public void setMidContent(String[] midContent) {
        this.midContent = midContent;
    }

    public String[] getPlaceholders() {
        return placeholders;
    }

    public void setPlaceholders(String[] placeholders) {
        this.placeholders = placeholders;
    }

    public String[] getPostContent() {
        return postContent;
    }

    public void setPostContent(String[] postContent) {
        this.postContent = postContent;
    }

    public String[] getPreContent() {
        return preContent;
    }

    public void setPreContent(String[] preContent) {
        this.preContent = preContent;
    }

    public String[] getPreContentExtended() {
        return preContentExtended;
    }

    public void setPreContentExtended(String[] preContentExtended) {
        this.preContentExtended = preContentExtended;
    }
}
