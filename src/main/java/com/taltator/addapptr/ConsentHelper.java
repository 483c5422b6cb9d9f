package com.taltator.addapptr;

/**
 * The consent rules the networks follow: whether the user's consent is required at all, and the
 * consent implementation in use (null until the app sets one).
 */
public class ConsentHelper {

    public static boolean consentRequired;
    public static ConsentImplementation consentImplementation;

    public static boolean isConsentRequired() {
        return consentRequired;
    }

    /**
     * Null while no consent implementation is set.
     */
    public static ConsentImplementation.ConsentStringVersion getConsentStringVersion() {
        return consentImplementation != null ? consentImplementation.getConsentStringVersion() : null;
    }

    public static NonIABConsent getConsentForNetwork(AdNetwork adNetwork) {
        return consentImplementation != null ? consentImplementation.getConsentForNetwork(adNetwork) : NonIABConsent.UNKNOWN;
    }
}
