/*
 * Parses the ad server's JSON into one object of public fields through a single static factory.
 * Absent keys fall back to null strings, zero numbers, false, or HTML as the creative type. Only
 * text that is not a JSON object, or a failing icon entry, raises JSONException.
 */
package com.soltebex.sdk.perf.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad as the ad server answers a request: its creative (HTML, a VAST video or a VPAID page), its
 * native assets, the click address and, for rewarded videos, the reward. The JSON it was read from
 * is kept so that it can be handed to the ad activity.
 */
public class MNGRequestAdResponse {

    public static final String CREATIVE_HTML = "html";
    public static final String CREATIVE_VIDEO = "video";
    public static final String CREATIVE_VPAID = "vpaid";

    public String json;
    public String format;
    public int width;
    public int height;
    public String creativeType;
    public String html;
    public String videoUrl;
    public String clickUrl;
    public boolean customClose;
    public int closeDelay;
    public String title;
    public String body;
    public String callToAction;
    public String socialContext;
    public String[] iconUrls;
    public String imageUrl;
    public String badgeUrl;
    public String rewardType;
    public int rewardAmount;

    public static MNGRequestAdResponse fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        MNGRequestAdResponse response = new MNGRequestAdResponse();
        // The raw text is kept so that BaseAdActivity can pass it as an intent extra and rebuild
        // the object with fromJson.
        response.json = json;
        response.format = object.optString("format", null);
        response.width = object.optInt("width");
        response.height = object.optInt("height");
        // A missing creative_type counts as HTML.
        response.creativeType = object.optString("creative_type", CREATIVE_HTML);
        response.html = object.optString("html", null);
        response.videoUrl = object.optString("video_url", null);
        response.clickUrl = object.optString("click_url", null);
        response.customClose = object.optBoolean("custom_close");
        // In seconds; BaseAdActivity multiplies it by 1000 for its timer.
        response.closeDelay = object.optInt("close_delay");
        response.title = object.optString("title", null);
        response.body = object.optString("body", null);
        response.callToAction = object.optString("call_to_action", null);
        response.socialContext = object.optString("social_context", null);
        JSONArray icons = object.optJSONArray("icon_urls");
        // Without icon_urls the array stays null rather than empty, and getIconUrls returns that
        // null.
        if (icons != null) {
            response.iconUrls = new String[icons.length()];
            for (int i = 0; i < icons.length(); i++) {
                response.iconUrls[i] = icons.getString(i);
            }
        }
        response.imageUrl = object.optString("image_url", null);
        response.badgeUrl = object.optString("badge_url", null);
        JSONObject reward = object.optJSONObject("reward");
        // Without a reward object, rewardType stays null and rewardAmount stays 0.
        if (reward != null) {
            response.rewardType = reward.optString("type", null);
            response.rewardAmount = reward.optInt("amount");
        }
        return response;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String[] getIconUrls() {
        return iconUrls;
    }
}
