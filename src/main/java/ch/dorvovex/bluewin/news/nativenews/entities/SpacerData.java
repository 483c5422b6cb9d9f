package ch.dorvovex.bluewin.news.nativenews.entities;

import android.content.res.Resources;

/**
 * An empty row of a list, of the given height in pixels.
 */
public class SpacerData implements HeadlineItem {

    /** The height of the default spacer: 8 dp. */
    public static final int DEFAULT_HEIGHT = (int) (8 * Resources.getSystem().getDisplayMetrics().density);

    public int height;

    public SpacerData() {
        this(DEFAULT_HEIGHT);
    }

    public SpacerData(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getItemType() {
        return TYPE_SPACER;
    }
}
