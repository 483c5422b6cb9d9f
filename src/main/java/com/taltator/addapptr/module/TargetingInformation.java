package com.taltator.addapptr.module;

import java.util.List;
import java.util.Map;

/**
 * The targeting an ad is loaded with: keywords (a key with its values) and the URL of the content
 * the ad is shown with. Either may be null.
 */
public class TargetingInformation {

    public final Map<String, List<String>> keywordTargetingMap;
    public final String contentTargetingUrl;

    public TargetingInformation(Map<String, List<String>> keywordTargetingMap, String contentTargetingUrl) {
        this.keywordTargetingMap = keywordTargetingMap;
        this.contentTargetingUrl = contentTargetingUrl;
    }

    public boolean hasKeywordTargeting() {
        return keywordTargetingMap != null && !keywordTargetingMap.isEmpty();
    }

    public Map<String, List<String>> getKeywordTargetingMap() {
        return keywordTargetingMap;
    }

    public String getContentTargetingUrl() {
        return contentTargetingUrl;
    }
}
