// Stand-in for com.hjq.permissions.XXPermissions of hjq XXPermissions (not served by any registry):
// collects permissions, hands them to the interceptor when some are missing and reports to the
// callback. MANAGE_EXTERNAL_STORAGE stands for the two storage permissions, as for an app whose
// targetSdk is below 30 (this one's is 29).
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every permission is checked and requested through the runtime dialog, with
 * MANAGE_EXTERNAL_STORAGE swapped for its two storage permissions. The library instead sends
 * special permissions such as SYSTEM_ALERT_WINDOW or REQUEST_INSTALL_PACKAGES to their settings
 * pages.
 */
public final class XXPermissions {
    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permissions(String... list) {
        for (String permission : list) {
            permission(permission);
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor target = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        Activity activity = findActivity(context);
        if (isGranted(context, permissions.toArray(new String[0]))) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            target.onRequestFinished(activity, permissions, true, callback);
            return;
        }
        if (activity == null) {
            if (callback != null) {
                callback.onDenied(getDenied(context, permissions), false);
            }
            return;
        }
        target.requestPermissions(activity, new ArrayList<>(permissions), callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            for (String system : systemPermissions(permission)) {
                if (ContextCompat.checkSelfPermission(context, system) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    break;
                }
            }
        }
        return denied;
    }

    static List<String> systemPermissions(String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Arrays.asList(permission);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
