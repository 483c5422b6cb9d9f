package com.soltebex.sdk.perf.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.soltebex.sdk.perf.callback.CloseListener;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * Makes the view of an ad's creative and reports what happens in it: a web view for an HTML or
 * VPAID creative, whose link taps are clicks and whose close address closes the ad, or a video view
 * for a VAST video, which reports its start, its end and taps on it.
 */
public class AdViewController {

    /** The address an HTML creative loads to ask to be closed. */
    public static final String CLOSE_URL = "soltebex://close";

    public interface Listener {
        void onAdShown();

        void onAdShownVpaid();

        void useCustomCloseChanged(boolean isCustomEnable);
    }

    public Context mContext;
    public MNGAd mAd;
    public MNGRequestAdResponse mAdResponse;
    public MNGAdListener mAdListener;
    public Listener mListener;
    public CloseListener mCloseListener;
    public WebView mWebView;
    public VideoView mVideoView;

    public AdViewController(Context context, MNGAd ad, MNGRequestAdResponse adResponse, MNGAdListener adListener, Listener listener, CloseListener closeListener) {
        mContext = context;
        mAd = ad;
        mAdResponse = adResponse;
        mAdListener = adListener;
        mListener = listener;
        mCloseListener = closeListener;
    }

    public View createAdView() {
        if (MNGRequestAdResponse.CREATIVE_VIDEO.equals(mAdResponse.creativeType)) {
            mVideoView = new VideoView(mContext);
            mVideoView.setOnPreparedListener(player -> {
                mVideoView.start();
                if (mListener != null) {
                    mListener.onAdShown();
                }
            });
            mVideoView.setOnCompletionListener(player -> mAdListener.notfiyAdCompleted(mAd));
            mVideoView.setOnErrorListener((player, what, extra) -> {
                mAdListener.onError(mAd, new Exception("Video could not be played (" + what + ")"));
                return true;
            });
            mVideoView.setOnClickListener(view -> click(mAdResponse.clickUrl));
            mVideoView.setVideoURI(Uri.parse(mAdResponse.videoUrl));
            return mVideoView;
        }
        mWebView = new WebView(mContext);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (CLOSE_URL.equals(url)) {
                    if (mCloseListener != null) {
                        mCloseListener.onClose();
                    }
                } else {
                    click(url);
                }
                return true;
            }
        });
        mWebView.loadDataWithBaseURL(null, mAdResponse.html, "text/html", "UTF-8", null);
        return mWebView;
    }

    /** The ad view is on screen: a VPAID creative starts its container, an HTML one says whether it uses the custom close button. */
    public void onAdViewShown() {
        if (mListener == null || mWebView == null) {
            return;
        }
        if (MNGRequestAdResponse.CREATIVE_VPAID.equals(mAdResponse.creativeType)) {
            mListener.onAdShownVpaid();
        } else {
            mListener.useCustomCloseChanged(mAdResponse.customClose);
        }
    }

    public void click(String url) {
        openUrl(mContext, url);
        mAdListener.onAdClicked(mAd);
    }

    public void release() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /** Opens an ad's address in the browser. */
    public static void openUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no browser: the click is still reported
        }
    }
}
