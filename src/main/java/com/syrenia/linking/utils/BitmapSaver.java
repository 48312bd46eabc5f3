/*
 * Static helpers with no state; saving creates any missing parent folders before it writes.
 */
package com.syrenia.linking.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a PNG file and reads it back.
 */
public class BitmapSaver {
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        // A null bitmap writes nothing and leaves any existing file at the path as it is.
        if (bitmap == null) return;
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public static Bitmap readBitmap(String path) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
