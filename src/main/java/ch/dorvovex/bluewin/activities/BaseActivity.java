package ch.dorvovex.bluewin.activities;

import androidx.appcompat.app.AppCompatActivity;

import ch.dorvovex.bluewin.navigation.NavigationManager;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.bluewin.news.nativenews.activities.SportWebviewActivity;
import ch.dorvovex.bluewin.news.nativenews.fragments.HeadlinesFragment;
import ch.dorvovex.common.httpclient.HttpClientProvider;

import com.fsck.k9.R;

/**
 * The screen the app's activities extend.
 */
public class BaseActivity extends AppCompatActivity {

    /** The app's navigation tree; null in screens that have none. */
    public NavigationManager navigationManager;

    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    /**
     * Opens the link, taken relative to the server when it is not absolute, as openFragment does.
     */
    public void openLink(String url, FragmentType type) {
        openFragment(HttpClientProvider.resolveUrl(url), type);
    }

    /**
     * The headlines types show the headlines page of the address in the screen's fragment container
     * flMainCotainer; any other type shows the address as a web page.
     */
    public void openFragment(String url, FragmentType type) {
        if (type == FragmentType.FT_HEADLINES || type == FragmentType.FT_HEADLINES_REGION) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flMainCotainer, HeadlinesFragment.newInstance(url, type))
                    .commit();
        } else {
            startActivity(SportWebviewActivity.createIntent(this, HttpClientProvider.formatUrl(url), "", false));
        }
    }
}
