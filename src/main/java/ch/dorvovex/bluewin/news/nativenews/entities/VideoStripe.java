package ch.dorvovex.bluewin.news.nativenews.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal stripe of video clips with its title, a link to all of them, and the social page
 * (with the video box id) that a clip's deep link points into.
 */
public class VideoStripe {

    public String title;
    public String link;
    public String linkTitle;
    public String socialUrl;
    public String videoboxId;
    public List<VideoClip> clips = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    public String getVideoboxId() {
        return videoboxId;
    }

    public List<VideoClip> getClips() {
        return clips;
    }
}
