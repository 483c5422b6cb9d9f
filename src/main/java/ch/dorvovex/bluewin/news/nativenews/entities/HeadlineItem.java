package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * One row of a headlines list. The item type picks the row's view in HeadlinesAdapter.
 */
public interface HeadlineItem {

    int TYPE_SPACER = 0;
    int TYPE_HEADER = 1;
    int TYPE_TEASER = 2;
    int TYPE_FOOTER = 3;

    int getItemType();
}
