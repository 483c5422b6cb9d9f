package com.soltebex.util;

import android.content.Context;
import android.location.Location;

/**
 * The targeting sent with an ad request: location (with the user's consent flag), keywords and the
 * URL of the content the ad is shown with.
 */
public class MNGPreference {

    public Location location;
    public int consentFlag;
    public String keyword;
    public String contentUrl;

    public void setLocation(Location location, int consentFlag, Context context) {
        this.location = location;
        this.consentFlag = consentFlag;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
