/*
 * Converts geofence broadcasts into GeofenceEvents. The intent is parsed into a GeofencingEvent;
 * an error is only logged. Otherwise one GeofenceTrigger is built per triggering geofence, all
 * sharing one timestamp, transition reason and triggering coordinates, and the event is
 * dispatched. transitionToReason maps the platform transition constants to reasons and rejects any
 * other value.
 */
package de.solvaren.tracker.internal.tracking.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.solvaren.tracker.impl.common.time.Clock;
import de.solvaren.tracker.impl.di.Injector;
import de.solvaren.tracker.impl.dispatch.EventDispatcher;
import de.solvaren.tracker.impl.events.GeofenceEvent;
import de.solvaren.tracker.impl.logging.Logger;
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public final class GeofenceScannerReceiver extends BroadcastReceiver {

  @Inject public GeofenceResultParser geofenceParser;
  @Inject public EventDispatcher eventDispatcher;
  @Inject public Clock clock;
  @Inject public Logger logger;

  @Override public void onReceive(Context context, Intent intent) {
    if (intent != null && intent.getAction() != null && intent.getAction()
        .equals("de.solvaren.tracker.action.GEOFENCE_TRIGGERED")) {
      Injector.getComponent().inject(this);

      GeofencingEvent geofencingEvent = geofenceParser.fromIntent(intent);
      // An error event is logged with its numeric code, and nothing is dispatched.
      if (geofencingEvent.hasError()) {
        String errorMessage = String.format(Locale.getDefault(), "GeofencingEvent error code: %d",
            geofencingEvent.getErrorCode());
        logger.log(Logger.LogCategory.GEOFENCE, errorMessage);
      } else {
        // The receipt time from the injected clock, not the location's own time, becomes
        // trackedAtMs of every trigger.
        GeofenceEvent event = buildGeofenceEvent(geofencingEvent, clock.now());
        eventDispatcher.dispatch(event);
      }
    }
  }

  /**
   * For example, two geofences entered together yield two triggers that differ only in request id,
   * with the same time, ENTER reason, latitude and longitude.
   */
  public final GeofenceEvent buildGeofenceEvent(GeofencingEvent geofencingEvent, long trackedAtMs) {
    // Location that triggered the geofence transition
    Location location = geofencingEvent.getTriggeringLocation();

    List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
    // The reason is resolved once for the whole event, so an unknown transition throws before any
    // trigger is built.
    GeofenceTrigger.Reason reason = transitionToReason(geofencingEvent.getGeofenceTransition());

    List<GeofenceTrigger> triggers = new ArrayList<>();
    for (Geofence geofence : triggeringGeofences) {
      String id = geofence.getRequestId();
      GeofenceTrigger trigger =
          new GeofenceTrigger(trackedAtMs, id, reason, location.getLatitude(),
              location.getLongitude(), null);
      triggers.add(trigger);
    }

    // An empty triggering list yields an event with no triggers.
    return new GeofenceEvent(triggers);
  }

  public final GeofenceTrigger.Reason transitionToReason(int transition) {
    switch (transition) {
      case Geofence.GEOFENCE_TRANSITION_ENTER:
        return GeofenceTrigger.Reason.ENTER;
      case Geofence.GEOFENCE_TRANSITION_EXIT:
        return GeofenceTrigger.Reason.EXIT;
      case Geofence.GEOFENCE_TRANSITION_DWELL:
        return GeofenceTrigger.Reason.DWELL;
      default:
        // Unmapped values throw IllegalArgumentException, which propagates out of onReceive
        // through buildGeofenceEvent.
        throw new IllegalArgumentException("Invalid geofence transition id");
    }
  }
}
