package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * The title over a section of a list.
 */
public class SectionTitle {

    public String title;

    public SectionTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
