package ch.dorvovex.bluewin.widget.pagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Receives the page callbacks of the ViewPager that a page indicator is bound to.
 */
public interface PageChangeCallback extends ViewPager.OnPageChangeListener {
}
