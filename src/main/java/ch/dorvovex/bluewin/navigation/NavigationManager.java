package ch.dorvovex.bluewin.navigation;

import android.content.Context;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.navigation.model.NavigationItemData;
import ch.dorvovex.bluewin.navigation.model.NavigationItemType;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;
import com.yc.utils.common.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The app's navigation tree, shipped as res/raw/navigation.json, and its selected node.
 */
public class NavigationManager {

    public final List<NavigationItemData> items;
    public NavigationItemData selectedItem;

    public NavigationManager(List<NavigationItemData> items) {
        this.items = items;
    }

    /**
     * The tree of res/raw/navigation.json: an array of nodes with id, name, type (a
     * NavigationItemType name), link, visible (true when absent) and children.
     */
    public static NavigationManager load(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.navigation)) {
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new NavigationManager(parse(new JSONArray(json), null));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("navigation tree unreadable", e);
        }
    }

    public static List<NavigationItemData> parse(JSONArray array, String parentPath) throws JSONException {
        List<NavigationItemData> nodes = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            NavigationItemData node = new NavigationItemData(json.getString("id"), JsonUtils.getString(json, "name"));
            node.setType(NavigationItemType.fromName(JsonUtils.getString(json, "type")));
            node.setVisible(json.optBoolean("visible", true));
            node.link = JsonUtils.getString(json, "link");
            node.path = parentPath == null ? node.id : parentPath + "/" + node.id;
            node.setChildren(parse(JsonUtils.getJSONArray(json, "children"), node.path));
            nodes.add(node);
        }
        return nodes;
    }

    public List<NavigationItemData> getItems() {
        return items;
    }

    public NavigationItemData getSelectedItem() {
        return selectedItem;
    }

    /**
     * The first node, depth first, whose link is the same address as the given one; both are
     * resolved against the server first, so a relative and a full address match. Null when none.
     */
    public NavigationItemData findItemByLink(String link) {
        return link == null ? null : find(items, HttpClientProvider.resolveUrl(link));
    }

    private static NavigationItemData find(List<NavigationItemData> nodes, String url) {
        for (NavigationItemData node : nodes) {
            if (node.link != null && HttpClientProvider.resolveUrl(node.link).equals(url)) {
                return node;
            }
            NavigationItemData found = find(node.getChildren(), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Selects the node and opens its page in the activity: a menu with children goes to its first
     * child, headlines nodes open their headlines page, any other node its page.
     */
    public void navigate(NavigationItemData item, BaseActivity activity) {
        if (item.getType() == NavigationItemType.NIT_MENU && item.hasChildren()) {
            navigate(item.getChildren().get(0), activity);
            return;
        }
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        item.setSelected(true);
        selectedItem = item;
        FragmentType type = FragmentType.FT_VIEWPAGER;
        if (item.getType() == NavigationItemType.NIT_HEADLINES) {
            type = FragmentType.FT_HEADLINES;
        } else if (item.getType() == NavigationItemType.NIT_HEADLINES_REGION) {
            type = FragmentType.FT_HEADLINES_REGION;
        }
        activity.openLink(item.getLink(), type);
    }
}
