/*
 * Holds one shared manager, made by init from the application context, which keeps the last config
 * passed to handleConfig and resolves Melsadex ids from it. getInstance returns null until init
 * has run.
 */
package ch.dorvovex.bluewin.ad.melsadex;

import android.content.Context;

import ch.dorvovex.common.configuration.admeira.AdmeiraConfigHandler;
import ch.dorvovex.common.configuration.admeira.AdmeiraUrls;
import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;
import ch.dorvovex.common.crashreporter.CrashReporter;

/**
 * Keeps the latest Admeira config received through handleConfig and resolves Melsadex ids from it.
 */
public class MelsadexManager implements AdmeiraConfigHandler
{

    public static final String TAG = "MelsadexManager";

    public static MelsadexManager sInstance;
    public Context mContext;
    public AdmeiraConfig mAdmeiraConfig;

    /**
     * Never thrown here; built only to be logged to the crash reporter when an id is requested
     * before any config.
     */
    public static class AdmeiraConfigNotLoadedException extends Exception {
        public AdmeiraConfigNotLoadedException(String msg) {
            super(msg);
        }
    }

    public MelsadexManager(Context context)
    {
        mContext = context;
    }

    /**
     * Returns an instance of MelsadexManager
     *
     * @return MelsadexManager
     */
    public static MelsadexManager getInstance()
    {
        return sInstance;
    }

    /**
     * Initializes the shared instance
     *
     * @param context Context of the application initializing Melsadex
     */
    public static void init(Context context)
    {
        sInstance = new MelsadexManager(context.getApplicationContext());
    }

    public String getMelsadexId(String place)
    {
        // Before any config arrives the lookup is logged, not thrown, and null is returned, so
        // callers must handle a null id.
        if (mAdmeiraConfig == null) {
            String msg = "Admeira config not loaded, url=" + place;
            CrashReporter.logException(new AdmeiraConfigNotLoadedException(msg));
            return null;
        }
        return AdmeiraUrls.getMelsadexId(mContext, mAdmeiraConfig, place);
    }

    @Override
    public void handleConfig(AdmeiraConfig config)
    {
        // Each call replaces the stored config; the latest one is used for every later lookup.
        mAdmeiraConfig = config;
    }
}
