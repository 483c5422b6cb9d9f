/*
 * Ignores the intent's contents and asks the ClimateChallengeManager singleton to show its
 * notification on every broadcast received.
 */
package ch.dorvovex.common.climatechallenge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClimateChallengeNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ClimateChallengeManager.getInstance().showNotification();
    }
}
