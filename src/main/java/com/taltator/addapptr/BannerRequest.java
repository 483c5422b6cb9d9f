package com.taltator.addapptr;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One request for a banner from a BannerPlacement: the sizes it takes (null for any size of the
 * placement) and the keyword targeting the networks load it with.
 */
public class BannerRequest {

    public final Set<BannerSize> bannerSizes;
    public Map<String, List<String>> targetingInformation;

    public BannerRequest(Set<BannerSize> bannerSizes) {
        this.bannerSizes = bannerSizes;
    }

    public void setTargetingInformation(Map<String, List<String>> targetingInformation) {
        this.targetingInformation = targetingInformation;
    }
}
