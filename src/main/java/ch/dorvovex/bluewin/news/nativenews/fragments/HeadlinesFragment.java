/*
 * Shows a headlines list for the address passed as a fragment argument. For most types,
 * onCreateView calls loadHeadlines, whose main-thread callback parses the JSON, builds the
 * "news-items" headlines through HeadlinesBuilder and sets them on the list, while progressBar and
 * errorView show loading and failure. For the regional type, the layout's ListView is replaced by
 * a RegionHeadlinesListView, which is given the address and the progress bar, and no request is
 * sent here. The pending request is kept so that onDestroyView can cancel it.
 */
package ch.dorvovex.bluewin.news.nativenews.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.adapter.HeadlinesAdapter;
import ch.dorvovex.bluewin.news.nativenews.builders.HeadlinesBuilder;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlineItem;
import ch.dorvovex.bluewin.news.nativenews.entities.HeadlinesType;
import ch.dorvovex.bluewin.news.nativenews.entities.HomeIndexElementLocation;
import ch.dorvovex.bluewin.news.nativenews.entities.SectionTitle;
import ch.dorvovex.bluewin.news.nativenews.entities.SpacerData;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpHeaders;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpRequest;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponse;
import ch.dorvovex.bluewin.news.nativenews.httpclient.HttpResponseCallback;
import ch.dorvovex.bluewin.news.nativenews.httpclient.RequestMethod;
import ch.dorvovex.bluewin.news.nativenews.views.RegionHeadlinesListView;
import ch.dorvovex.bluewin.shared.ShareableFragment;
import ch.dorvovex.bluewin.widget.ErrorView;

import com.fsck.k9.R;
import com.yc.utils.common.JsonUtils;
import com.yc.utils.common.Logger2;
import com.yc.utils.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The headlines page of an address. Its JSON is {"json": [...]} with a "pageProperties" item
 * (title, wemfPath) and a "news-items" item (title, link, linkTitle and the headlines in "json").
 * The regional page shows one region, named by the address's "region" parameter ("region_all"
 * when absent), through a RegionHeadlinesListView.
 */
public class HeadlinesFragment extends ShareableFragment {

    public static final String TAG = HeadlinesFragment.class.getSimpleName();
    public static final String ARG_URL = "headlines_url";
    public static final String ARG_TYPE = "headlines_fragment_type";

    public String url;
    public FragmentType type;
    public String trackingPath;
    public ListView listView;
    public ProgressBar progressBar;
    public ErrorView errorView;
    public HttpRequest request;

    /**
     * The address and type go in the argument Bundle, which the system keeps when it recreates the
     * fragment; onCreateView reads them back.
     */
    public static HeadlinesFragment newInstance(String url, FragmentType type) {
        HeadlinesFragment fragment = new HeadlinesFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        arguments.putSerializable(ARG_TYPE, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = requireArguments().getString(ARG_URL);
        type = (FragmentType) requireArguments().getSerializable(ARG_TYPE);
        View root = inflater.inflate(R.layout.fragment_headlines, container, false);
        listView = root.findViewById(R.id.lvHeadlines);
        progressBar = root.findViewById(R.id.pbHeadlines);
        errorView = root.findViewById(R.id.evHeadlines);
        // The replacement goes in at the removed ListView's index so it keeps its place among its
        // siblings. It gets MATCH_PARENT in both directions instead of the old view's layout
        // parameters.
        if (type == FragmentType.FT_HEADLINES_REGION) {
            String region = Uri.parse(url).getQueryParameter("region");
            ViewGroup parent = (ViewGroup) listView.getParent();
            int index = parent.indexOfChild(listView);
            parent.removeView(listView);
            listView = new RegionHeadlinesListView(getContext(), this, StringUtils.isEmpty(region) ? "region_all" : region,
                    null, false, HomeIndexElementLocation.ON_PAGE, url, null, new WeakReference<>(progressBar));
            parent.addView(listView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            loadHeadlines();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a late callback from touching views that are being torn down. The
        // request is null for the regional type, which sends nothing here.
        if (request != null) {
            request.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Sends a GET for the address with an Accept: application/json header. This constructor sends
     * at once, and the callback runs on the main thread, so it may update views directly.
     */
    public final void loadHeadlines() {
        showLoading();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Accept", "application/json");
        request = new HttpRequest(getContext(), url, headers, new HttpResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // Statuses from 400 up count as errors, because every answer reaches onResponse
                // whatever its status. A body with no top-level "json" array is an error too. A
                // parse exception is logged and passed on with the response, so each of these
                // cases shows the headline error, not the no-connection one.
                if (response.getStatusCode() >= 400) {
                    onResponseError(response, null);
                    return;
                }
                try {
                    JSONArray items = JsonUtils.getJSONArray(new JSONObject(response.getBody()), "json");
                    if (items == null) {
                        onResponseError(response, null);
                        return;
                    }
                    showHeadlines(items);
                } catch (Exception e) {
                    Logger2.error(TAG, e.getLocalizedMessage(), e);
                    onResponseError(response, e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                onResponseError(null, error);
            }
        }, RequestMethod.GET);
    }

    /**
     * Items are handled in order: "pageProperties" sets trackingPath, each "news-items" item
     * builds a list and replaces the adapter (so the last one wins), and other types are skipped.
     * The progress bar is hidden only when no item throws; an exception goes to the callback's
     * catch, which reports it.
     */
    public final void showHeadlines(JSONArray items) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject json = JsonUtils.getJSONObject(item, "json");
            String itemType = JsonUtils.getString(item, "type");
            if ("pageProperties".equals(itemType)) {
                trackingPath = JsonUtils.getString(json, "wemfPath");
            } else if ("news-items".equals(itemType)) {
                List<HeadlineItem> headlines = HeadlinesBuilder.build(getContext(), JsonUtils.getJSONArray(item, "json"),
                        new SectionTitle(JsonUtils.getString(item, "title")), JsonUtils.getString(item, "link"),
                        JsonUtils.getString(item, "linkTitle"), HomeIndexElementLocation.ON_PAGE, HeadlinesType.REGULAR, false);
                // An 8 dp default spacer goes first, leaving a gap above the built rows.
                headlines.add(0, new SpacerData());
                listView.setAdapter(new HeadlinesAdapter(getContext(), headlines));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The page can't be shown: the answer is an error or has no "json" (response may be null when
     * there was no answer, error null when there was no exception).
     */
    public void onResponseError(HttpResponse response, Exception error) {
        // A null response means no answer came, so the no-connection message is shown. Any answer,
        // including one that failed to parse, gets the headline error message.
        progressBar.setVisibility(View.GONE);
        errorView.setErrorMessage(getString(response == null ? R.string.error_message_no_internet_connection
                : R.string.headline_error));
        errorView.show(false);
    }

    /** The page's measurement path, else the path of its address. */
    @Override
    public String getTrackingPath() {
        // Until a "pageProperties" item has supplied "wemfPath", the address's own path is used,
        // without host or query.
        return trackingPath != null ? trackingPath : Uri.parse(url).getPath();
    }
}
