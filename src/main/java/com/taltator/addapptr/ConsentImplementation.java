package com.taltator.addapptr;

/**
 * The consent in use: the version of the IAB consent string the consent tool writes, and the
 * consent it gives the networks that do not read that string.
 */
public class ConsentImplementation {

    public enum ConsentStringVersion {
        CONSENT_VERSION_1,
        CONSENT_VERSION_2,
    }

    public final ConsentStringVersion consentStringVersion;
    public final NonIABConsent nonIABConsent;

    public ConsentImplementation(ConsentStringVersion consentStringVersion, NonIABConsent nonIABConsent) {
        this.consentStringVersion = consentStringVersion;
        this.nonIABConsent = nonIABConsent;
    }

    public ConsentStringVersion getConsentStringVersion() {
        return consentStringVersion;
    }

    public NonIABConsent getConsentForNetwork(AdNetwork adNetwork) {
        return nonIABConsent;
    }
}
