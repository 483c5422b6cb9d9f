/*
 * Holds a native ad's placement and targeting, builds its request and passes the outcome to one
 * listener. loadAd stores the response and calls onMetadataLoaded; by default that reports the
 * load at once, and subclasses can override it to process the metadata first. The notify methods
 * do nothing once destroy has cleared the listener. Parceling carries only the placement and
 * targeting.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.DeviceInfo;

/**
 * A native ad: its placement and targeting, the request made from them, the ad's metadata once
 * loaded, and its listener. Subclasses shape the request and process the metadata.
 */
public class MNGNativeAd implements Parcelable, MNGAd {

    public Context mContext;
    public String mPublisherId;
    public String mKeyWord;
    public Location mLocation;
    public String mGender;
    public Integer mAge;

    public MNGRequestAdResponse mAdResponse;
    public MNGAdListener mListener;

    public MNGNativeAd(Context context, String publisherId) {
        mContext = context;
        mPublisherId = publisherId;
    }

    /**
     * Reads in the same order that writeToParcel writes; the context, response and listener are
     * not in the parcel, so they stay null here.
     */
    public MNGNativeAd(Parcel in) {
        mPublisherId = in.readString();
        mKeyWord = in.readString();
        mLocation = in.readParcelable(Location.class.getClassLoader());
        mGender = in.readString();
        // readValue returns null for an age that was written as null, which an Integer field can
        // hold.
        mAge = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public void setListener(MNGAdListener listener) {
        mListener = listener;
    }

    /**
     * Only the placement, device identifier and format go into this request; the keyword,
     * location, gender and age are not added here.
     */
    public MNGRequestBuilder getNativeAdRequest() {
        MNGRequestBuilder request = new MNGRequestBuilder(mContext, mPublisherId, new DeviceInfo(mContext).getIdentifier());
        request.setFormat("android_app_native_json");
        request.addCommonParameters();
        request.addExtraParameters();
        return request;
    }

    /** Requests the ad; its metadata goes to onMetadataLoaded, a failure to the listener. */
    public void loadAd() {
        getNativeAdRequest().execute(new MNGRequestBuilder.Listener() {
            @Override
            public void onSuccess(MNGRequestAdResponse response) {
                // The response is stored before onMetadataLoaded runs, so an override and
                // getAdResponse can already see it.
                mAdResponse = response;
                onMetadataLoaded();
            }

            @Override
            public void onFailure(Exception error) {
                notifyLoadAdFailed(error);
            }
        });
    }

    public void onMetadataLoaded() {
        notifyAdLoaded();
    }

    public MNGRequestAdResponse getAdResponse() {
        return mAdResponse;
    }

    public void notifyAdLoaded() {
        if (mListener != null) {
            mListener.onAdLoaded(this);
        }
    }

    public void notifyLoadAdFailed(Exception error) {
        if (mListener != null) {
            mListener.onError(this, error);
        }
    }

    public void notifyAdClicked() {
        if (mListener != null) {
            mListener.onAdClicked(this);
        }
    }

    /**
     * A load that finishes after this stores a response but reports nothing, since the listener is
     * null.
     */
    public void destroy() {
        mListener = null;
        mAdResponse = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order has to match the Parcel constructor's reads; writeValue also accepts a null
        // age.
        out.writeString(mPublisherId);
        out.writeString(mKeyWord);
        out.writeParcelable(mLocation, flags);
        out.writeString(mGender);
        out.writeValue(mAge);
    }
}
