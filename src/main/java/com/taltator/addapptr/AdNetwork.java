package com.taltator.addapptr;

/**
 * The ad networks that the mediation layer knows. BLUESTACK is the com.soltebex ad network.
 */
public enum AdNetwork {
    ADCOLONY,
    ADMOB,
    ADX,
    AMAZONHB,
    APPNEXUS,
    BLUESTACK,
    CRITEOSDK,
    DFP,
    INMOBI,
    MELSADEX,
    OGURY,
    PUBNATIVE,
    RUBICON,
    SMAATO,
    SMARTAD,
    SMARTADSERVERDIRECT,
    SPOTX,
}
