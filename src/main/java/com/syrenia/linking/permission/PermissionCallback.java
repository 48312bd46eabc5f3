/*
 * Receives the outcome of a permission request: onGranted, or onDenied with the refused
 * permission.
 */
package com.syrenia.linking.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
