/*
 * Builds the request for a performance native ad from the state kept by the parent class. It can
 * also be rebuilt from a Parcel through CREATOR. getNativeAdRequest creates a builder from the
 * context, the publisher id and a device identifier, and fixes the JSON native format. It adds
 * keyword, location, gender and age only when each is set, then appends the common and extra
 * parameters.
 */
package com.soltebex.sdk.perf;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.DeviceInfo;

/**
 * Performance Native Ad.
 */
public class MNGPerfNativeAd extends MNGNativeAd {

    /**
     * Lets Android rebuild the ad from a Parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<MNGPerfNativeAd> CREATOR = new Parcelable.Creator<MNGPerfNativeAd>() {

        public MNGPerfNativeAd createFromParcel(Parcel in) {
            return new MNGPerfNativeAd(in);
        }

        public MNGPerfNativeAd[] newArray(int size) {
            return new MNGPerfNativeAd[size];
        }
    };

    /**
     * Constructor. Creates a native ad.
     *
     * @param inContext   The context.
     * @param inPublisher The publisher public Id.
     */
    public MNGPerfNativeAd(final Context inContext, final String inPublisher) {
        super(inContext, inPublisher);
    }

    /**
     * Parcelable constructor.
     *
     * @param inSource The source
     */
    public MNGPerfNativeAd(final Parcel inSource) {
        super(inSource);
    }

    @Override
    public MNGRequestBuilder getNativeAdRequest() {
        MNGRequestBuilder request;
        // A new DeviceInfo is built on each call to obtain the identifier passed to the builder.
        DeviceInfo deviceInfo = new DeviceInfo(mContext);
        request = new MNGRequestBuilder(mContext, mPublisherId, deviceInfo.getIdentifier());
        request.setFormat("android_app_native_json");

        if (null != mKeyWord) {
            request.setKeyword(mKeyWord);
        }

        // Latitude and longitude are taken together from one Location, and are left out when it is
        // null.
        if (null != mLocation) {
            request.setLatitude(mLocation.getLatitude());
            request.setLongitude(mLocation.getLongitude());
        }

        if (null != mGender) {
            request.setGender(mGender);
        }

        if (null != mAge) {
            request.setAge(mAge);
        }

        // Common parameters are added before the extra ones, after all targeting fields.
        request.addCommonParameters();
        request.addExtraParameters();

        return request;
    }

}
