/*
 * Adds nothing of its own to AppCompatButton: each of its three constructors passes straight to
 * the matching super constructor, so inflation from layouts with attributes and default styles
 * works as for the base.
 */
package ch.dorvovex.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, styled through its theme and layout attributes.
 */
public class StyledButton extends AppCompatButton {

    public StyledButton(Context context) {
        super(context);
    }

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
