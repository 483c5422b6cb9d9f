package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * A teaser of a news list: title, label, image and the link that a tap on it opens; its type says
 * what the link leads to.
 */
public class Teaser {

    public enum TeaserType {
        ARTICLE,
        VIDEO,
        GALLERY,
        EXTERNAL_LINK,
        INDEX
    }

    public String title;
    public String label;
    public String url;
    public String imageUrl;
    public TeaserType type;
    /** Whether the app shows the target itself (video player, gallery) rather than as a page. */
    public boolean isNative;

    public Teaser(String title, String url, TeaserType type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    /** The image's path or address on the image server. */
    public String getImageUrl() {
        return imageUrl;
    }

    public TeaserType getType() {
        return type;
    }

    public boolean isNative() {
        return isNative;
    }
}
