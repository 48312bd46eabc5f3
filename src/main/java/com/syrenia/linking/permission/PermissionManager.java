package com.syrenia.linking.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the phone-state permission that the device id needs. The answer comes back to a
 * fragment without a view, so the asking activity needs no result method of its own.
 */
public class PermissionManager {
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void request(Activity activity, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // A stopped or finished activity can't host the asking fragment: it is asked the next time.
        if (manager.isStateSaved() || manager.isDestroyed()) return;
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, "permission").commitNow();
        fragment.requestPermissions(new String[]{PERMISSION}, 1);
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied(PERMISSION);
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
