package com.torrora.android.sdk.permission;

/**
 * Supplies the object that asks for permissions and takes the outcome by request code.
 */
public interface PermissionRequester {
    Object getTarget();

    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode);
}
