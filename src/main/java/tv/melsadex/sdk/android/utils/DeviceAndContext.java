/*
 * Reads facts about the host app and the device from the Context and the platform and returns each
 * as a string. The app version and the build come from one PackageInfo lookup, which falls back to
 * "" if the package can't be found. The battery level, carrier, country, network type and user
 * agent each query a system service or a broadcast on every call. Nothing is cached and no state
 * is shared between calls, so any method can be called alone and in any order.
 */
package tv.melsadex.sdk.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * What the SDK tells about the app and the device. Every text is "" when the value is unknown.
 */
public class DeviceAndContext {

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // loadLabel gives the label from the app's manifest, or a name from the package manager
        // when the app has no label.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppBuild(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the integer build number, so build 42 becomes "42".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The battery charge in percent. */
    public static String getBatteryLevelPerc(Context context) {
        // Passing a null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED broadcast, or null if none has been sent yet.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the level to a percentage with integer division; for example, level 45 with scale
        // 50 gives 4500 / 50 = "90". A missing level (-1) or a scale of 0 or below gives "", which
        // also avoids dividing by zero.
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }

    public static String getCarrier(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The SIM's country, else the locale's. */
    public static String getCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        // The SIM's ISO code is upper-cased so that it has the same form as the locale's country
        // code. The fallback is used when there is no telephony service or no SIM.
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.US);
    }

    /** Where the SDK runs: in an app. */
    public static String getEnv() {
        return "app";
    }

    /** "tablet" from 600dp of smallest width on, else "phone". */
    public static String getDeviceFamily(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    public static String getLocale(Context context) {
        // The context is not used; the tag comes from the JVM default locale, for example "de-CH".
        return Locale.getDefault().toLanguageTag();
    }

    /** "wifi", "cellular", "ethernet", "other", or "none" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // A network that is reported but not connected also counts as "none".
        if (network == null || !network.isConnected()) {
            return "none";
        }
        switch (network.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "cellular";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    public static String getOS() {
        return "android";
    }

    /** The API level, e.g. "34". */
    public static String getPlatformVersion(Context context) {
        // The context is not used.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getUserAgent(Context context) {
        try {
            // WebSettings.getDefaultUserAgent can throw a RuntimeException, for example when no
            // WebView provider is available. The fallback is the JVM's "http.agent" property, or
            // "" if that property is not set.
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package info only, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
