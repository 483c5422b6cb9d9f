/*
 * A WebView that shows no background or scroll bars of its own, so ad content blends into the host
 * layout.
 */
package tv.melsadex.sdk.android.engine.ui.view.viewUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView with a transparent background and no scroll bars.
 */
public class CleanWebview extends WebView {

    public CleanWebview(Context context) {
        // Each shorter constructor delegates down the chain, so the setup runs once whichever
        // constructor inflation picks.
        this(context, null);
    }

    public CleanWebview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
