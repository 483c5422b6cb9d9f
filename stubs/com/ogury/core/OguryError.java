package com.ogury.core;

/**
 * Stand-in for the Ogury SDK's error (outside code that can't be had here): a code and a message.
 */
public class OguryError extends Exception {

    public final int errorCode;

    public OguryError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
