/*
 * Builds a vertical ad view sized from the ad size in density-independent units. The ad's response
 * has to be loaded before construction, since the texts are read from it. The icon and main image
 * are decoded through the displayable's media loader and fill in after construction. The view
 * itself and its button share one click handler; release removes the handlers and the children.
 */
package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltebex.sdk.appsfire.template.SashimiTemplate;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.view.AdViewController;
import com.soltebex.util.MNGAdSize;

/**
 * The view of a loaded sashimi ad in its template's style: icon, title, text, main image (Extended
 * only) and call to action. A click opens the ad's address and is reported to the ad's listener.
 */
public class SashimiView extends LinearLayout {

    public MNGSashimiAdDisplayable displayable;
    public ImageView iconView;
    public TextView titleView;
    public TextView bodyView;
    public ImageView mainImageView;
    public Button callToActionView;

    public SashimiView(Context context, MNGSashimiAdDisplayable displayable, MNGAdSize adSize, SashimiTemplate.Style style) {
        super(context);
        this.displayable = displayable;
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        // Worked example: a 300 by 250 size at density 2.0 gives a view of 600 by 500 pixels; at
        // the same density the 48-unit icon below is 96 pixels square.
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density)));

        MNGRequestAdResponse ad = displayable.getAdResponse();
        MediaLoader mediaLoader = displayable.newMediaLoader();
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(Math.round(48 * density), Math.round(48 * density)));
        mediaLoader.loadImage(iconView, displayable.getIconImageUrl());
        titleView = new TextView(context);
        titleView.setText(ad.title);
        addView(titleView);
        bodyView = new TextView(context);
        bodyView.setText(ad.body);
        addView(bodyView);
        if (style == SashimiTemplate.Style.Extended) {
            mainImageView = new ImageView(context);
            mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A height of 0 with weight 1 makes the main image take whatever height the other
            // children leave.
            addView(mainImageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            mediaLoader.loadImage(mainImageView, displayable.getMainImageUrl());
        }
        callToActionView = new Button(context);
        callToActionView.setText(ad.callToAction);
        addView(callToActionView);

        // The handler uses the response captured at construction; it opens the click address and
        // then reports the click through the displayable.
        View.OnClickListener click = view -> {
            AdViewController.openUrl(getContext(), ad.clickUrl);
            this.displayable.notifyAdClicked();
        };
        setOnClickListener(click);
        callToActionView.setOnClickListener(click);
    }

    public void release() {
        setOnClickListener(null);
        callToActionView.setOnClickListener(null);
        removeAllViews();
    }
}
