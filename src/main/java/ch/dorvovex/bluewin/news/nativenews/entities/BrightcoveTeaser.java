package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * A video teaser: title, view count, image, the video's id and the playlist it plays in.
 */
public class BrightcoveTeaser {

    public String title;
    public String viewCount;
    public String imageUrl;
    public String videoId;
    public String playlistUrl;

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getPlaylistUrl() {
        return playlistUrl;
    }
}
