/*
 * Collects video-ad settings: an array of video placement mappings; string arrays for placeholders
 * and for pre, CMP pre, extended pre, mid, extended mid and post content; and a nested Showroom
 * with its own such arrays. Each accessor reads or writes exactly one public field, so the fields
 * and the getters and setters agree.
 */
package ch.dorvovex.common.configuration.admeira.model;

public class VideoAd {

    /**
     * The fully qualified type is needed because this package has its own Mapping class for
     * display ads. A plain Mapping here would resolve to that class instead of the category and
     * placement entry.
     */
    public ch.dorvovex.common.configuration.admeira.model.videoAd.Mapping[] mapping;
    public String[] midContent;
    public String[] midContentExtended;
    public String[] placeholders;
    public String[] postContent;
    public String[] preContent;
    public String[] preContentCmp;
    public String[] preContentExtended;
    /**
     * Showroom repeats the placeholders and the pre, extended pre, mid and post arrays as a
     * separate group, but it has no CMP or extended mid variant.
     */
    public Showroom showroom;

    public ch.dorvovex.common.configuration.admeira.model.videoAd.Mapping[] getMapping() {
        return mapping;
    }

    public void setMapping(ch.dorvovex.common.configuration.admeira.model.videoAd.Mapping[] mapping) {
        this.mapping = mapping;
    }

    public String[] getMidContent() {
        return midContent;
    }

    public void setMidContent(String[] midContent) {
        this.midContent = midContent;
    }

    public String[] getMidContentExtended() {
        return midContentExtended;
    }

    public void setMidContentExtended(String[] midContentExtended) {
        this.midContentExtended = midContentExtended;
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

    public String[] getPreContentCmp() {
        return preContentCmp;
    }

    public void setPreContentCmp(String[] preContentCmp) {
        this.preContentCmp = preContentCmp;
    }

    public String[] getPreContentExtended() {
        return preContentExtended;
    }

    public void setPreContentExtended(String[] preContentExtended) {
        this.preContentExtended = preContentExtended;
    }

    public Showroom getShowroom() {
        return showroom;
    }

    public void setShowroom(Showroom showroom) {
        this.showroom = showroom;
    }
}
