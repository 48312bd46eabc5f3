/*
 * Asks the launcher to add a home-screen shortcut once per install, tracking that in the setting
 * preferences.
 */
package com.syrenia.linking.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.syrenia.linking.R;

public class ShortcutUtils {

    public static void createShortcut(Context context) {
        // The flag is set right after sending, whatever the launcher does with the broadcast, so
        // the request is not repeated.
        if (!SharedPrefs.getBoolean2(context, "setting", "isCreateShortcut3")) {
            context.sendBroadcast(createShortcutIntent(context));
            SharedPrefs.putBoolean2(context, "setting", "isCreateShortcut3", true);
        }
    }

    public static Intent createShortcutIntent(Context context) {
        Intent shortcutIntent = new Intent();
        // The shortcut opens the class of the context passed in, so the caller's class decides
        // which activity it launches.
        shortcutIntent.setClass(context, context.getClass());
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // duplicate=false asks the launcher not to add a second shortcut with the same name.
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        return addShortcutIntent;
    }
}
