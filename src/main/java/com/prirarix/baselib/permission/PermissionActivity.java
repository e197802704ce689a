package com.prirarix.baselib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base that asks for runtime permissions and reports the outcome to a
 * PermissionCallback.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_PERMISSIONS = 0x4d;
    private PermissionCallback callback;

    public void requestPermission(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        this.callback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback cb = callback;
        if (requestCode != REQUEST_PERMISSIONS || cb == null) {
            return;
        }
        callback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            cb.onGranted();
        } else {
            cb.onDenied(this, denied);
        }
    }

    public abstract static class PermissionCallback {
        public abstract void onGranted();

        /** By default a toast names the denied permissions. */
        public void onDenied(Context context, List<String> deniedPermissions) {
            Toast.makeText(context, "未获得权限：" + TextUtils.join(", ", deniedPermissions),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
