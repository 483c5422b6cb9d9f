package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * A story teaser: title, date, image and the story's address.
 */
public class Story {

    public String title;
    public String date;
    public String imageUrl;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
