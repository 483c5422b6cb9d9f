/*
 * Tests BrushupPageIndicator as a go-between for a ViewPager. Without a pager, setCurrentItem
 * throws IllegalStateException, and binding a pager that has no adapter throws too. Once bound to
 * a three-page pager, page selections and scroll-state changes reach the listener set on the
 * indicator. The indicator's setCurrentItem moves the pager, and that selection is reported as
 * well.
 */
package ch.dorvovex.bluewin.widget.pagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrushupPageIndicatorTest {

    @Test
    public void forwardsPageCallbacksAndMovesThePager() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        BrushupPageIndicator indicator = new BrushupPageIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        assertThrows(IllegalStateException.class, () -> indicator.setCurrentItem(1));
        assertThrows(IllegalStateException.class, () -> indicator.setViewPager(pager));

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The listener is set after binding; the calls below must still reach it.
        indicator.setViewPager(pager);
        List<String> calls = new ArrayList<>();
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calls.add("selected " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                calls.add("state " + state);
            }
        });

        // Selecting on the pager directly still reports "selected 2" through the indicator.
        pager.setCurrentItem(2, false);
        // SCROLL_STATE_DRAGGING is 1, so this is recorded as "state 1".
        indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        indicator.setCurrentItem(1);

        assertEquals(List.of("selected 2", "state 1", "selected 1"), calls);
        assertEquals(1, pager.getCurrentItem());
    }
}
