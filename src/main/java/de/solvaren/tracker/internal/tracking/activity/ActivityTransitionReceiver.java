/*
 * Turns broadcasts carrying the library's activity-transition action into ActivityTransitionEvents
 * and passes each one to the event dispatcher.
 */
package de.solvaren.tracker.internal.tracking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionResult;

import de.solvaren.tracker.impl.di.Injector;
import de.solvaren.tracker.impl.dispatch.EventDispatcher;
import de.solvaren.tracker.impl.events.ActivityTransitionEvent;

import javax.inject.Inject;

/**
 * Listens for activity-recognized events, checks if they should be forwarded and forwards them.
 */
public final class ActivityTransitionReceiver extends BroadcastReceiver {

  @Inject public ActivityTransitionParser transitionParser;
  @Inject public EventDispatcher eventDispatcher;

  @Override public void onReceive(Context context, Intent intent) {
    // Null intents, null actions and any other action are dropped before injection, so the
    // injected fields are only used after being set.
    if (intent != null && intent.getAction() != null && intent.getAction()
        .equals("de.solvaren.tracker.action.ACTIVITY_TRANSITION")) {
      Injector.getComponent().inject(this);

      // Intents without a transition result are skipped, so extractResult is only called when a
      // result is present.
      if (transitionParser.hasResult(intent)) {
        ActivityTransitionResult activityTransitionResult = transitionParser.extractResult(intent);
        ActivityTransitionEvent event = new ActivityTransitionEvent(activityTransitionResult);
        eventDispatcher.dispatch(event);
      }
    }
  }
}
