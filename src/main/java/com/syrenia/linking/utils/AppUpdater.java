/*
 * Checks the server for a newer build, offers it in a dialog, downloads the APK on a worker thread
 * and passes it to the system installer. Each constructor sends the version request at once. The
 * answer comes back through responseSuccess, which routes it by request code to parseUpdateInfo
 * and then to showUpdateDialog. Pressing update stores the URL and version name, starts
 * downloadRunnable and shows the progress dialog. The worker writes shared fields (paths, sizes,
 * progress) and posts codes 0, 1 and 2 to progressHandler, which updates or dismisses the dialog
 * and starts installApk.
 */
package com.syrenia.linking.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater implements ResponseCallback {
    private HttpRequester requester;
    //用来标识id判断是哪一个请求
    int updateRequestCode = 77;

    private Activity activity;
    /**
     * Server version code of the offer last built; it is saved to preferences when the user
     * ignores an optional update, so later silent checks skip that build.
     */
    private int newVersionCode;


    private ProgressDialog progressDialog;
    /**
     * Filled in by the download thread and read by installApk and progressHandler; apkPath stays
     * empty when external storage is not mounted, and the worker reports that as code 0.
     */
    private String saveDir = "";
    private String apkPath = "";
    private String tmpPath = "";
    private String downloadedSize = "";
    private String totalSize = "";
    /**
     * Percent of bytes downloaded, computed on the worker and drawn when progressHandler gets
     * message 1.
     */
    private int progress;
    private Thread updateThread;
    /**
     * Checked after each chunk is written; when true, the copy loop stops and closes the streams
     * without renaming the temp file.
     */
    boolean cancelled = false;
    /**
     * Set from the server's must flag in showUpdateDialog; when true, the back-key listener leaves
     * the progress dialog open.
     */
    private boolean forceUpdate = false;
    private String downloadUrl;
    private String version;
    private Context context;
    /**
     * When true, no up-to-date toast is shown, and versions the user ignored are not offered
     * again.
     */
    private boolean silentCheck;


    /**
     * Starts the version request immediately; silentCheck stays false, so an up-to-date result is
     * reported with a toast.
     */
    public AppUpdater(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        requester = new VolleyHttpRequester(this);
        progressDialog = new ProgressDialog(context);
        requestUpdateInfo(activity);
    }

    /**
     * Same as the two-argument form, but lets background checks suppress the up-to-date toast and
     * skip ignored versions.
     */
    public AppUpdater(Context context, Activity activity, boolean silentCheck) {
        this.context = context;
        this.activity = activity;
        this.silentCheck = silentCheck;
        requester = new VolleyHttpRequester(this);
        progressDialog = new ProgressDialog(context);
        requestUpdateInfo(activity);
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails; showUpdateDialog
     * compares server codes against this value.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        Log.d("update",LogUtils.formatMessage(""));
        PackageManager manager = context.getPackageManager();
        try {
            versionCode = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Handler() binds to the Looper of the thread that builds the AppUpdater, so the worker's
     * messages are handled there: 0 means no storage, 1 means progress, 2 means the file is
     * complete.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    CustomToast.showToast(context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT);
                    break;
                // 更新进度
                case 1:
                    // Reads the progress and size strings that the worker wrote just before
                    // sending this message.
                    progressDialog.setProgress(progress);
                    progressDialog.setMessage("已下载" + downloadedSize + "/" + totalSize);
                    break;
                // 下载完毕
                case 2:
                    progressDialog.dismiss();
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the offer dialog and decides whether to show it. A forced offer appears whenever
     * version_code exceeds the installed code, and can only be answered by updating or by
     * finishing the activity. An optional offer on a silent check also needs version_code above
     * the stored now_version, which starts at the installed code and is raised when the user
     * ignores an offer. Example: installed 10, ignored 12, server 12: a silent check shows
     * nothing, while a manual check shows the dialog.
     */
    private void showUpdateDialog(int version_code, String version_name, String isForce, String intro, final String url) {
        Log.d("update",LogUtils.formatMessage(""));
        newVersionCode = version_code;
        if (isForce.equals("1")) {
            forceUpdate = true;
        } else {
            forceUpdate = false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("有新版本V" + version_name);
        builder.setMessage(intro);
        builder.setPositiveButton("更新",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The worker reads both values to build the file name and open the connection, so
                // they are stored before it starts.
                downloadUrl = url;
                setVersion(version_name);
                startDownload();
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        if (isForce.equals("1")) {
            builder.setCancelable(false);
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                    dialog.dismiss();
                }
            });
        } else {
            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Remembering the ignored code makes later silent checks skip this version and
                    // any version that is not newer.
                    SharedPrefs.putInt2(context, "userInfo", "now_version", newVersionCode);
                    dialog.dismiss();
                }
            });
        }
        if (isForce.equals("1")) {
            if (version_code > getVersionCode(context)) {
                builder.show();
            } else {
                if (!silentCheck) CustomToast.showToast(context, "当前已是最新版", Toast.LENGTH_SHORT);
            }
        } else {
            // A stored 0 means nothing has been saved yet, so the installed code becomes the
            // baseline.
            if (SharedPrefs.getInt2(context, "userInfo", "now_version")==0) {
                SharedPrefs.putInt2(context, "userInfo", "now_version", getVersionCode(context));
            }
            if (version_code > SharedPrefs.getInt2(context, "userInfo", "now_version") && version_code > getVersionCode(context)) {
                builder.show();
            } else {
                if (!silentCheck) {
                    if (version_code > getVersionCode(context)) {
                        builder.show();
                    } else {
                        CustomToast.showToast(context, "当前已是最新版", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Sends the version request tagged with updateRequestCode; the answer arrives through
     * responseSuccess.
     */
    private void requestUpdateInfo(Activity activity) {
        Log.d("update", LogUtils.formatMessage(ServerUrls.updateEditionUrl+"&channel="+ ChannelUtil.getMetaData(activity,"TALK_DATA")));
        requester.requestJson(ServerUrls.updateEditionUrl,updateRequestCode);
    }


    /**
     * Acts only when error is "0". The msg object must hold version_code, version_name, must,
     * intro and url. version_code goes through Integer.decode, so a leading 0 is read as octal. A
     * missing key throws JSONException, which is only logged. The must flag is saved under
     * start/must_update after the dialog has been built.
     */
    private void parseUpdateInfo(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("error").equals("0")) {
                JSONObject msgObj = (JSONObject) jsonObject.get("msg");
                showUpdateDialog(Integer.decode(msgObj.getString("version_code")), msgObj.getString("version_name"), msgObj.getString("must"), msgObj.getString("intro"), msgObj.getString("url"));
                SharedPrefs.putString2(context, "start", "must_update", msgObj.getString("must"));
                Log.d("update", LogUtils.formatMessage(""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The back-key listener returns false, so the dialog's default back handling still runs;
     * dismissing the dialog does not stop the download thread.
     */
    private void showDownloadDialog() {
        Log.d("update",LogUtils.formatMessage(""));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.show();
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按返回键时，非强制更新则关闭对话框
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!forceUpdate) dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Each call runs downloadRunnable on a new thread.
     */
    private void startDownload() {
        Log.d("update",LogUtils.formatMessage(""));
        updateThread = new Thread(downloadRunnable);
        updateThread.start();
    }

    /**
     * Works out paths under external storage. It then either installs an APK already saved for
     * this version, or streams the URL into a .tmp file in 1 KB reads and posts progress after
     * each read. The temp file is renamed to the .apk name only when the stream ends, so only a
     * fully read download gets that name. Example: version 2.1 gives Update2.1.tmp, then
     * Update2.1.apk in linking/Update. I/O errors are only logged.
     */
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url;
                String apkName = "Update" + getVersion() + ".apk";
                String tmpApk = "Update" + getVersion() + ".tmp";
                // 判断是否挂载了SD卡
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/linking/Update/";
                    File file = new File(saveDir);
                    // 创建文件夹，用于存储下载的apk文件
                    if (!file.exists()) file.mkdirs();
                    apkPath = saveDir + apkName;
                    tmpPath = saveDir + tmpApk;
                }
                // 没有挂载SD卡，无法下载文件
                if (apkPath == null || apkPath.equals("")) {
                    progressHandler.sendEmptyMessage(0);
                    return;
                }
                File apkFile = new File(apkPath);
                // 是否已下载更新文件
                if (apkFile.exists()) {
                    // This branch calls installApk directly on the worker thread rather than going
                    // through progressHandler.
                    progressDialog.dismiss();
                    installApk();
                } else {
                    int count = 0;
                    File tmpFile = new File(tmpPath);
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Sizes are shown in MB with two decimals; for example, a length of 5,242,880
                    // bytes gives 5.00MB.
                    totalSize = df.format((float) length / 1024 / 1024) + "MB";
                    byte buf[] = new byte[1024];
                    do {
                        int numRead = is.read(buf);
                        count = count + numRead;
                        downloadedSize = df.format((float) count / 1024 / 1024) + "MB";
                        // Integer percent of the total, for example 2,621,440 of 5,242,880 bytes
                        // gives 50.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        progressHandler.sendEmptyMessage(1);
                        // A read of zero or less ends the copy; install is triggered only if the
                        // rename succeeds, so a failed rename leaves just the .tmp file.
                        if (numRead <= 0) {
                            // 下载完成通知安装
                            if (tmpFile.renameTo(apkFile))
                                progressHandler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                    } while (!cancelled);
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    private void installApk() {
        Log.d("update",LogUtils.formatMessage(""));
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            if (!isSignedLikeInstalledApp(apkFile)) {
                apkFile.delete();
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本大于7.0通过FileProvider方式
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //增加读权限
                Uri contentUri = FileProvider.getUriForFile(context, "com.syrenia.linking.provider", apkFile);
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {  //兼容7.0以前
                installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(installIntent);
        }
    }

    /**
     * Returns true only when the archive parses, names this app's package, and has exactly the
     * same signature set as the installed app; comparing HashSets ignores order. Missing
     * signatures or a failed lookup give false.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager manager = context.getPackageManager();
        PackageInfo archiveInfo = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void responseError(int requestCode) {

    }

    @Override
    public void responseSuccess(JSONObject jsonObject, int requestCode) {
        // Only the version request is handled; responses with other request codes are ignored.
        if (requestCode == updateRequestCode){
            parseUpdateInfo(jsonObject);
        }
    }
}
