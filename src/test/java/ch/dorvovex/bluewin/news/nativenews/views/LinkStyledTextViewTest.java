/*
 * Checks that LinkStyledTextView underlines its text while a press is held and removes the
 * underline on release or cancel, that this happens only when the view is clickable, and that the
 * visible characters never change. Presses are simulated by dispatching single MotionEvents, and
 * the underline is detected by looking for any UnderlineSpan over the text.
 */
package ch.dorvovex.bluewin.news.nativenews.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkStyledTextViewTest {

    /**
     * Builds an event at (1, 1) inside the view, with the down time equal to the event time and no
     * meta state, and dispatches it the way a real touch arrives.
     */
    private static void touch(LinkStyledTextView view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Plain text carries no spans, so only Spanned text can count as underlined.
     */
    private static boolean underlined(LinkStyledTextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), UnderlineSpan.class).length > 0;
    }

    @Test
    public void underlinesWhilePressedOnlyWhenClickable() {
        LinkStyledTextView view = new LinkStyledTextView(Robolectric.setupActivity(Activity.class));
        view.setText("More news");
        view.setClickable(true);

        touch(view, MotionEvent.ACTION_DOWN);
        assertTrue(underlined(view));
        // The underline is added as a span, so the characters stay the same.
        assertEquals("More news", view.getText().toString());
        touch(view, MotionEvent.ACTION_UP);
        assertFalse(underlined(view));
        assertEquals("More news", view.getText().toString());

        touch(view, MotionEvent.ACTION_DOWN);
        // Cancel clears the underline just as release does.
        touch(view, MotionEvent.ACTION_CANCEL);
        assertFalse(underlined(view));

        // Once the view is not clickable, a press adds no underline.
        view.setClickable(false);
        touch(view, MotionEvent.ACTION_DOWN);
        assertFalse(underlined(view));
    }
}
