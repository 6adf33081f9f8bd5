/*
 * Runs Android runtime permission requests on an Activity or a support Fragment held by a
 * PermissionRequester. Below Android 6.0 the requester is told at once that permissions were
 * granted. Otherwise it asks only for permissions not yet held, and onRequestResult must be called
 * from the host's result callback to report granted or denied with the same request code.
 */
package com.torrora.android.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static void requestPermissions2(PermissionRequester requester, int requestCode, String... permission) {
        doRequest(requester, requestCode, permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void doRequest(PermissionRequester requester, int requestCode, String... permission) {
        if (!isRuntimePermissionSupported()) {
            requester.onPermissionsGranted(requestCode);
        } else {
            // A target that is neither Fragment nor Activity, or a detached Fragment, gives a null
            // activity, which marks every permission as denied.
            List<String> deniedPermissions = findDeniedPermissions(toActivity(requester.getTarget()), permission);
            if (deniedPermissions.size() > 0) {
                if (requester.getTarget() instanceof Activity) {
                    ((Activity) requester.getTarget()).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                } else {
                    if (!(requester.getTarget() instanceof Fragment)) {
                        // Reached only when permissions are missing, so an unsupported target with
                        // everything granted never throws.
                        throw new IllegalArgumentException(requester.getTarget().getClass().getName() + " is not supported!");
                    }

                    ((Fragment) requester.getTarget()).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                }
            } else {
                requester.onPermissionsGranted(requestCode);
            }

        }
    }

    public static void onRequestResult(PermissionRequester requester, int requestCode, String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();

        // Assumes permissions and grantResults line up by index; a shorter permissions array
        // throws here.
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length == 0 || deniedPermissions.size() > 0) {
            requester.onPermissionsDenied(requestCode);
        } else {
            requester.onPermissionsGranted(requestCode);
        }

    }

    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(Activity activity, String... permission) {
        List<String> deniedPermissions = new ArrayList<>();

        for (String value : permission) {
            if (activity == null || activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(value);
            }
        }

        return deniedPermissions;
    }

    public static Activity toActivity(Object requester) {
        // Fragments resolve to their host activity, which is null while detached; any other type
        // gives null.
        return requester == null ? null : (requester instanceof Fragment ? ((Fragment) requester).getActivity() : (requester instanceof Activity ? (Activity) requester : null));
    }
}
