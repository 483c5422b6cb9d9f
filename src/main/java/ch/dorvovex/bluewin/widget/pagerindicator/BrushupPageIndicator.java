/*
 * A TabLayout that registers itself as a ViewPager's page-change listener and passes each callback
 * on to an optional outside listener. setViewPager must be given a pager that already has an
 * adapter, and must be called before any page is selected, because onPageSelected moves the pager
 * through setCurrentItem, which throws while no pager is bound. The pager keeps this indicator as
 * its one listener, so callers register their own page listener here instead of on the pager.
 */
package ch.dorvovex.bluewin.widget.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class BrushupPageIndicator extends TabLayout implements PageChangeCallback {

    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewPager viewPager;

    public BrushupPageIndicator(Context context) {
        this(context, null);
    }

    public BrushupPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrushupPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Moves the pager to the reported position without animation before notifying the outside
     * listener, so that listener sees the pager already on that page.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item, false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        super.setOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * Binding the same pager again does nothing. When a different pager was bound, its listener is
     * cleared so it stops calling into this indicator; a null view throws at getAdapter.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            //clear pageChangeListener
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = view;
        view.setOnPageChangeListener(this);
        refreshTabs();
    }

    public void refreshTabs() {
    }
}
