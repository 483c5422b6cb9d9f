package ch.dorvovex.common.configuration.admeira;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyword targeting for a banner, gathered from the Admeira config's targeting rows. Each row is a
 * key followed by its values, e.g. {"section", "news", "home"}; a key given again gets the new
 * values added to its list.
 */
public class TargetingInformation {

    public final Map<String, List<String>> keywords = new LinkedHashMap<>();

    /**
     * Adds the rows; a null array, a null or empty row, or a row without a key adds nothing.
     */
    public void addRows(String[][] rows) {
        if (rows == null) {
            return;
        }
        for (String[] row : rows) {
            if (row == null || row.length == 0 || row[0] == null) {
                continue;
            }
            List<String> values = keywords.computeIfAbsent(row[0], key -> new ArrayList<>());
            for (int i = 1; i < row.length; i++) {
                values.add(row[i]);
            }
        }
    }

    /**
     * The keywords in the form a BannerRequest takes: each key with its values, in the order added.
     */
    public Map<String, List<String>> toMap() {
        return keywords;
    }
}
