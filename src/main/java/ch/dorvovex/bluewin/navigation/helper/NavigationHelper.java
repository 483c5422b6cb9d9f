package ch.dorvovex.bluewin.navigation.helper;

import ch.dorvovex.bluewin.activities.BaseActivity;
import ch.dorvovex.bluewin.navigation.NavigationManager;
import ch.dorvovex.bluewin.navigation.model.NavigationItemData;
import ch.dorvovex.bluewin.news.nativenews.activities.SportWebviewActivity;
import ch.dorvovex.bluewin.news.nativenews.entities.Teaser;
import ch.dorvovex.bluewin.util.ShareActions;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.yc.utils.common.StringUtils;

/**
 * Opens the links of teasers and headlines.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    /**
     * An external link opens in the browser. Any other link goes to its node of the navigation
     * tree when the screen has one with that link, else it shows as a web page with the title.
     * An empty link opens nothing.
     */
    public static void openLink(String url, Teaser.TeaserType type, String title, BaseActivity activity) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (type == Teaser.TeaserType.EXTERNAL_LINK) {
            openExternalLink(url, activity);
            return;
        }
        NavigationManager manager = activity.getNavigationManager();
        NavigationItemData item = manager != null ? manager.findItemByLink(url) : null;
        if (item != null) {
            manager.navigate(item, activity);
        } else {
            activity.startActivity(SportWebviewActivity.createIntent(activity, HttpClientProvider.formatUrl(url),
                    title != null ? title : "", false));
        }
    }

    public static void openExternalLink(String url, BaseActivity activity) {
        ShareActions.openInExternalBrowser(activity, url);
    }
}
