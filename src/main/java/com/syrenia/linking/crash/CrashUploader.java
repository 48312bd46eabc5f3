/*
 * Sends a crash log that CrashHandler saved on an earlier run. uploadPendingCrash first reports
 * the stored file name and device details to the run-log endpoint. When that request succeeds,
 * responseSuccess posts the file itself as a multipart upload. A successful upload hands the crash
 * folder to DbCleaner.deleteFolder and empties the stored name so it is not sent again. Any
 * failure leaves the name in place, so a later call tries again.
 */
package com.syrenia.linking.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.DbCleaner;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * uploader
 */


public class CrashUploader implements ResponseCallback{

	/**
	 * Tag for the run-log request; responseSuccess acts only on replies carrying it.
	 */
	int uploadRequestCode = 80;
	private AsyncHttpClient httpClient;
	private Context context;
	private HttpRequester requester;
	public CrashUploader(Context context){
		this.context = context;
		httpClient = new AsyncHttpClient();
		requester= new VolleyHttpRequester(this);
	}
	
	/**
	 * upload file
	 * uploadfile:   /sdcard/linking/crash/xxxx.log
	 * @throws FileNotFoundException
	 */
	private void uploadFile(String pathName) throws FileNotFoundException{
		RequestParams params = new RequestParams();
		// Sent under the form field "uploadfile"; put throws FileNotFoundException when the file
		// is absent, and that is passed on to the caller.
		params.put("uploadfile", new File(pathName));
		Log.d("crash", LogUtils.formatMessage(ApiUrls.uploadLogUrl));
		httpClient.post(ApiUrls.uploadLogUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// Passes the whole crash folder, not only the uploaded file, to
				// DbCleaner.deleteFolder, then empties the stored name.
				String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/linking/crash"; //清空文件夹
				File file = new File(baseDir);

				//先删除原来的文件
				DbCleaner.deleteFolder(file);
				//清空crash_file_name  消除上传标记
				SharedPrefs.putString2(context, "userInfo", "crash_file_name", "");

				Log.d("tang", LogUtils.formatMessage("upload success"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	public void uploadPendingCrash(){
		Log.d("crash", "test");
		// A length above 3 means a name is stored; the empty string written after a successful
		// upload fails this check.
		if (SharedPrefs.getString2(context, "userInfo", "crash_file_name").length() > 3){
			// The file name and the device's brand, board and Android release go into the query as
			// raw parameters.
			String runLogUrl= ServerUrls.runLogUrl + "&user=" + UserUtils.getUsername(context) + "&type=" + "system" + "&log=" + SharedPrefs.getString2(context, "userInfo", "crash_file_name") + "&brand=" + Build.MANUFACTURER + "&board=" + Build.BOARD + "&edition=" + Build.VERSION.RELEASE;
			Log.d("crash", LogUtils.formatMessage(runLogUrl));
			requester.requestJson(runLogUrl, uploadRequestCode);
		}
	}

	@Override
	public void responseError(int requestCode) {

	}

	@Override
	public void responseSuccess(JSONObject response, int requestCode) {
		Log.d("crash", requestCode+"");
		if (requestCode == uploadRequestCode){
			try {
				// Rebuilds the same path CrashHandler wrote to from the stored name.
				uploadFile("/sdcard/linking/crash/" + SharedPrefs.getString2(context, "userInfo", "crash_file_name"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Log.d("tang", LogUtils.formatMessage("upload ok"));
		}
	}
}
