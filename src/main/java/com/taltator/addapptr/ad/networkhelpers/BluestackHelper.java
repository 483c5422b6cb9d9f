/*
 * Holds process-wide Bluestack state shared by all ad instances. initialize locks in the first app
 * id and starts the SDK once, and createMngPreference turns consent-gated location and targeting
 * data into request preferences. Both methods synchronize on the class.
 */
package com.taltator.addapptr.ad.networkhelpers;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ConsentImplementation;
import com.taltator.addapptr.NonIABConsent;
import com.taltator.addapptr.module.LocationUtils;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;
import com.soltebex.SolteBexFactory;
import com.soltebex.util.MNGPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BluestackHelper {

    /**
     * The first app id passed to initialize. Nothing here resets it, so each later call must use
     * the same id.
     */
    public static String appIdInUse = null;

    public static synchronized MNGPreference createMngPreference(Activity activity, TargetingInformation targetingInformation) {
        // Location is only used unless consent for Bluestack is withheld
        Location location = null;
        // Location is read when consent is not required, when version 2 consent strings are in
        // use, or when network consent for Bluestack is anything but WITHHELD.
        if (!ConsentHelper.isConsentRequired() || ConsentHelper.getConsentStringVersion() == ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2
                || ConsentHelper.getConsentForNetwork(AdNetwork.BLUESTACK) != NonIABConsent.WITHHELD) {
            location = LocationUtils.getLocation();
        }

        // Returns null when neither a location nor targeting is present, and callers pass that
        // null on to loadNative.
        MNGPreference preference = null;
        if (location != null || targetingInformation != null) {
            preference = new MNGPreference();
            if (location != null) {
                preference.setLocation(location, 1, activity);
            }
            if (targetingInformation != null) {
                if (targetingInformation.hasKeywordTargeting()) {
                    List<String> keywordsList = new ArrayList<>();
                    // Example: {"sport": ["tennis", "golf"], "age": ["30"]} gives
                    // "sport=tennis;sport=golf;age=30" in map iteration order, and a key with an
                    // empty list adds nothing.
                    for (Map.Entry<String, List<String>> entry : targetingInformation.getKeywordTargetingMap().entrySet()) {
                        for (String singleEntryValue : entry.getValue()) {
                            keywordsList.add(entry.getKey() + "=" + singleEntryValue);
                        }
                    }
                    preference.setKeyword(TextUtils.join(";", keywordsList));
                }
                if (targetingInformation.getContentTargetingUrl() != null) {
                    preference.setContentUrl(targetingInformation.getContentTargetingUrl());
                }
            }
        }
        return preference;
    }

    public synchronized static void initialize(Context context, String appId) throws Exception {
        // Repeating the same id is accepted, while a different id throws before any state changes.
        if (appIdInUse != null) {
            if (!appIdInUse.equals(appId)) {
                Logger.isLoggable(Log.WARN);
                throw new Exception("Bluestack already initialized with different appId.");
            }
        }
        appIdInUse = appId;

        // The SDK's own flag keeps it from being initialized twice.
        if (!SolteBexFactory.isInitialized()) {
            SolteBexFactory.initialize(context, appId);
        }
    }
}
