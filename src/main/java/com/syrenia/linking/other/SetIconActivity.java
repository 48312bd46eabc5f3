/*
 * Wraps the intents for picking an album image and for the system crop activity, each started for
 * a result under its own request code, and resolves a picked Uri to a file path. Every crop asks
 * for a square 300 by 300 JPEG written to an output Uri instead of returned as data in the result.
 */
package com.syrenia.linking.other;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.syrenia.linking.base.NetActivity;

import java.io.File;

/**
 * Base of the screen that sets the user's icon: picks a picture from the album and has it cropped
 * square into iconDir; the subclass handles the results (20 pick and crop, 30 and 40 crop, 50 pick).
 */
public class SetIconActivity extends NetActivity {
    /**
     * Static, so the path is worked out once when the class loads.
     */
    public static String iconDir = Environment.getExternalStorageDirectory().getPath() + "/linking/icon/";
    protected String pickedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates iconDir and any missing parents before a crop writes there; the result of mkdirs
        // is ignored.
        new File(iconDir).mkdirs();
    }

    public void openAlbum() {
        // A plain pick with no crop, answered under request code 50.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 50);
    }

    public void openAlbumLegacy(String fileName) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The picker is asked to crop as well, writing fileName inside iconDir.
        startActivityForResult(withCrop(intent, Uri.fromFile(new File(iconDir, fileName))), 20);
    }

    public void cropToFile(Uri uri, String fileName) {
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(withCrop(intent, Uri.fromFile(new File(iconDir, fileName))), 30);
    }

    public void cropPhoto(Uri uri) {
        // Output is the input Uri itself, so the cropped image replaces the source.
        startActivityForResult(withCrop(new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*"), uri), 40);
    }

    private Intent withCrop(Intent intent, Uri output) {
        return intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 300).putExtra("outputY", 300).putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, output).putExtra("outputFormat", "JPEG");
    }

    public String getPathFromUri(Context context, Uri uri) {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Any other Uri is queried for the DATA column; null comes back when the query fails or
        // finds no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
