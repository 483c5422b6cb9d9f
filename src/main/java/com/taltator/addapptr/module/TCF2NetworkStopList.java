package com.taltator.addapptr.module;

import android.content.Context;
import android.util.Log;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ConsentImplementation;
import com.taltator.addapptr.consent.TCF2ConsentReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TCF2NetworkStopList {

    public static final Map<AdNetwork, Integer> networkVendorIdMap = new HashMap<>();

    /**
     * Latest reconfigured list of networks without consent, based on last consent string
     */
    public static final Set<AdNetwork> networksWithoutConsent = new HashSet<>();

    /**
     * Set of networks that should be skipped when no consent is present
     */
    public static Set<AdNetwork> stopSet = new HashSet<>();

    /**
     * Indicates whether TCF 2.0 consent affects network selection process
     */
    public static boolean ruleSkippingEnabled = false;

    static {
        add(AdNetwork.ADCOLONY, 458, true);
        add(AdNetwork.ADMOB, 755, true);
        add(AdNetwork.ADX, 755, true);
        add(AdNetwork.AMAZONHB, 793, true);
        add(AdNetwork.APPNEXUS, 32, true);
        add(AdNetwork.CRITEOSDK, 91, true);
        add(AdNetwork.DFP, 755, true);
        add(AdNetwork.INMOBI, 333, true);
        add(AdNetwork.OGURY, 31, true);
        add(AdNetwork.PUBNATIVE, 512, true);
        add(AdNetwork.RUBICON, 52, true);
        add(AdNetwork.SMAATO, 82, true);
        add(AdNetwork.SPOTX, 165, true);
        add(AdNetwork.MELSADEX, 132, true);

        add(AdNetwork.SMARTAD, 45, false);
        add(AdNetwork.SMARTADSERVERDIRECT, 45, false);
    }

    public static void add(AdNetwork adNetwork, int vendorId, boolean addToStopSet) {
        networkVendorIdMap.put(adNetwork, vendorId);
        if (addToStopSet) {
            stopSet.add(adNetwork);
        }
    }

    /**
     * Should be called when consent string is updated.
     * Rebuilds the set of networks without consent.
     *
     * @param context {@link Context} that will be used to read the consent
     */
    public synchronized static void reconfigure(Context context) {
        networksWithoutConsent.clear();

        ConsentImplementation.ConsentStringVersion consentStringVersion = ConsentHelper.getConsentStringVersion();
        if (consentStringVersion == ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2) {
            TCF2ConsentReader consentReader = new TCF2ConsentReader(context);
            for (Map.Entry<AdNetwork, Integer> entry : networkVendorIdMap.entrySet()) {
                if (!consentReader.consentForPurpose(1) || !consentReader.consentForVendor(entry.getValue())) {
                    networksWithoutConsent.add(entry.getKey());
                }
            }
        }
        if (Logger.isLoggable(Log.VERBOSE)) {
            String message = "Reconfigured, networks without consent: " + networksWithoutConsent;
        }
    }

    public static synchronized void setRuleSkippingEnabled(boolean ruleSkippingEnabled) {
        TCF2NetworkStopList.ruleSkippingEnabled = ruleSkippingEnabled;
    }

    /**
     * Sets the stop set
     *
     * @param stopSet the stop set to use
     */
    public synchronized static void setStopSet(Set<AdNetwork> stopSet) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            String message = "Setting new stop set:" + stopSet;
        }
        TCF2NetworkStopList.stopSet = stopSet;
    }

    /**
     * @return True if and only if all following conditions are met:
     * 1) Rule skipping is enabled
     * 2) The given adNetwork is present in stopSet
     * 3) The given adNetwork is present in the set of networks without consent
     */
    public synchronized static boolean shouldSkipNetwork(AdNetwork adNetwork) {
        return ruleSkippingEnabled && stopSet != null && stopSet.contains(adNetwork) && networksWithoutConsent.contains(adNetwork);
    }
}
