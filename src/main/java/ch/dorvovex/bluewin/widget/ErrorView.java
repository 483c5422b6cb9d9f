package ch.dorvovex.bluewin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fsck.k9.R;

/**
 * Shows an error message in place of a screen's content.
 */
public class ErrorView extends LinearLayout {

    public TextView messageView;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.error_view, this);
        messageView = findViewById(R.id.error_view_message);
    }

    public void setErrorMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Makes the view visible, fading it in when animated.
     */
    public void show(boolean animated) {
        setVisibility(VISIBLE);
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300);
        }
    }
}
