/*
 * Checks whether runtime permissions are held, whether a rationale should be shown, and whether a
 * request's results were all granted. CALL_PERMISSIONS holds just CALL_PHONE.
 */
package com.solnebex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks for the call buttons.
 */
public class PermissionUtils {

    public static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE};
    public static final String[] CALL_PERMISSION = CALL_PERMISSIONS;

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array returns true, since nothing is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // Returns true as soon as any one permission wants a rationale.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return true;
        }
        return false;
    }

    /** True when every requested permission was granted. */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array, which Android delivers for an interrupted request, counts as not
        // granted.
        if (grantResults == null || grantResults.length == 0)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
