/*
 * Builds a list of regional headlines from a JSON feed and shows it in this ListView and, when
 * given, in a second ListView held by weak reference. Loading starts from setup only when a
 * fragment was passed in. The fragment shows the loading state, keeps the HttpRequest, and
 * receives every error with the response and exception that caused it. The callback parses the
 * items of type "news-items", filters them by region, turns them into HeadlineItems behind two
 * spacers, and hides the optional progress bar when it ends on any path.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.dorvovex.bluewin.news.nativenews.adapter.HeadlinesAdapter;
import ch.dorvovex.bluewin.news.nativenews.builders.HeadlinesBuilder;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlinesType;
import ch.dorvovex.bluewin.news.nativenews.entities.HomeIndexElementLocation;
import ch.dorvovex.bluewin.news.nativenews.entities.SectionTitle;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineItem;
import ch.dorvovex.bluewin.news.nativenews.entities.SpacerData;
import ch.dorvovex.bluewin.news.nativenews.fragments.HeadlinesFragment;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpHeaders;

import com.fsck.k9.R;
import com.yc.utils.common.JsonUtils;
import com.yc.utils.common.Logger2;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionHeadlinesListView extends ListView {
    public static String TAG = RegionHeadlinesListView.class.getSimpleName();
    /**
     * Region tag that a headline's regionTagId must match. The value "region_all" keeps every
     * headline without filtering.
     */
    public String regionId;
    public boolean includeAllRegions;
    public HomeIndexElementLocation location;
    public String url;
    public HeadlinesFragment fragment;

    /**
     * Weak references to a list and a progress bar owned elsewhere, so this view does not keep
     * them alive. Either may be null or already cleared.
     */
    public WeakReference<ListView> listViewRef;
    public WeakReference<ProgressBar> progressBarRef;

    public RegionHeadlinesListView(final Context context) {
        super(context);
        setup();
    }

    public RegionHeadlinesListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public RegionHeadlinesListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * All fields are set before setup, so setup sees the fragment and starts loading at once.
     */
    public RegionHeadlinesListView(final Context context, final HeadlinesFragment fragment,
                                   final String regionId, final String regionTitle,
                                   final boolean includeAllRegions,
                                   final HomeIndexElementLocation location,
                                   final String url, final WeakReference<ListView> listViewWeakReference,
                                   final WeakReference<ProgressBar> progressBarWeakReference) {
        super(context);
        this.regionId = regionId;
        this.includeAllRegions = includeAllRegions;
        this.location = location;
        this.url = url;
        this.listViewRef = listViewWeakReference;
        this.progressBarRef = progressBarWeakReference;
        this.fragment = fragment;
        setup();
    }

    public final void setup() {
        // A divider height of 0 removes the gaps between rows. A view built without a fragment
        // (from a layout) has nothing to load.
        setDividerHeight(0);
        if (fragment != null) {
            loadHeadlines(url);
        }
    }

    /**
     * The fragment's loading state is shown first. The request asks for JSON, and its result
     * arrives asynchronously in the callback. The fragment cancels the request when its view is
     * destroyed.
     */
    public final void loadHeadlines(final String url) {
        fragment.showLoading();

        HttpHeaders headers = new HttpHeaders();
        headers.put("Accept", "application/json");

        // The request is stored on the fragment, so the fragment owns its lifetime.
        fragment.request = new HttpRequest(getContext(), url, headers, new HttpResponseCallback() {
            @Override
            public void onResponse(HttpResponse mResponse) {
                try {
                    // Only a non-null response below status 400 is parsed. Any other response,
                    // and any exception while parsing, is reported to the fragment.
                    if (mResponse != null && mResponse.getStatusCode() < 400) {
                        // The body has to be a JSON object with a "json" array at the top level. A
                        // body that does not parse throws, and the catch below reports it.
                        JSONObject jsonObject = new JSONObject(mResponse.getBody());
                        JSONArray resultArray = JsonUtils.getJSONArray(jsonObject, "json");
                        if (resultArray == null) {
                            hideProgressBar();
                            fragment.onResponseError(mResponse, null);
                            return;
                        }

                        HeadlinesAdapter adapter = null;

                        // Each entry of type "news-items" builds a new adapter, so if there are
                        // several, the last one wins. With none, no adapter is set, the progress
                        // bar is hidden, and no error is reported.
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultObject = resultArray.getJSONObject(i);
                            String type = JsonUtils.getString(resultObject, "type");

                            if ("news-items".equals(type)) {
                                JSONArray headlines = JsonUtils.getJSONArray(resultObject, "json");

                                JSONArray newsItems = new JSONArray();
                                // Any other region keeps only the headlines whose regionTagId
                                // equals regionId. A headline without that key, or a missing inner
                                // "json" array, throws and ends in the catch.
                                if ("region_all".equals(regionId)) {
                                    newsItems = headlines;
                                } else {
                                    for (int newsI = 0; newsI < headlines.length(); newsI++) {
                                        if (((JSONObject) headlines.get(newsI)).getString("regionTagId").equals(regionId)) {
                                            newsItems.put(headlines.get(newsI));
                                        }
                                    }
                                }

                                String title = getContext().getString(R.string.headline_all_headlines_regional);
                                List<HeadlineItem> items = HeadlinesBuilder.build(
                                        getContext(), newsItems,
                                        new SectionTitle(title),
                                        null, null,
                                        location, HeadlinesType.REGION, includeAllRegions);
                                // Both spacers are inserted at index 0, so the list starts with
                                // the tab-height spacer, then the default spacer, then the
                                // headlines. The first row then clears the tab bar.
                                items.add(0, new SpacerData());
                                items.add(0, new SpacerData(getContext().getResources().getDimensionPixelSize(R.dimen.tab_height)));

                                adapter = new HeadlinesAdapter(getContext(), items);
                            }
                        }
                        // The same adapter instance is set on this view and on the referenced
                        // list, which is also made visible.
                        if (adapter != null) {
                            setAdapter(adapter);
                            if (listViewRef != null) {
                                ListView listView = listViewRef.get();
                                if (listView != null) {
                                    listView.setAdapter(adapter);
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        hideProgressBar();

                    } else {
                        hideProgressBar();
                        fragment.onResponseError(mResponse, null);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, e.getLocalizedMessage(), e);
                    hideProgressBar();
                    fragment.onResponseError(mResponse, e);
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                hideProgressBar();
                fragment.onResponseError(null, e);
            }

            // Does nothing when there is no reference or its progress bar has been collected.
            public final void hideProgressBar() {
                if (progressBarRef != null) {
                    ProgressBar bar = progressBarRef.get();
                    if (bar != null) {
                        bar.setVisibility(View.GONE);
                    }
                }
            }

        }, RequestMethod.GET);
    }
}
