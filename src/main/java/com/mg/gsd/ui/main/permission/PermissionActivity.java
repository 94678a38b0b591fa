/*
 * A see-through page that asks for the permissions in the "permissions" extra and shows the "tips"
 * extra as a toast. Runtime permissions are requested first. MANAGE_EXTERNAL_STORAGE is always
 * kept out of that request and handled afterwards through its system settings page. Both steps
 * come back under one request code, and finishWithResult checks every permission again. Only if
 * all are granted does it broadcast "com.mg.gsd.permissionok"; either way the page closes.
 */
package com.mg.gsd.ui.main.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The see-through page AppHelper.startPermissionActivity opens: it shows why ("tips") and asks for
 * the "permissions" (all-files access through its system page). When all are granted it sends
 * "com.mg.gsd.permissionok" and closes.
 */
public class PermissionActivity extends Activity {
    private static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    /**
     * One code serves both the runtime request and the settings page; the two results arrive
     * through different callbacks.
     */
    private static final int REQUEST_CODE = 0x5108;

    private ArrayList<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> tips = getIntent().getStringArrayListExtra("tips");
        permissions = getIntent().getStringArrayListExtra("permissions");
        // With nothing to ask, the page closes without sending the broadcast.
        if (permissions == null || permissions.isEmpty()) {
            finish();
            return;
        }
        if (tips != null && !tips.isEmpty()) {
            Toast.makeText(this, TextUtils.join("\n", tips), Toast.LENGTH_LONG).show();
        }
        ArrayList<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            // All-files access cannot be requested through requestPermissions, so it is left to
            // askAllFilesAccess.
            if (!MANAGE.equals(permission) && !granted(permission)) {
                runtime.add(permission);
            }
        }
        // When every runtime permission is already held, the flow goes straight to the all-files
        // step.
        if (!runtime.isEmpty()) {
            ActivityCompat.requestPermissions(this, runtime.toArray(new String[0]), REQUEST_CODE);
        } else {
            askAllFilesAccess();
        }
    }

    private boolean granted(String permission) {
        if (MANAGE.equals(permission)) {
            // Below Android 11 this permission counts as granted.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * All-files access has its own system page (Android 11 on); before that it comes with the
     * runtime storage permissions.
     */
    private void askAllFilesAccess() {
        // The settings page opens only when the permission was asked for, is missing, and the
        // system is Android 11 or later.
        if (permissions.contains(MANAGE) && !granted(MANAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_CODE);
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // Any permission still missing shows a toast and closes without the broadcast.
        for (String permission : permissions) {
            if (!granted(permission)) {
                Toast.makeText(this, "权限未授予", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        sendBroadcast(new Intent("com.mg.gsd.permissionok"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            finishWithResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Continues to the all-files step whatever the user chose; finishWithResult decides
            // the outcome afterwards.
            askAllFilesAccess();
        }
    }
}
