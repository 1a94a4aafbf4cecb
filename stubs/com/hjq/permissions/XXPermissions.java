// Replaces XXPermissions (com.hjq.permissions), which Maven Central does not serve: only the calls
// this app makes, written from its callers. The one permission asked for is MANAGE_EXTERNAL_STORAGE.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Tells the callback whether storage access is held; the grant itself is made on the settings page. */
    public void request(OnPermissionCallback callback) {
        // Ignores the added permissions and never prompts, unlike XXPermissions, which requests
        // them.
        if (isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            callback.onGranted(permissions, true);
        } else {
            callback.onDenied(permissions, false);
        }
    }

    /** All-files access from API 30 on, read access to external storage before. */
    public static boolean isGranted(Context context, String permission) {
        // The permission argument is ignored, unlike XXPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the system page where storage access is granted. */
    public static void startPermissionActivity(Activity activity, String permission) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        activity.startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }
}
