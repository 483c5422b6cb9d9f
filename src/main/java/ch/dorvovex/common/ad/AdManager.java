package ch.dorvovex.common.ad;

import android.content.Context;

import com.taltator.addapptr.BannerPlacement;
import com.taltator.addapptr.module.FrontActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ch.dorvovex.common.configuration.admeira.AdmeiraConfigHandler;
import ch.dorvovex.common.configuration.admeira.TargetingInformation;
import ch.dorvovex.common.configuration.admeira.model.AddApptrId;
import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;
import ch.dorvovex.common.configuration.admeira.model.Mapping;
import ch.dorvovex.common.configuration.admeira.model.Target;

/**
 * Gives each page's banners their targeting and placement from the latest Admeira config received
 * through handleConfig. A page (an ad view's category) is the display-ad mapping with that page;
 * the position of the banner on the page (1 to 4) picks the shared banner target's slot
 * (banner1 to banner4), whose rows are added to the mapping's own targeting.
 */
public class AdManager implements AdmeiraConfigHandler {

    public static AdManager sInstance;
    public Context mContext;
    public AdmeiraConfig mAdmeiraConfig;
    /** The activity in front: the one banners load in. */
    public FrontActivity mFront;
    /** The placements made so far, by name; a new config starts afresh. */
    public final Map<String, BannerPlacement> mBannerPlacements = new HashMap<>();

    public AdManager(Context context) {
        mContext = context;
    }

    /**
     * Null until init has been called.
     */
    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * Makes the shared instance, which from now on follows the activity in front.
     */
    public static void init(Context context) {
        AdManager manager = new AdManager(context.getApplicationContext());
        manager.mFront = FrontActivity.follow(manager.mContext);
        sInstance = manager;
    }

    @Override
    public void handleConfig(AdmeiraConfig config) {
        mAdmeiraConfig = config;
        mBannerPlacements.clear();
    }

    /**
     * The first display-ad mapping of the page, or null when no config has arrived or it maps no
     * such page.
     */
    public Mapping getMapping(String category) {
        if (mAdmeiraConfig == null || mAdmeiraConfig.getDisplayAd() == null || mAdmeiraConfig.getDisplayAd().getMapping() == null) {
            return null;
        }
        for (Mapping mapping : mAdmeiraConfig.getDisplayAd().getMapping()) {
            if (mapping != null && category != null && category.equals(mapping.getPage())) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * The mapping's targeting and the slot's rows of the shared target, or null when the page has
     * no mapping.
     */
    public TargetingInformation getTargetingInformation(String category, int position) {
        Mapping mapping = getMapping(category);
        if (mapping == null) {
            return null;
        }
        TargetingInformation targetingInformation = new TargetingInformation();
        targetingInformation.addRows(mapping.getTargeting());
        Target target = mAdmeiraConfig.getDisplayAd().getTarget();
        if (target != null) {
            switch (position) {
                case 1:
                    targetingInformation.addRows(target.getBanner1());
                    break;
                case 2:
                    targetingInformation.addRows(target.getBanner2());
                    break;
                case 3:
                    targetingInformation.addRows(target.getBanner3());
                    break;
                case 4:
                    targetingInformation.addRows(target.getBanner4());
                    break;
                default:
                    break;
            }
        }
        return targetingInformation;
    }

    /**
     * The placement the page's mapping names, made on first use and shared by every page that
     * names it; null when the page has no mapping or its mapping no placement name and rules.
     */
    public BannerPlacement getBannerPlacement(String category, int position) {
        Mapping mapping = getMapping(category);
        AddApptrId addApptrId = mapping != null ? mapping.getAddApptrId() : null;
        if (addApptrId == null || addApptrId.getPlacement() == null || addApptrId.getRules() == null) {
            return null;
        }
        BannerPlacement bannerPlacement = mBannerPlacements.get(addApptrId.getPlacement());
        if (bannerPlacement == null) {
            bannerPlacement = new BannerPlacement(mContext, addApptrId.getPlacement(), Arrays.asList(addApptrId.getRules()));
            mBannerPlacements.put(addApptrId.getPlacement(), bannerPlacement);
        }
        return bannerPlacement;
    }

    /**
     * Readies the page's placement for loading: one made after the activity in front started has
     * not seen it, so it is handed that activity.
     */
    public void prepareAd(String category, int position) {
        BannerPlacement bannerPlacement = getBannerPlacement(category, position);
        if (bannerPlacement != null && bannerPlacement.front.activity == null) {
            bannerPlacement.front.activity = mFront.activity;
        }
    }
}
