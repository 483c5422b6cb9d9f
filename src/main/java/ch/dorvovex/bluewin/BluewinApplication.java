package ch.dorvovex.bluewin;

import android.app.Application;

import ch.dorvovex.common.AppContextHolder;

/**
 * The app's Application: sets the app-wide holders before any screen starts.
 */
public class BluewinApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.instance = this;
    }
}
