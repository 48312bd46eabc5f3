/*
 * Measures and clears the app's cached data. This covers the internal and external cache
 * directories, the update packages and crash logs under the external "linking" folder, Glide's
 * caches and stored preferences. getCacheSize sums folder sizes with getFolderSize and formats the
 * total with formatSize. clearCache deletes the cache directories with deleteRecursive and sets
 * SettingFragment.cacheCleared.
 */
package com.syrenia.linking.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.syrenia.linking.other.SettingFragment;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

    /**
     * 获取目录文件大小
     *
     * @param dir dir
     * @return dir `s size
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            if (files == null) {
                //"dir" is not a directory or can not be read.
                return size;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Recursion adds the sizes of nested folders, so the result is the total bytes
                    // of all files below dir; an exception stops the walk and returns what was
                    // counted so far.
                    size = size + getFolderSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 格式化单位
     *
     * @param size size in byte
     * @return string of size
     */
    public static String formatSize(double size) {
        // Each unit is 1024 of the one below; under 1024 bytes the result is "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the decimal as printed, and two places with
            // half-up rounding give e.g. 1536 bytes, then 1.5 KB, then "1.50KB".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Reached only at one terabyte or more, e.g. 1.5 TB prints "1.50TB".
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }


    /**
     * 清除奔溃日志
     */
    public static void clearCrashLogs() {
        DbCleaner.deleteFolder(new File("/sdcard/linking/crash/"));
    }

    /**
     * 清除Glide 缓存
     *
     * @param context context
     */
    public static void clearGlideCache(final Context context) {
        // Glide needs clearDiskCache off the main thread, hence the new thread, while clearMemory
        // runs on the calling thread, which must be the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
        Glide.get(context).clearMemory();
    }

    /**
     * 清楚SP 保存的数据
     *
     * @param context con
     */
    public static void clearPreferences(Context context) {
        // Clears the "offSet" and "userInfo" preference files and resets the "haveicon" flag in
        // "setting".
        SharedPrefs.clear2(context, "offSet");
        SharedPrefs.clear2(context, "userInfo");
        SharedPrefs.putBoolean2(context, "setting", "haveicon", false);
    }

    //彻底删除文件夹
    static boolean deleteRecursive(File path) {
        // Children are deleted first because File.delete removes a directory only once it is
        // empty; the first failure stops the walk and returns false.
        if (path != null && path.isDirectory()) {
            String[] childrenFilenames = path.list();
            //然后一个个的删除
            for (int i = 0; i < childrenFilenames.length; i++) {
                File childFile = new File(path, childrenFilenames[i]);
                if (childFile != null) {
                    if (!deleteRecursive(childFile)) {
                        return false;
                    }
                }
            }
        }
        return path.delete();
    }

    /**
     * 获取可以清除的数据的大小
     *
     * @param context con
     * @return size
     */
    public static String getCacheSize(Context context) {
        long cacheSize = 0;
        long updateSize = 0;
        long crashSize = 0;
        //应用专属缓存
        File internalFile = context.getCacheDir();
        cacheSize += FileUtils.getFolderSize(internalFile);

        //升级包
        File updateApkDir = new File(Environment.getExternalStorageDirectory().getPath() + "/linking/Update/");
        updateSize += FileUtils.getFolderSize(updateApkDir);

        //Crash文件
        File crashDir = new File(Environment.getExternalStorageDirectory().getPath() + "/linking/crash");
        crashSize += FileUtils.getFolderSize(crashDir);

        //检查SD卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            //外部存储的cache 文件
            File externalFile =
                    context.getExternalCacheDir();
            // The external cache and the second update folder are added only while external
            // storage is mounted.
            cacheSize += getFolderSize(externalFile);

            updateApkDir = new File(Environment.getExternalStorageDirectory().getPath() + "/linking/update/");
            updateSize += FileUtils.getFolderSize(updateApkDir);

            crashDir = new File(Environment.getExternalStorageDirectory().getPath() + "/linking/crash");
            crashSize = FileUtils.getFolderSize(crashDir);
        }

        return formatSize(cacheSize + updateSize + crashSize);
    }


    /**
     * 各种各样的要清除的Cache
     *
     * @param context con
     */
    public static void clearCache(Context context) {
        //删除应用专属缓存

        File internalFile = context.getCacheDir();
        // The cache directory itself is removed along with its contents.
        deleteRecursive(internalFile);

        //检查SD卡是否存在

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //删除外部存储的cache 文件
            File externalFile =
                    context.getExternalCacheDir();
            deleteRecursive(externalFile);
        }
        SettingFragment.cacheCleared = true;
    }


}
