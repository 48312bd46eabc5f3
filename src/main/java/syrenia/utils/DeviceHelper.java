/*
 * Wraps a context to read the device id. In init(), it stores an id in the "start" preferences and
 * reports device info when the phone-state permission is granted and the sendPhoneMsg flag is
 * false.
 */
package syrenia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.DeviceUtils;
import com.syrenia.linking.utils.SharedPrefs;

/** The device id the app stored, and its first store and report, as com's MainActivity.saveDeviceInfo does. */
public class DeviceHelper {
    private Context context;

    public DeviceHelper(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        // This reads through DeviceUtils, while init() stores the id that DeviceReporter gives.
        // The two come from separate calls.
        return DeviceUtils.getImei(context);
    }

    public void init() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            SharedPrefs.putString2(context, "start", "IMEI", new DeviceReporter(context).getDeviceId());
            // The report is sent only while sendPhoneMsg reads false, and nothing shown here sets
            // that flag.
            if (!SharedPrefs.getBoolean2(context, "start", "sendPhoneMsg"))
                new DeviceReporter(context).reportUserInfo();
        } else {
            // Without the permission, the IMEI entry holds the marker "not_permission" instead of
            // an id, and nothing is reported.
            SharedPrefs.putString2(context, "start", "IMEI", "not_permission");
        }
    }
}
