/*
 * One video-ad mapping entry, pairing a category string with a placement string. VideoAd holds an
 * array of them, and the accessors store the values unchanged.
 */
package ch.dorvovex.common.configuration.admeira.model.videoAd;

public class Mapping {
    public String category;
    public String placement;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
