/*
 * Holds the header or footer row of a headlines list. The footer flag decides which of the two
 * getItemType reports. The list type and display mode are stored only for the view that draws the
 * row.
 */
package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * Header or footer of a headlines list: its title and the link that a tap on it opens.
 */
public class HeadlineData implements HeadlineItem {

    public String title;
    public String link;
    public HeadlinesType headlineType;
    public HomeIndexElementLocation displayMode;
    /**
     * True marks the footer row, which HeadlinesBuilder adds at the end of the list; false marks
     * the header added at the top.
     */
    public boolean footer;

    public HeadlineData(String title, String link, HeadlinesType headlineType, HomeIndexElementLocation displayMode, boolean footer) {
        this.title = title;
        this.link = link;
        this.headlineType = headlineType;
        this.displayMode = displayMode;
        this.footer = footer;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public HeadlinesType getHeadlineType() {
        return headlineType;
    }

    public HomeIndexElementLocation getDisplayMode() {
        return displayMode;
    }

    @Override
    public int getItemType() {
        // Maps to view type 2 for the footer and 1 for the header in HeadlinesAdapter.
        return footer ? TYPE_FOOTER : TYPE_HEADER;
    }
}
