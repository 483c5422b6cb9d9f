package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * One headline of a headlines list. The type picks its row: 1 text only, 2 with an image beside
 * it, 3 highlighted with a large image.
 */
public class HeadlineTeaser implements HeadlineItem {

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_HIGHLIGHT = 3;

    public int type = TYPE_DEFAULT;
    public String title;
    public String link;
    public String imagePath;
    /** The publication date as the server writes it. */
    public String date;
    /** Days, hours and minutes since publication, or null. */
    public int[] timeAgo;
    public boolean video;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDate() {
        return date;
    }

    public int[] getTimeAgo() {
        return timeAgo;
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    public int getItemType() {
        return TYPE_TEASER;
    }
}
