/*
 * Holds one clip's video id, title and image path, all set by the constructor; VideoClipView reads
 * them to label the clip, load its image and start playback.
 */
package ch.dorvovex.bluewin.news.nativenews.entities;

/**
 * One clip of a video stripe.
 */
public class VideoClip {

    public String videoId;
    public String title;
    public String imageUrl;

    public VideoClip(String videoId, String title, String imageUrl) {
        this.videoId = videoId;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
