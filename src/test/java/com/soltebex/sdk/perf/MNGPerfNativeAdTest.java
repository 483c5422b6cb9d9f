/*
 * Checks MNGPerfNativeAd's request URL and its Parcelable form, filling its targeting fields
 * directly. The URL must always carry the native JSON format and the encoded placement, and each
 * targeting parameter only when its field is set. A parcel round trip must keep the placement and
 * the targeting fields.
 */
package com.soltebex.sdk.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Parcel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MNGPerfNativeAdTest {

    /**
     * Sets keyword, location, gender and age directly on the fields that the request and the
     * parcel read.
     */
    private MNGPerfNativeAd targetedAd() {
        MNGPerfNativeAd ad = new MNGPerfNativeAd(RuntimeEnvironment.getApplication(), "/12/90");
        ad.mKeyWord = "k=a";
        ad.mLocation = new Location("test");
        ad.mLocation.setLatitude(46.5);
        ad.mLocation.setLongitude(7.25);
        ad.mGender = "f";
        ad.mAge = 33;
        return ad;
    }

    @Test
    public void requestCarriesTheFormatAndOnlyTheTargetingThatIsSet() {
        String url = targetedAd().getNativeAdRequest().getUrl();
        // Slashes and equals signs are percent-encoded: /12/90 becomes %2F12%2F90 and k=a becomes
        // k%3Da.
        for (String parameter : new String[]{"format=android_app_native_json", "placement=%2F12%2F90", "kw=k%3Da",
                "lat=46.5", "lon=7.25", "gender=f", "age=33"}) {
            assertTrue(url, url.contains(parameter));
        }
        String plain = new MNGPerfNativeAd(RuntimeEnvironment.getApplication(), "/12/90").getNativeAdRequest().getUrl();
        assertTrue(plain.contains("format=android_app_native_json"));
        // With no targeting set, none of these keys may appear at all, not even with an empty
        // value.
        assertFalse(plain, plain.contains("kw=") || plain.contains("lat=") || plain.contains("gender=") || plain.contains("age="));
    }

    @Test
    public void adRoundTripsThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        targetedAd().writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before createFromParcel; otherwise reading would
        // start after the written data.
        parcel.setDataPosition(0);
        MNGPerfNativeAd copy = MNGPerfNativeAd.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("/12/90", copy.mPublisherId);
        assertEquals("k=a", copy.mKeyWord);
        assertEquals(7.25, copy.mLocation.getLongitude(), 0);
        assertEquals("f", copy.mGender);
        // mAge is an Integer, so the expected value is boxed and compared with equals.
        assertEquals(Integer.valueOf(33), copy.mAge);
    }
}
