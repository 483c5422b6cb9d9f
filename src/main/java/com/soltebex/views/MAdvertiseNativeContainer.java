package com.soltebex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout that holds a native ad's views; MNGNativeObject.registerViewForInteraction makes it
 * and the views in it clickable.
 */
public class MAdvertiseNativeContainer extends FrameLayout {

    public MAdvertiseNativeContainer(Context context) {
        super(context);
    }

    public MAdvertiseNativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
