/*
 * Checks whether a file exists at an absolute path, and deletes a file given by a path relative to
 * external storage.
 */
package com.syrenia.linking.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static boolean fileExists(String filePath) {
        // An empty path gives false without touching the file system, and a null path throws.
        if(!filePath.equals("")){
            File checkFile = new File(filePath);
            return checkFile.exists();
        }else{
            return false;
        }
    }
    public static boolean deleteFile(String filePath){
        boolean isDelete = false;
        SecurityManager checker = new SecurityManager();
        if (!filePath.equals("")) {
            File path = Environment.getExternalStorageDirectory();
            // filePath is appended to the external storage root as text, so it must start with
            // "/", e.g. "/linking/a.apk".
            File file = new File(path.toString() + filePath);

            checker.checkDelete(file.toString());

            // Only regular files are deleted; directories and missing paths return false.
            if (file.isFile()) {

                try {
                    file.delete();
                    isDelete = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return false;
        }
        return isDelete;
    }
}
