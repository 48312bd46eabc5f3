package com.syrenia.linking.utils;

import android.content.Context;

import java.io.File;

/**
 * Deletes the app's databases, its internal cache and given files or folders.
 */
public class DbCleaner {
    public static void clearDatabase(Context context) {
        context.deleteDatabase("book_info");
        context.deleteDatabase("competitiveDbName");
        context.deleteDatabase("bookstore1_book_info");   // the other version's store (syrenia/util/db/DbHelper)
    }

    public static void cleanInternalCache(Context context) {
        deleteFolder(context.getCacheDir());
    }

    public static void deleteFolder(File file) {
        if (file.exists()) {
            FileUtils.deleteRecursive(file);
        }
    }
}
