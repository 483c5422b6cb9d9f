/*
 * Checks that DefaultToolbarSpan sets its own typeface on the paint and fakes only the styles of
 * the paint's previous typeface that the new face lacks. The first test uses updateDrawState and
 * the second updateMeasureState.
 */
package ch.dorvovex.common.typography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultToolbarSpanTest {

    @Test
    public void fakesOnlyTheStylesTheNewTypefaceLacks() {
        Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        TextPaint paint = new TextPaint();
        // The old face is bold-italic; the new one supplies bold, so only italic is left to fake.
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));

        new DefaultToolbarSpan("sans-serif", bold).updateDrawState(paint);

        assertSame(bold, paint.getTypeface());
        assertFalse(paint.isFakeBoldText());
        // The missing italic is faked with a text skew of -0.25, while bold is not faked because
        // the new face has it.
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);
    }

    @Test
    public void paintWithoutTypefaceGetsNothingFaked() {
        TextPaint paint = new TextPaint();
        // A paint with no typeface has no style to carry over, so nothing is faked and the given
        // face is simply set.
        paint.setTypeface(null);

        new DefaultToolbarSpan("serif", Typeface.DEFAULT).updateMeasureState(paint);

        assertFalse(paint.isFakeBoldText());
        assertEquals(0f, paint.getTextSkewX(), 0f);
        assertTrue(paint.getTypeface() == Typeface.DEFAULT);
    }
}
