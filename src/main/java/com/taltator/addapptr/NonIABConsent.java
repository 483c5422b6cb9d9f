package com.taltator.addapptr;

/**
 * The user's consent for a network that does not read the IAB consent string.
 */
public enum NonIABConsent {
    OBTAINED,
    WITHHELD,
    UNKNOWN,
}
