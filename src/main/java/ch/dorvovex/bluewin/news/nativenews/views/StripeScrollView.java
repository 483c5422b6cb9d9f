/*
 * A horizontal scroll view that tells its StripeElement children when they enter or leave the
 * visible area, so they can show or release their content. Its single child has to be a
 * LinearLayout. When stripes are enabled, every scroll change cancels and reposts one shared
 * runnable on a Handler with a 150 ms delay, so the check runs once scrolling pauses.
 * refreshStripes runs the check at once and then scrolls to trigger it again. The handler and
 * runnable exist only when stripes are enabled.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ch.dorvovex.bluewin.R;

public class StripeScrollView extends HorizontalScrollView {

    /**
     * Off with the one-argument constructor, set by the caller with the boolean constructor, and
     * read from the XML attribute, defaulting to true, in the attribute constructors.
     */
    public boolean stripesEnabled;

    public Handler handler;
    public Runnable scrollRunnable;

    /**
     * Children implement this to receive visibility changes. setElementVisible is only called when
     * the state actually changes.
     */
    public interface StripeElement {
        boolean isElementVisible();
        void setElementVisible(boolean visible);
    }

    public StripeScrollView(Context context) {
        super(context);
        setupStripes();
    }

    public StripeScrollView(Context context, boolean useStripes) {
        super(context);
        stripesEnabled = useStripes;
        setupStripes();
    }

    public StripeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.StripeScrollView, 0, 0);

        try {
            // An absent attribute gives true. The TypedArray is recycled in every case.
            stripesEnabled = a.getBoolean(R.styleable.StripeScrollView_stripesEnabled, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }

        setupStripes();
    }

    public StripeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.StripeScrollView, 0, 0);

        try {
            stripesEnabled = a.getBoolean(R.styleable.StripeScrollView_stripesEnabled, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }

        setupStripes();
    }

    public final void setupStripes() {

        if (stripesEnabled) {
            if (handler == null) {
                handler = new Handler();
            }

            // Compares each child's left and right against the scrolled viewport, from scrollX to
            // scrollX plus the view width. The cast needs the first child to be a LinearLayout.
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    int scrollX = getScrollX();
                    int scrollRight = scrollX + getWidth();

                    LinearLayout layout = (LinearLayout) getChildAt(0);
                    int childCount = layout.getChildCount();

                    for (int i = 0; i<childCount; i++) {
                        View view = layout.getChildAt(i);
                        int left = view.getLeft();
                        int right = view.getWidth() + left;

                        if (view instanceof StripeElement) {
                            // An element counts as on screen when its left or right edge lies
                            // within the viewport, or it spans both edges. Example: scrollX 0,
                            // width 1080: a child at 1000..1400 is shown and one at 1100..1500 is
                            // hidden.
                            if ((left >= scrollX && left <= scrollRight) || (right >= scrollX && right <= scrollRight)
                                    || (left < scrollX && right > scrollRight)) {
                                StripeElement childView = (StripeElement) view;

                                if (!childView.isElementVisible()) {
                                    childView.setElementVisible(true);
                                }

                                // An element at or past the left edge also makes its left
                                // neighbour visible, so it is ready before it scrolls in. For the
                                // first child, getChildAt(-1) gives null and the check skips it.
                                if (left <= scrollX) {
                                    View leftNeighbour = layout.getChildAt(i-1);
                                    if (leftNeighbour != null && leftNeighbour instanceof StripeElement) {
                                        StripeElement leftChildView = (StripeElement) leftNeighbour;

                                        if (!leftChildView.isElementVisible()) {
                                            leftChildView.setElementVisible(true);
                                        }
                                    }
                                }

                                // The same applies at the right edge. For the last child,
                                // getChildAt(childCount) gives null.
                                if (right >= scrollRight) {
                                    View rightNeighbour = layout.getChildAt(i+1);
                                    if (rightNeighbour != null && rightNeighbour instanceof StripeElement) {
                                        StripeElement rightChildView = (StripeElement) rightNeighbour;

                                        if (!rightChildView.isElementVisible()) {
                                            rightChildView.setElementVisible(true);
                                        }
                                    }
                                }
                            } else {
                                StripeElement childView = (StripeElement) view;

                                if (childView.isElementVisible()) {
                                    childView.setElementVisible(false);
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    public void refreshStripes() {
        // Reset
        handler.removeCallbacks(scrollRunnable);
        // The immediate post runs the check without waiting for a scroll. The scroll that follows
        // queues a second, delayed run through onScrollChanged, but only if the position actually
        // changes.
        handler.post(scrollRunnable);
        scrollTo(1, 1); // a scroll change runs the visibility check again
    }

    @Override
    public void onScrollChanged(int newX, int scrollY, int oldX, int oldY) {
        super.onScrollChanged(newX, scrollY, oldX, oldY);

        if (stripesEnabled) {
            // Removing the pending run first means a steady scroll keeps pushing the check back.
            // It then runs 150 ms after the last scroll change.
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, 150);
        }
    }
}
