/*
 * Clamps a level to 1–5, returning 0 for anything else, and reads the stored IMEI string from the
 * start preferences, which gives an empty string if it is unset.
 */
package com.syrenia.linking.utils;

import android.content.Context;

public class DeviceUtils {

    public static int validLevel(int level){
        int validLevel = 0;
        switch (level){
            case 1:validLevel=1;
                break;
            case 2:validLevel=2;
                break;
            case 3:validLevel=3;
                break;
            case 4:validLevel=4;
                break;
            case 5:validLevel=5;
                break;
        }
        return validLevel;
    }

    public static String getImei(Context context) {
        return SharedPrefs.getString2(context, "start", "IMEI");
    }
}
