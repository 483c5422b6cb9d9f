package ch.dorvovex.common.configuration.admeira;

import android.content.Context;

import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;
import ch.dorvovex.common.configuration.admeira.model.DisplayAd;
import ch.dorvovex.common.configuration.admeira.model.Mapping;

/**
 * Looks up the ad ids that an Admeira config gives the places of the app.
 */
public final class AdmeiraUrls {

    private AdmeiraUrls() {
    }

    /**
     * The Melsadex id of the first display-ad mapping whose page is the given place, or null when
     * the config maps no such place.
     */
    public static String getMelsadexId(Context context, AdmeiraConfig config, String place) {
        DisplayAd displayAd = config.getDisplayAd();
        if (displayAd == null || displayAd.getMapping() == null) {
            return null;
        }
        for (Mapping mapping : displayAd.getMapping()) {
            if (mapping != null && place != null && place.equals(mapping.getPage())) {
                return mapping.getMelsadexId();
            }
        }
        return null;
    }
}
