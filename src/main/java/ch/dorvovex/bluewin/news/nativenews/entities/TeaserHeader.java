package ch.dorvovex.bluewin.news.nativenews.entities;

import android.view.View;

/**
 * The header over a teaser list: title with its colour and size ("medium", "small"), and the
 * "more" link with the listener that opens it.
 */
public class TeaserHeader {

    /** The title colour that keeps the layout's colour. */
    public static final int DEFAULT_COLOR = -1;

    public String title;
    public String moreLink;
    public int titleColor = DEFAULT_COLOR;
    public String titleSize;
    public View.OnClickListener moreClickListener;

    public String getTitle() {
        return title;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getTitleSize() {
        return titleSize;
    }

    public View.OnClickListener getMoreClickListener() {
        return moreClickListener;
    }
}
