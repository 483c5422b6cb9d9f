package ch.dorvovex.common.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's language: the one last set, else the device's.
 */
public class LanguageManager {

    public static final String PREFERENCE_KEY = "app_language";

    private static LanguageManager instance;

    public final Context context;

    public LanguageManager(Context context) {
        this.context = context;
    }

    public static synchronized LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getLanguage() {
        return getLanguage(context);
    }

    /**
     * The language code, e.g. "de".
     */
    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREFERENCE_KEY, Locale.getDefault().getLanguage());
    }

    /**
     * Keeps the language and applies it to the context's resources.
     */
    @SuppressWarnings("deprecation")
    public static void setLanguage(String language, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFERENCE_KEY, language).apply();
        // The device locale is kept when it has the language, so its country formats stay.
        Locale locale = language.equals(Locale.getDefault().getLanguage()) ? Locale.getDefault() : new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
