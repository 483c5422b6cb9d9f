package ch.dorvovex.bluewin.news.nativenews.httpclient;

import java.util.LinkedHashMap;

/**
 * Request headers by name, in the order they were put.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {

    /** The same as put. */
    public void addHeader(String name, String value) {
        put(name, value);
    }
}
