package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * A teaser of the magazine and main lists: besides the teaser's fields a flag badge, a headline,
 * a subtitle, a teaser text and the source image's size.
 */
public class MagazineTeaser extends Teaser {

    public TeaserFlag flag;
    public String headline;
    public String subtitle;
    public String teaserText;
    public int imageWidth;
    public int imageHeight;

    public MagazineTeaser(String title, String url, TeaserType type) {
        super(title, url, type);
    }

    public TeaserFlag getFlag() {
        return flag;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTeaserText() {
        return teaserText;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
