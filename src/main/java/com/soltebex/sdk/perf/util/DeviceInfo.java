package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.provider.Settings;

/**
 * What the ad request tells of the device.
 */
public class DeviceInfo {

    public Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /** The device's Android id. */
    public String getIdentifier() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
