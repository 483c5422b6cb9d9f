/*
 * Holds the root of an ad configuration: an app name, a platform string, and separate display and
 * video ad sections. Each getter or setter reads or writes the same public field, with no checks,
 * so values may be set either way and may be null.
 */
package ch.dorvovex.common.configuration.admeira.model;

public class AdmeiraConfig {

    public String appName;
    public DisplayAd displayAd;
    public String platform;
    public VideoAd videoAd;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public DisplayAd getDisplayAd() {
        return displayAd;
    }

    public void setDisplayAd(DisplayAd displayAd) {
        this.displayAd = displayAd;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public void setVideoAd(VideoAd videoAd) {
        this.videoAd = videoAd;
    }
}
