package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * Kinds of the items of an article's JSON; the label is the item's "type".
 */
public enum ArticleItemType {

    AIT_IMAGE_GALLERY("imageGallery");

    public final String label;

    ArticleItemType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
