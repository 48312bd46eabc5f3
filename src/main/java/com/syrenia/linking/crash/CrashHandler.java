/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it shows a
 * notice toast from a helper thread and gathers the app version and Build fields into deviceInfo.
 * It writes those, plus the stack traces, to a log file on external storage and stores the file
 * name through SharedPrefs for CrashUploader to send later. It then waits three seconds and kills
 * the process. init must be called with a Context before any crash, since every later step uses
 * that context.
 */
package com.syrenia.linking.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static String TAG = "CrashHandler";
	
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    //程序的Context对象
    private Context context;
    //用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<>();
    
    //用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Set by saveCrashInfo; left unchanged when storage is not mounted.
     */
    String crashFileName;
    
    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    	
		
	}
    
    /** 获取CrashHandler实例 ,单例模式*/
    public static CrashHandler getInstance() {
    	
		return INSTANCE;
	}
    
    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        // Keeps the previously installed handler so a crash can be passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // handleException always runs first and returns false only for a null throwable; only
        // then, and only if a previous handler exists, is the crash delegated. Every other case
        // ends the process here.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
				// Gives the toast posted from the helper thread time to appear before the process
				// is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
	}
	
	/**
	 * 自定义错误处理,收集错误信息 保存日志文件等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
            return false;
        }
		//使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                // Toast.show needs a Looper on the calling thread, so the helper thread prepares
                // one and loops to deliver the toast.
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        
        //收集设备参数信息 
        collectDeviceInfo(context);
		//保存日志文件 
        saveCrashInfo(ex);
        
        return true;
	}
    
    /**
     * 收集设备参数信息
     * @param context
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null version name is stored as the text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                String writeTime = dateFormat.format(new Date());//格式化一个date
                long timeMillis = System.currentTimeMillis();
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
                // The key carries a row of '>' characters; the value joins the formatted time and
                // the epoch milliseconds with ">>".
                deviceInfo.put("writeTime>>>>>>>>>>>>>>", writeTime + ">>" + timeMillis);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        // Build's declared fields are static, so get(null) reads them without an instance; each
        // value is stored under its field name.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            // The try inside the loop keeps one unreadable or null-valued field from stopping the
            // rest.
            try {
                field.setAccessible(true);
                    deviceInfo.put(field.getName(), field.get(null).toString());
                    Log.d(TAG, LogUtils.formatMessage(field.getName() + " : " + field.get(null)));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }
    /**
     * 保存错误信息到文件中
     * @param ex
     * @return   返回文件名称,便于将文件传送到服务器
     */
    private String saveCrashInfo(Throwable ex) {
    	StringBuffer sb = new StringBuffer();
        // deviceInfo must already be filled by collectDeviceInfo; each entry becomes one key=value
        // line ahead of the stack traces.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        // Walks the cause chain, printing each cause's trace into the same writer after the
        // top-level one.
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭
        
        String result = writer.toString();
        sb.append(result);

        try {
        	// 判断sd卡有没挂载
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 有挂载就将日志文件保存在该路径/sdcard/linking/crash/
            	crashFileName = "myLog" + dateFormat.format(new Date()) + ".log";
            	
            	// Stored before the file is written; CrashUploader treats a stored name longer
            	// than three characters as a pending upload.
            	SharedPrefs.putString2(context, "userInfo", "crash_file_name", crashFileName);
            	
            	File file = new File("/sdcard/linking/crash/");
            	if(!file.exists()){
            		// mkdirs also creates any missing parent directories.
            		file.mkdirs();
            	}
            	
                FileOutputStream fos = new FileOutputStream("/sdcard/linking/crash/" + crashFileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return crashFileName;
        } catch (Exception e) {
        	Log.e(TAG, "an error occured while writing file...", e);
        }
        // Reached only when storing the name or writing the file threw.
        return null;
    }
    
}
