package com.taltator.addapptr;

import android.app.Activity;
import android.content.Context;

import com.taltator.addapptr.ad.Ad;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.ad.banners.BluestackBanner;
import com.taltator.addapptr.ad.banners.OguryBanner;
import com.taltator.addapptr.module.FrontActivity;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.TCF2NetworkStopList;
import com.taltator.addapptr.module.TargetingInformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named banner slot and its rules: the networks' ad ids and sizes, tried in order. Each request
 * is filled through the networks' banner classes in the activity in front: a rule whose network
 * has no banner class here, whose size the request does not take, or that the TCF 2 stop list
 * skips, is passed over; a failed load goes on to the next rule. The listener gets the first
 * banner loaded in a BannerPlacementLayout, or an error once no rule is left.
 */
public class BannerPlacement {

    public static class Rule {
        public final AdNetwork network;
        public final String adId;
        public final BannerSize size;

        public Rule(AdNetwork network, String adId, BannerSize size) {
            this.network = network;
            this.adId = adId;
            this.size = size;
        }
    }

    public final String name;
    public final List<Rule> rules;
    /**
     * The activity ads load in: the one the placement was made with, if any, then the one in front.
     */
    public final FrontActivity front;
    public final Map<BannerRequest, Fill> fills = new HashMap<>();

    public BannerPlacement(Context context, String name, List<Rule> rules) {
        this.name = name;
        this.rules = rules;
        this.front = FrontActivity.follow(context);
    }

    public void requestAd(BannerRequest request, BannerRequestCompletionListener listener) {
        Activity activity = front.activity;
        if (activity == null) {
            listener.onRequestCompleted(null, new BannerRequestError("No activity to load the banner in"));
            return;
        }
        LocationUtils.update(activity);
        Fill fill = new Fill(activity, request, listener);
        fills.put(request, fill);
        fill.next();
    }

    /**
     * Stops filling the request and releases its banner; its listener hears nothing more.
     */
    public void cancel(BannerRequest request) {
        Fill fill = fills.remove(request);
        if (fill != null && fill.ad != null) {
            fill.ad.setListener(null);
            fill.ad.unloadInternal();
            fill.ad = null;
        }
    }

    public static BannerAd createBannerAd(AdNetwork network) {
        switch (network) {
            case BLUESTACK:
                return new BluestackBanner();
            case OGURY:
                return new OguryBanner();
            default:
                return null;
        }
    }

    /**
     * One request being filled: the rule it goes on with, and the banner loading now.
     */
    public class Fill implements Ad.Listener {
        public final Activity fillActivity;
        public final BannerRequest request;
        public final BannerRequestCompletionListener listener;
        public final TargetingInformation targetingInformation;
        public int nextRule;
        public BannerAd ad;
        public String lastError = "No banner for placement";

        Fill(Activity fillActivity, BannerRequest request, BannerRequestCompletionListener listener) {
            this.fillActivity = fillActivity;
            this.request = request;
            this.listener = listener;
            targetingInformation = request.targetingInformation != null ? new TargetingInformation(request.targetingInformation, null) : null;
        }

        /**
         * Loads the next rule's banner; a load that fails at once comes back here through
         * onAdFailedToLoad.
         */
        void next() {
            while (nextRule < rules.size()) {
                Rule rule = rules.get(nextRule++);
                if (TCF2NetworkStopList.shouldSkipNetwork(rule.network)
                        || (request.bannerSizes != null && !request.bannerSizes.contains(rule.size))) {
                    continue;
                }
                ad = createBannerAd(rule.network);
                if (ad != null) {
                    ad.setListener(this);
                    ad.load(fillActivity, rule.adId, rule.size, targetingInformation);
                    return;
                }
            }
            fills.remove(request);
            listener.onRequestCompleted(null, new BannerRequestError(lastError));
        }

        @Override
        public void onAdLoaded(Ad loaded) {
            if (loaded == ad && fills.remove(request) == this) {
                listener.onRequestCompleted(new BannerPlacementLayout(fillActivity, ad), null);
            }
        }

        @Override
        public void onAdFailedToLoad(Ad failed, String error) {
            if (failed == ad && fills.get(request) == this) {
                lastError = error;
                ad.setListener(null);
                ad.unloadInternal();
                ad = null;
                next();
            }
        }
    }
}
