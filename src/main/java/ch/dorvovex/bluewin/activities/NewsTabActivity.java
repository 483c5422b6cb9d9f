package ch.dorvovex.bluewin.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.dorvovex.bluewin.navigation.NavigationManager;
import ch.dorvovex.bluewin.navigation.model.NavigationItemData;
import ch.dorvovex.bluewin.news.FragmentType;
import ch.dorvovex.common.clickfilter.ClickFilter;

import com.fsck.k9.R;

/**
 * The news screen, the app's start: a tab for each visible top node of the navigation tree over
 * the fragment container flMainCotainer, which shows the selected node's page (the first node's
 * at the start).
 */
public class NewsTabActivity extends BaseActivity {

    public LinearLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_tab);
        navigationManager = NavigationManager.load(this);
        tabs = findViewById(R.id.llTabs);
        NavigationItemData first = null;
        for (final NavigationItemData item : navigationManager.getItems()) {
            if (item.isVisible()) {
                TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_news_tab, tabs, false);
                tab.setText(item.getName());
                tab.setTag(item);
                ClickFilter.setOnClickListener(tab, v -> navigationManager.navigate(item, this));
                tabs.addView(tab);
                first = first == null ? item : first;
            }
        }
        if (savedInstanceState == null && first != null) {
            navigationManager.navigate(first, this);
        }
    }

    @Override
    public void openFragment(String url, FragmentType type) {
        super.openFragment(url, type);
        // The tab of the selected node, or of the top node it is under, shows as selected.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            NavigationItemData item = (NavigationItemData) tabs.getChildAt(i).getTag();
            tabs.getChildAt(i).setSelected(contains(item, navigationManager.getSelectedItem()));
        }
    }

    private static boolean contains(NavigationItemData node, NavigationItemData wanted) {
        if (node == wanted) {
            return true;
        }
        for (NavigationItemData child : node.getChildren()) {
            if (contains(child, wanted)) {
                return true;
            }
        }
        return false;
    }
}
