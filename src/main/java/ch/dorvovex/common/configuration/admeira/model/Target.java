/*
 * Stores four banner targeting tables, one for each banner slot numbered 1 to 4, each a two-level
 * string array held by DisplayAd.
 */
package ch.dorvovex.common.configuration.admeira.model;

public class Target {
    /**
     * Rows may differ in length, nothing here checks shape or null, and the accessors hand back
     * the stored array.
     */
    public String[][] banner1;
    public String[][] banner2;
    public String[][] banner3;
    public String[][] banner4;

    public String[][] getBanner1() {
        return banner1;
    }

    public void setBanner1(String[][] banner1) {
        this.banner1 = banner1;
    }

    public String[][] getBanner2() {
        return banner2;
    }

    public void setBanner2(String[][] banner2) {
        this.banner2 = banner2;
    }

    public String[][] getBanner3() {
        return banner3;
    }

    public void setBanner3(String[][] banner3) {
        this.banner3 = banner3;
    }

    public String[][] getBanner4() {
        return banner4;
    }

    public void setBanner4(String[][] banner4) {
        this.banner4 = banner4;
    }
}
