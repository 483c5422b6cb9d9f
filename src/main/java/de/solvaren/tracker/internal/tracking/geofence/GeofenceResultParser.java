package de.solvaren.tracker.internal.tracking.geofence;

import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;

/**
 * Reads the GeofencingEvent that geofencing puts in its broadcast.
 */
public class GeofenceResultParser {

  public GeofencingEvent fromIntent(Intent intent) {
    return GeofencingEvent.fromIntent(intent);
  }
}
