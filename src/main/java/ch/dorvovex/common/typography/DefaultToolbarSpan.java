/*
 * A span that forces a given Typeface onto text and fakes any bold or italic that the paint's
 * previous typeface had but the new one lacks. Drawing and measuring both go through applyStyle,
 * so text width matches what is rendered.
 */
package ch.dorvovex.common.typography;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class DefaultToolbarSpan extends TypefaceSpan {
    public final Typeface typeface;

    public DefaultToolbarSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    /**
     * For example, if the paint is BOLD_ITALIC (3) and tf is ITALIC (2), then want = 3 & ~2 = 1,
     * and only fake bold is turned on. A null paint typeface counts as NORMAL, so nothing is
     * faked.
     */
    public static void applyStyle(Paint paint, Typeface tf) {
        Typeface font = paint.getTypeface();
        int old = (font == null ? Typeface.NORMAL : font.getStyle());
        int want = (old & ~tf.getStyle());

        // Fake the styles the paint had that the new typeface lacks
        if ((want & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((want & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        // This is set last because the checks above must read the paint's previous typeface.
        paint.setTypeface(tf);
    }
}
