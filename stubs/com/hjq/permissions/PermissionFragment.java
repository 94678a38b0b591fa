// Stand-in for com.hjq.permissions.PermissionFragment of hjq XXPermissions (not served by any
// registry): a headless fragment that asks the system for the missing permissions and splits the
// answer into the callback's granted and denied parts, then tells the interceptor it is done.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1025;

    private ArrayList<String> allPermissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private boolean requested;

    public static void launch(Activity activity, ArrayList<String> permissions,
                              IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = permissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        requested = true;
        LinkedHashSet<String> system = new LinkedHashSet<>();
        for (String permission : allPermissions) {
            system.addAll(XXPermissions.systemPermissions(permission));
        }
        requestPermissions(system.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Activity activity = getActivity();
        List<String> denied = XXPermissions.getDenied(activity, allPermissions);
        List<String> granted = new ArrayList<>(allPermissions);
        granted.removeAll(denied);
        if (callback != null) {
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String permission : denied) {
                    for (String system : XXPermissions.systemPermissions(permission)) {
                        if (activity.checkSelfPermission(system) != PackageManager.PERMISSION_GRANTED
                                && !activity.shouldShowRequestPermissionRationale(system)) {
                            never = true;
                        }
                    }
                }
                callback.onDenied(denied, never);
            }
        }
        interceptor.onRequestFinished(activity, allPermissions, false, callback);
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
