/*
 * Holds a live-TV item in an article (title, channel, start and end times) and shows it with
 * ArticleLiveTVView. Times come from parseResponse, which reads the first item's first
 * availability out of a JSON response, parsing its start and end as UTC timestamps. If anything in
 * that path throws, parseFallbackTimes parses startTimeText and endTimeText instead, so those
 * texts should be set before parsing. getStatus then compares the current clock with the two times
 * to report whether the broadcast is scheduled, live or finished.
 */
package ch.dorvovex.bluewin.news.nativenews.entities.articlecomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import ch.dorvovex.bluewin.news.nativenews.views.article.ArticleLiveTVView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.yc.utils.common.JsonUtils;
import com.yc.utils.common.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleLiveTV extends ArticleComponent {

	public String title;
	public String channel;
	public Calendar startTime;
	public Calendar endTime;
	public String startTimeText;
	public String endTimeText;
	public boolean parsed = false;

	public static String TAG = "ArticleLiveTV";

	public enum LiveTVStatus{
		FINISHED,
		LIVE,
		SCHEDUALED
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getChannel() {
		return channel;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	@Override
	public Class<?> getViewClass() {
		return ArticleLiveTVView.class;
	}

	/**
	 * A missing time leaves that side open: with start 10:00 and end 12:00, 09:00 gives
	 * SCHEDUALED, 13:00 gives FINISHED and 11:00 gives LIVE; with both times null the result is
	 * always LIVE.
	 */
	public LiveTVStatus getStatus(){
		long currentTime = System.currentTimeMillis();
		if(startTime != null){
			if(currentTime < startTime.getTime().getTime()){
				return LiveTVStatus.SCHEDUALED;
			}
		}
		if(endTime != null){
			if(currentTime > endTime.getTime().getTime()){
				return LiveTVStatus.FINISHED;
			}
		}

		return LiveTVStatus.LIVE;
	}

	@Override
	public View createView(Context context) {
		return new ArticleLiveTVView(context, this);
	}

	@SuppressLint("SimpleDateFormat")
	public void parseResponse(String response){
		try {
			JSONObject root = new JSONObject(response);
			// Path walked: root object -> "Nodes" -> "Items"[0] -> "Availabilities"[0], which
			// holds AvailabilityStart and AvailabilityEnd.
			root = JsonUtils.getJsonObject(root, "Nodes");
			JSONArray itemsArray = JsonUtils.getJsonArray(root, "Items");
			JSONObject item = itemsArray.getJSONObject(0);
			JSONObject availability = JsonUtils.getJsonArray(item, "Availabilities").getJSONObject(0);

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'");
			// The pattern treats the trailing Z as a literal, so the zone is set to GMT
			// explicitly; otherwise the device zone would shift both times.
			format.setTimeZone(TimeZone.getTimeZone("GMT"));

			String startTime = JsonUtils.getString(availability, "AvailabilityStart");

			this.startTime = Calendar.getInstance();
			this.startTime.setTime(format.parse(startTime));


			String endTime = JsonUtils.getString(availability, "AvailabilityEnd");

			this.endTime = Calendar.getInstance();
			this.endTime.setTime(format.parse(endTime));

			parsed = true;

		} catch (Exception e) {
			// Any failure, such as a missing key, an empty array or a bad timestamp, lands here
			// and both times are re-parsed from the text fields, replacing a start time already
			// set above.
			Logger2.error(TAG, e.getLocalizedMessage(), e);
			parseFallbackTimes();
		}
	}

	public boolean isParsed(){
		return parsed;
	}

	@SuppressLint("SimpleDateFormat")
	public void parseFallbackTimes() {
		// This pattern has no zone and no time zone is set on it, so the texts are read in the
		// device's default zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			Date startTimeDate = format.parse(startTimeText);
			this.startTime = Calendar.getInstance();
			this.startTime.setTime(startTimeDate);
		} catch (ParseException e) {
			Logger2.error(TAG, e.getLocalizedMessage(), e);
		}

		try {
			Date endTimeDate = format.parse(endTimeText);
			this.endTime = Calendar.getInstance();
			this.endTime.setTime(endTimeDate);
		} catch (ParseException e) {
			Logger2.error(TAG, e.getLocalizedMessage(), e);
		}

		// Set after both attempts whether or not they succeeded; a text that fails to parse leaves
		// its Calendar at its previous value.
		parsed = true;
	}

	@Override
	public void bindView(View v) {
		if (v != null && v instanceof ArticleLiveTVView) {
			ArticleLiveTVView view = (ArticleLiveTVView) v;
			view.setArticleLiveTV(this);
		}
	}

	public void setStartTimeText(String startTimeText){
		this.startTimeText = startTimeText;
	}

	public void setEndTimeText(String endTimeText){
		this.endTimeText = endTimeText;
	}

	public void setChannel(String id) {
		this.channel = id;
	}

}
