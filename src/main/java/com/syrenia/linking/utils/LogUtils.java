/*
 * Supplies formatMessage, whose result the other utilities pass to Log.d as message text.
 */
package com.syrenia.linking.utils;

import java.security.Provider;

/**
 * LoG 统一管理
 */
public class LogUtils {
    private static final String TAG = Provider.class.getSimpleName();

    public static String formatMessage(String message){
        return "";
    }
}
