/*
 * Wraps the climate challenge SDK behind one shared instance that init creates and getInstance
 * returns. The constructor only keeps the application, app id, endpoints and a notification
 * description. The SDK itself is fetched and configured lazily in getClimateChallenge, and every
 * method that touches the SDK goes through that path. Taking part is a boolean in a private
 * preferences file, and setEnabled writes it before starting or stopping location tracking.
 * showNotification builds a system notification from the same title, text and icon object the SDK
 * was configured with.
 */
package ch.dorvovex.common.climatechallenge;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.fsck.k9.R;

import ch.dorvovex.mail.email.settings.ui.activity.ClimateChallengeSettingsActivity;
import nl.symevan.climatechange.ClimateChallenge;
import nl.symevan.climatechange.ClimateChallengeNotification;

/**
 * The app's side of the climate challenge: whether the user takes part (the SDK tracks the
 * location only then), cellular upload, and the challenge's notification. The SDK is created and
 * configured on first use.
 */
public class ClimateChallengeManager {

    public static final String PREFERENCES = "climate_challenge";
    public static final String KEY_ENABLED = "enabled";
    public static final String CHANNEL_ID = "climate_challenge";
    /**
     * A fixed id, so a second showNotification replaces the notification already shown instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 1;

    public static ClimateChallengeManager sInstance;

    public Application mApplication;
    public String mAppId;
    public String mEndPointWeb;
    public String mEndPointAPI;
    public ClimateChallengeNotification mNotification;
    public ClimateChallenge mClimateChallenge;

    public ClimateChallengeManager(Application application, String appId, String endPointWeb, String endPointAPI) {
        mApplication = application;
        mAppId = appId;
        mEndPointWeb = endPointWeb;
        mEndPointAPI = endPointAPI;
        // Built once and shared: configure receives this object, and showNotification reads its
        // icon, title and subtitle.
        mNotification = new ClimateChallengeNotification(null, application.getString(R.string.scc_notification_title),
                application.getString(R.string.scc_notification_text), R.drawable.ic_climate_challenge_notification);
    }

    /** Null until init has been called. */
    public static ClimateChallengeManager getInstance() {
        return sInstance;
    }

    public static void init(Application application, String appId, String endPointWeb, String endPointAPI) {
        sInstance = new ClimateChallengeManager(application, appId, endPointWeb, endPointAPI);
    }

    public ClimateChallenge getClimateChallenge() {
        // The first call creates and configures the SDK and caches it, so configure runs once per
        // manager and later calls return the cached instance.
        if (mClimateChallenge == null) {
            mClimateChallenge = ClimateChallenge.getInstance(mApplication, mAppId);
            mClimateChallenge.configure(mNotification, mEndPointWeb, mEndPointAPI);
        }
        return mClimateChallenge;
    }

    public boolean isEnabled(Context context) {
        // Defaults to false, so a user who never chose does not take part.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    /** Stores the choice and starts or stops the SDK's location tracking with it. */
    public void setEnabled(Context context, boolean enabled) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isEnabled already sees the new value when tracking starts or stops.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
        if (enabled) {
            getClimateChallenge().startLocationTracking();
        } else {
            getClimateChallenge().stopLocationTracking();
        }
    }

    public boolean isCellularUploadEnabled() {
        return getClimateChallenge().isCellularUploadEnabled();
    }

    public void setCellularUploadEnabled(boolean enabled) {
        getClimateChallenge().setCellularUploadEnabled(enabled);
    }

    /** The SDK reports the permission states from here on. */
    public void onSettingsOpened(FragmentActivity activity) {
        getClimateChallenge().onActivityCreated(activity);
    }

    /** Shows the challenge's notification; a tap opens the settings screen with a close button. */
    public void showNotification() {
        NotificationManager manager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 on. Creating a channel with an existing id does not
        // add a second one, so repeating this on each call is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mApplication.getString(R.string.scc_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // true asks for the close button. NEW_TASK is needed because the activity is started from
        // the application context rather than from an activity.
        Intent intent = ClimateChallengeSettingsActivity.createIntent(mApplication, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent and refreshes its
        // extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(mApplication, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(mApplication, CHANNEL_ID)
                .setSmallIcon(mNotification.getIconResId())
                .setContentTitle(mNotification.getTitle())
                .setContentText(mNotification.getSubtitle())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
