package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fsck.k9.R;

/**
 * The full-screen frame of an ad activity: the ad view with a close button over its top right
 * corner.
 */
public class CloseableContainer extends FrameLayout {

    public Button mCloseButton;

    public CloseableContainer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mCloseButton = new Button(context);
        mCloseButton.setText(R.string.soltebex_close);
        addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setAdView(View adView) {
        addView(adView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public Button getCloseButton() {
        return mCloseButton;
    }
}
