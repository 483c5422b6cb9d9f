package com.appnexus.opensdk;

import android.content.Context;

/**
 * Stand-in for the AppNexus SDK's GDPR settings (outside code that can't be had here): keeps
 * whether consent is required in its own preferences ("ANGDPRSettings", key "consentRequired"),
 * where the SDK's ad requests would read it.
 */
public class ANGDPRSettings {

    public static final String PREFERENCES = "ANGDPRSettings";
    public static final String CONSENT_REQUIRED = "consentRequired";

    public static void setConsentRequired(Context context, boolean consentRequired) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(CONSENT_REQUIRED, consentRequired).apply();
    }
}
