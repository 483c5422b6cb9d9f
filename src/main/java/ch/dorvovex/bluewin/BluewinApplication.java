package ch.dorvovex.bluewin;

import android.app.Application;

import com.yc.utils.common.Logger2;

import ch.dorvovex.bluewin.ad.melsadex.MelsadexManager;
import ch.dorvovex.common.AppContextHolder;
import ch.dorvovex.common.ad.AdManager;
import ch.dorvovex.common.climatechallenge.ClimateChallengeManager;
import ch.dorvovex.common.configuration.admeira.AdmeiraConfigAPI;
import ch.dorvovex.common.configuration.admeira.AdmeiraConfigHandler;
import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Application: sets the app-wide holders before any screen starts.
 */
public class BluewinApplication extends Application {

    /** The Admeira config server (a plain default; the code named none). */
    public static final String ADMEIRA_SERVER = "https://admeira.example/";
    /** Setting: this system property, when set, replaces ADMEIRA_SERVER; runs and tests point it at a local stand-in. */
    public static final String ADMEIRA_SERVER_PROPERTY = "admeira.server";
    public static final String ADMEIRA_CONFIG_PATH = "config/android.json";
    /** The climate challenge's app id, web app and API (plain defaults; the code named none). */
    public static final String CLIMATE_CHALLENGE_APP_ID = "bluewin";
    public static final String CLIMATE_CHALLENGE_WEB = "https://climatechallenge.example/";
    public static final String CLIMATE_CHALLENGE_API = "https://api.climatechallenge.example/";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.instance = this;
        MelsadexManager.init(this);
        AdManager.init(this);
        loadAdmeiraConfig(config -> {
            MelsadexManager.getInstance().handleConfig(config);
            AdManager.getInstance().handleConfig(config);
        });
        ClimateChallengeManager.init(this, CLIMATE_CHALLENGE_APP_ID, CLIMATE_CHALLENGE_WEB, CLIMATE_CHALLENGE_API);
    }

    /** Loads the Admeira config in the background and hands it to the handler. */
    private void loadAdmeiraConfig(final AdmeiraConfigHandler handler) {
        AdmeiraConfigAPI api = new Retrofit.Builder()
                .baseUrl(System.getProperty(ADMEIRA_SERVER_PROPERTY, ADMEIRA_SERVER))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(AdmeiraConfigAPI.class);
        api.loadConfig(ADMEIRA_CONFIG_PATH).enqueue(new Callback<AdmeiraConfig>() {
            @Override
            public void onResponse(Call<AdmeiraConfig> call, Response<AdmeiraConfig> response) {
                if (response.isSuccessful() && response.body() != null) {
                    handler.handleConfig(response.body());
                } else {
                    Logger2.error(MelsadexManager.TAG, "Admeira config not loaded: HTTP " + response.code(), null);
                }
            }

            @Override
            public void onFailure(Call<AdmeiraConfig> call, Throwable t) {
                Logger2.error(MelsadexManager.TAG, "Admeira config not loaded", t);
            }
        });
    }
}
