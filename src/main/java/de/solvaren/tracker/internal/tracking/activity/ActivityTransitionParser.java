package de.solvaren.tracker.internal.tracking.activity;

import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionResult;

/**
 * Reads the ActivityTransitionResult that activity recognition puts in its broadcast.
 */
public class ActivityTransitionParser {

  public boolean hasResult(Intent intent) {
    return ActivityTransitionResult.hasResult(intent);
  }

  public ActivityTransitionResult extractResult(Intent intent) {
    return ActivityTransitionResult.extractResult(intent);
  }
}
