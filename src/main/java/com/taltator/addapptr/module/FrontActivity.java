package com.taltator.addapptr.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the activity in front: the one created or resumed last and not destroyed since.
 */
public class FrontActivity implements Application.ActivityLifecycleCallbacks {

    public Activity activity;

    /**
     * Starts with the context when it is an activity, and follows the app's activities from now on.
     */
    public static FrontActivity follow(Context context) {
        FrontActivity front = new FrontActivity();
        if (context instanceof Activity) {
            front.activity = (Activity) context;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(front);
        return front;
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        activity = created;
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        activity = resumed;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (activity == destroyed) {
            activity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }
}
