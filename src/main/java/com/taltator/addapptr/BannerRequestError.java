package com.taltator.addapptr;

/**
 * Why a banner request got no banner.
 */
public class BannerRequestError {

    public final String message;

    public BannerRequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
