/*
 * One display-ad mapping entry, pairing a page string with an AddApptrId, a melsadexId and a table
 * of targeting strings. Accessors store and return the references as given.
 */
package ch.dorvovex.common.configuration.admeira.model;

public class Mapping {
    public AddApptrId addApptrId;
    public String page;
    /**
     * This is a jagged two-level array, and the getter returns this same array, so changes a
     * caller makes alter this entry's table.
     */
    public String[][] targeting;
    public String melsadexId;


    public AddApptrId getAddApptrId() {
        return addApptrId;
    }

    public void setAddApptrId(AddApptrId addApptrId) {
        this.addApptrId = addApptrId;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String[][] getTargeting() {
        return targeting;
    }

    public void setTargeting(String[][] targeting) {
        this.targeting = targeting;
    }

    public String getMelsadexId() {
        return melsadexId;
    }

    public void setMelsadexId(String melsadexId) {
        this.melsadexId = melsadexId;
    }
}
