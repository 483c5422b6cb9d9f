/*
 * Groups display-ad settings: an array of per-page Mapping entries and a Target of banner
 * targeting tables. Accessors pass the same references through, and either may be null.
 */
package ch.dorvovex.common.configuration.admeira.model;

public class DisplayAd {

    public Mapping[] mapping;
    public Target target;

    public Mapping[] getMapping() {
        return mapping;
    }

    public void setMapping(Mapping[] mapping) {
        this.mapping = mapping;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }
}
