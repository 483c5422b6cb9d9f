package ch.dorvovex.bluewin.news.nativenews.entities;

import android.graphics.Color;

/**
 * A teaser's badge: its text and its colour as a colour code such as "#D0021B".
 */
public class TeaserFlag {

    public String text;
    public String colorCode;

    public TeaserFlag(String text, String colorCode) {
        this.text = text;
        this.colorCode = colorCode;
    }

    public String getText() {
        return text;
    }

    public String getColorCode() {
        return colorCode;
    }

    /** The colour of the colour code, or 0 when there is none or it can't be read. */
    public int getColor() {
        try {
            return colorCode == null ? 0 : Color.parseColor(colorCode.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
