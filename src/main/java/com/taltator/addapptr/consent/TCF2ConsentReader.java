package com.taltator.addapptr.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the IAB TCF v2 consent that the consent tool keeps in the app's default preferences: the
 * purpose and vendor consents, each a string of '0' and '1' where position n-1 stands for id n.
 */
public class TCF2ConsentReader {

    public static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    public static final String VENDOR_CONSENTS = "IABTCF_VendorConsents";

    public final SharedPreferences preferences;

    public TCF2ConsentReader(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean consentForPurpose(int purposeId) {
        return consentAt(PURPOSE_CONSENTS, purposeId);
    }

    public boolean consentForVendor(int vendorId) {
        return consentAt(VENDOR_CONSENTS, vendorId);
    }

    private boolean consentAt(String key, int id) {
        String consents = preferences.getString(key, "");
        return id >= 1 && id <= consents.length() && consents.charAt(id - 1) == '1';
    }
}
