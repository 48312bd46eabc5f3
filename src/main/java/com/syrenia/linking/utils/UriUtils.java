/*
 * Builds a Uri for a file that another app can open, choosing the form by Android version.
 */
package com.syrenia.linking.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * UriUtils 版本适配
 */
public class UriUtils {
    /**
     * Android 7.0 应用间共享文件,使用FileProvider
     *
     * @param context c
     * @param file    f
     * @return ur
     */
    public static Uri getUriForFile(Context context, File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 on, file URIs may not be passed to other apps, so a FileProvider
            // content URI is used; the authority must match the provider declared in the manifest.
            fileUri = FileProvider.getUriForFile(context, "com.syrenia.linking.provider", file);
        } else {
            // Older versions accept a plain file URI.
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
