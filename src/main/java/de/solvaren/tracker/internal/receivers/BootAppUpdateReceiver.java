/*
 * Reacts to device boot and app-update broadcasts. It matches the action against a fixed list and,
 * on a match, asks the tracking controller to toggle standby with reason RESTART.
 */
package de.solvaren.tracker.internal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.solvaren.tracker.impl.control.TrackingController;
import de.solvaren.tracker.impl.di.Injector;
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Triggered when the phone is (re)booted or when the app package is replaced.
 * Notifies the tracking controller with a restart reason.
 */
public final class BootAppUpdateReceiver extends BroadcastReceiver {

  @Inject public TrackingController trackingController;

  @Override public void onReceive(Context context, Intent intent) {
    // Null intents, null actions and unlisted actions are ignored, so injection happens only for
    // relevant broadcasts.
    if (intent != null && intent.getAction() != null
        && getBootActions().contains(intent.getAction())) {
      // trackingController stays null until this injection, so it must come before the controller
      // call.
      Injector.getComponent().inject(this);
      trackingController.toggleStandby(ToggleStandby.Reason.RESTART);
    }
  }

  /**
   * Builds a new list on each call: the standard boot action, two quick-boot power-on actions and
   * the package-replaced action.
   */
  public final List<String> getBootActions() {
    List<String> actions = new ArrayList<>();
    actions.add(Intent.ACTION_BOOT_COMPLETED);
    actions.add("android.intent.action.QUICKBOOT_POWERON");
    actions.add("com.htc.intent.action.QUICKBOOT_POWERON");
    actions.add(Intent.ACTION_MY_PACKAGE_REPLACED);
    return actions;
  }
}
