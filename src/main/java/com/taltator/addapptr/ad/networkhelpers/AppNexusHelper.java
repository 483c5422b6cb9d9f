package com.taltator.addapptr.ad.networkhelpers;

import android.content.Context;

import com.appnexus.opensdk.ANGDPRSettings;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ConsentImplementation;

public class AppNexusHelper {


    public static void reconfigureConsent(Context context) {
        // Consent is only set when the consent string is not version 2; for version 2 nothing
        // happens here.
        if (ConsentHelper.getConsentStringVersion() != ConsentImplementation.ConsentStringVersion.CONSENT_VERSION_2) {
            try {
                ANGDPRSettings.setConsentRequired(context, ConsentHelper.isConsentRequired());
            } catch (Throwable t) {
                // ANGDPRSettings may be unavailable in the bundled SDK; consent is then left unset
            }
        }
    }

}
