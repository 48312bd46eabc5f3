/*
 * Small package-manager helpers check whether a package is installed and read this app's version
 * name; a third helper closes an activity.
 */
package com.syrenia.linking.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class AppUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Finishes the screen, running its shared-element return transition where it has one. */
    public static void closeActivity(Activity activity) {
        ActivityCompat.finishAfterTransition(activity);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a version name that could not be read.
            return "";
        }
    }
}
