package ch.dorvovex.common.configuration.admeira.model;

import com.taltator.addapptr.BannerPlacement;

/**
 * The AddApptr (ad mediation) placement of a display-ad entry: its name and its rules (each
 * network's ad id and banner size, tried in order), for example
 * {"placement":"news","rules":[{"network":"BLUESTACK","adId":"appId:adUnitId","size":"Banner300x250"}]}.
 * Either may be null.
 */
public class AddApptrId {
    public String placement;
    public BannerPlacement.Rule[] rules;

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public BannerPlacement.Rule[] getRules() {
        return rules;
    }

    public void setRules(BannerPlacement.Rule[] rules) {
        this.rules = rules;
    }
}
