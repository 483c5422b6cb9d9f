package com.ogury.ed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;

/**
 * Stand-in for the Ogury SDK's banner view (outside code that can't be had here; no ad server is
 * reached). loadAd answers on the main thread: with the SDK started and an ad unit and size set it
 * shows a plain placeholder banner of that size, which reports clicks; otherwise an error.
 */
public class OguryBannerAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnit;
    private OguryBannerAdSize adSize;
    private OguryBannerAdListener listener;

    public OguryBannerAdView(Context context) {
        super(context);
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAdSize(OguryBannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setListener(OguryBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (Ogury.configuration == null || Ogury.configuration.assetKey == null) {
                listener.onAdError(new OguryError(1, "Ogury SDK not started"));
            } else if (adUnit == null || adUnit.isEmpty()) {
                listener.onAdError(new OguryError(2, "No ad unit set"));
            } else if (adSize == null) {
                listener.onAdError(new OguryError(3, "No ad size set"));
            } else {
                showPlaceholder();
                listener.onAdLoaded();
            }
        });
    }

    private void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x33, 0x33, 0x99));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        removeAllViews();
        addView(placeholder, new LayoutParams(Math.round(adSize.width * density), Math.round(adSize.height * density)));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
    }
}
