/*
 * Starts an activity with a scene transition built from one view and its transition name, so that
 * view animates across from the current screen to the new one.
 */
package com.syrenia.linking.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

/**
 * Starts a screen with one view shared between the two screens.
 */
public class ActivityTransition {
    public static void startWithSharedElement(Activity activity, Intent intent, Pair<View, String> sharedElement) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
