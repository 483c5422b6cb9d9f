package ch.dorvovex.bluewin.news.nativenews.builders;

import android.content.Context;

import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineData;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineItem;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineTeaser;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlinesType;
import ch.dorvovex.bluewin.news.nativenews.entities.HomeIndexElementLocation;
import ch.dorvovex.bluewin.news.nativenews.entities.SectionTitle;

import com.yc.utils.common.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of a headlines list from the "json" array of a "news-items" element: the header
 * with the section title, one HeadlineTeaser per headline, and the footer.
 */
public final class HeadlinesBuilder {

    private HeadlinesBuilder() {
    }

    /**
     * @param sectionTitle      the header's title; null leaves the header out
     * @param moreLink          the link of the header and the footer, may be null
     * @param moreTitle         the footer's text; null shows the default text of the type
     * @param includeAllRegions adds the footer (the link to all headlines of the type) even
     *                          without a more link
     */
    public static List<HeadlineItem> build(Context context, JSONArray headlines, SectionTitle sectionTitle,
                                           String moreLink, String moreTitle, HomeIndexElementLocation location,
                                           HeadlinesType type, boolean includeAllRegions) throws JSONException {
        List<HeadlineItem> items = new ArrayList<>();
        if (sectionTitle != null) {
            items.add(new HeadlineData(sectionTitle.getTitle(), moreLink, type, location, false));
        }
        for (int i = 0; headlines != null && i < headlines.length(); i++) {
            items.add(buildTeaser(headlines.getJSONObject(i)));
        }
        if (includeAllRegions || (moreLink != null && !moreLink.isEmpty())) {
            items.add(new HeadlineData(moreTitle, moreLink, type, location, true));
        }
        return items;
    }

    /**
     * Fields: title, link, imagePath, date, timeAgo ([days, hours, minutes]), isVideo and type
     * (1 text only, 2 with image, 3 highlight; 1 when absent).
     */
    public static HeadlineTeaser buildTeaser(JSONObject json) throws JSONException {
        HeadlineTeaser teaser = new HeadlineTeaser();
        teaser.type = json.optInt("type", HeadlineTeaser.TYPE_DEFAULT);
        teaser.title = JsonUtils.getString(json, "title");
        teaser.link = JsonUtils.getString(json, "link");
        teaser.imagePath = JsonUtils.getString(json, "imagePath");
        teaser.date = JsonUtils.getString(json, "date");
        teaser.video = json.optBoolean("isVideo", false);
        JSONArray timeAgo = JsonUtils.getJSONArray(json, "timeAgo");
        if (timeAgo != null && timeAgo.length() >= 3) {
            teaser.timeAgo = new int[] {timeAgo.getInt(0), timeAgo.getInt(1), timeAgo.getInt(2)};
        }
        return teaser;
    }
}
