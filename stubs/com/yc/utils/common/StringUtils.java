package com.yc.utils.common;

/**
 * Stand-in for the outside string helper (com.yc.utils.common), which can't be had: the members
 * the app calls.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for a text of length 0.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
