/*
 * Connects an ad caller to a full-screen activity through local broadcasts tagged with a per-show
 * number. The static show registers a receiver for that number and starts the activity with the
 * ad's JSON. The activity parses that JSON, lays out the subclass's view and sends its events back
 * under the same number. The receiver removes itself on the dismiss event, which onDestroy sends.
 * The close timer runs on the main-thread handler and is cancelled in onDestroy, so it cannot fire
 * after the activity is gone.
 */
package com.soltebex.sdk.perf.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.view.CloseableContainer;

import org.json.JSONException;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A full-screen ad activity: it reads the ad from its intent, shows the subclass's ad view under a
 * close button, and broadcasts (locally, under the id it was started with) when it is shown, the
 * ad is clicked or completed, and when it is gone. A video hides the close button until its close
 * delay has run out, it ends or it is clicked.
 */
public abstract class BaseAdActivity extends Activity {

    public static final String EXTRA_AD_RESPONSE = "com.soltebex.extra.AD_RESPONSE";
    public static final String EXTRA_BROADCAST_ID = "com.soltebex.extra.BROADCAST_ID";
    public static final String ACTION_SHOW = "com.soltebex.action.SHOW";
    public static final String ACTION_CLICK = "com.soltebex.action.CLICK";
    public static final String ACTION_COMPLETE = "com.soltebex.action.COMPLETE";
    public static final String ACTION_DISMISS = "com.soltebex.action.DISMISS";

    /**
     * Shared by every show in the process; incrementAndGet starts at 1, so no issued id equals the
     * -1 used when the extra is missing.
     */
    private static final AtomicLong sNextBroadcastId = new AtomicLong();

    public interface EventListener {
        void onAdEvent(String action);
    }

    public MNGRequestAdResponse mAdResponse;
    public CloseableContainer mCloseableContainer;
    public long mBroadcastId;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so that removeCallbacks can find the same object that
     * postDelayed queued.
     */
    public final Runnable mCloseTimer = this::closeTimer;

    /**
     * Starts the activity with the ad; the listener hears its events until it is gone. Returns the
     * receiver, for the caller to unregister when released earlier.
     */
    public static BroadcastReceiver show(Context context, Class<? extends BaseAdActivity> activity,
                                         MNGRequestAdResponse adResponse, final EventListener listener) {
        // Several shows can be live at once, and each registered receiver sees every event, so
        // this number tells them apart.
        final long broadcastId = sNextBroadcastId.incrementAndGet();
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops events from other shows; for example, the receiver for id 2 ignores a
                // CLICK tagged 3.
                if (intent.getLongExtra(EXTRA_BROADCAST_ID, -1) != broadcastId) {
                    return;
                }
                // The dismiss event itself still reaches the listener, but nothing after it does.
                if (ACTION_DISMISS.equals(intent.getAction())) {
                    broadcastManager.unregisterReceiver(this);
                }
                listener.onAdEvent(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SHOW);
        filter.addAction(ACTION_CLICK);
        filter.addAction(ACTION_COMPLETE);
        filter.addAction(ACTION_DISMISS);
        broadcastManager.registerReceiver(receiver, filter);

        Intent intent = new Intent(context, activity)
                .putExtra(EXTRA_AD_RESPONSE, adResponse.json)
                .putExtra(EXTRA_BROADCAST_ID, broadcastId);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK or Android refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return receiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives -1 when the extra is absent; broadcasts tagged -1 match no receiver, since issued
        // ids start at 1.
        mBroadcastId = getIntent().getLongExtra(EXTRA_BROADCAST_ID, -1);
        try {
            // When parsing fails the activity finishes before any view is set, and onDestroy still
            // sends DISMISS, so the caller's receiver is released.
            mAdResponse = MNGRequestAdResponse.fromJson(getIntent().getStringExtra(EXTRA_AD_RESPONSE));
        } catch (JSONException e) {
            finish();
            return;
        }
        mCloseableContainer = new CloseableContainer(this);
        mCloseableContainer.getCloseButton().setOnClickListener(view -> finish());
        // getAdView is called after mAdResponse is set, so a subclass can read the ad while
        // building its view.
        mCloseableContainer.setAdView(getAdView());
        setContentView(mCloseableContainer);
        // SHOW goes out only once the content view is in place.
        broadcast(ACTION_SHOW);
    }

    @Override
    public void onDestroy() {
        // A pending timer must not run against a destroyed activity.
        mHandler.removeCallbacks(mCloseTimer);
        broadcast(ACTION_DISMISS);
        super.onDestroy();
    }

    public abstract View getAdView();

    public void starVastVideoContainer() {
        // Hides the close button for the ad's close delay.
        startCloseTimer();
    }

    public void starVpaidContainer() {
        startCloseTimer();
    }

    private void startCloseTimer() {
        hideInterstitialCloseButton();
        // closeDelay is in seconds; for example, 5 posts the timer for 5000 ms, and 0 posts it
        // with no delay, so the button shows on the next handler pass. The long multiplier keeps
        // large delays from overflowing int.
        mHandler.postDelayed(mCloseTimer, mAdResponse.closeDelay * 1000L);
    }

    /** Ends the close timer: the close button shows. */
    public void closeTimer() {
        // When called early, as on completion, this stops the queued timer from running again
        // later.
        mHandler.removeCallbacks(mCloseTimer);
        showInterstitialCloseButton();
    }

    public void showInterstitialCloseButton() {
        mCloseableContainer.getCloseButton().setVisibility(View.VISIBLE);
    }

    public void hideInterstitialCloseButton() {
        mCloseableContainer.getCloseButton().setVisibility(View.GONE);
    }

    public void notfiyAdClicked() {
        broadcast(ACTION_CLICK);
    }

    public void notfiyAdCompleted() {
        // A completed video shows the close button at once, without waiting for the delay.
        closeTimer();
        broadcast(ACTION_COMPLETE);
    }

    public void broadcast(String action) {
        // Each event carries this activity's id, so only the receiver from the matching show call
        // reacts.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtra(EXTRA_BROADCAST_ID, mBroadcastId));
    }
}
