/*
 * Builds the shared-element pairs for a scene transition: the optional status bar background, the
 * navigation bar background, then the caller's own pairs. Each system bar is looked up in the
 * window's decor view and added under its own transition name.
 */
package com.syrenia.linking.component;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared-element participants for a screen change: the given pairs, plus the status and
 * navigation bar backgrounds so that they don't flicker.
 */
public class TransitionHelper {
    /**
     * Allowed here because the method is static and only reads the others array.
     */
    @SafeVarargs
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar, Pair<View, String>... others) {
        View decor = activity.getWindow().getDecorView();
        List<Pair<View, String>> participants = new ArrayList<>();
        if (includeStatusBar) {
            View statusBar = decor.findViewById(android.R.id.statusBarBackground);
            // A bar that isn't found, as in a window without one, is skipped.
            if (statusBar != null) participants.add(new Pair<>(statusBar, statusBar.getTransitionName()));
        }
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);
        if (navBar != null) participants.add(new Pair<>(navBar, navBar.getTransitionName()));
        participants.addAll(Arrays.asList(others));
        // System bars come first, then the caller's pairs in the order given.
        return participants.toArray(new Pair[participants.size()]);
    }
}
