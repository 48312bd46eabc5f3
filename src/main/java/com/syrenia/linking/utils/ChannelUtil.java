/*
 * Looks up one meta-data value on this app's application entry by key and returns it as text.
 */
package com.syrenia.linking.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the channel name given in the manifest's application meta-data.
 */
public class ChannelUtil {
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without a meta-data block the result is an empty string; otherwise String.valueOf
            // turns the value into text, so numbers come back as their digits.
            return info.metaData == null ? "" : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
