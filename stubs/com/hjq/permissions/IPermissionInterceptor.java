// Stand-in for com.hjq.permissions.IPermissionInterceptor of hjq XXPermissions (not served by any
// registry), under the method names the app uses: requestPermissions starts the system request
// (an interceptor may ask the user first), onRequestFinished follows every request.
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface IPermissionInterceptor {
    default void requestPermissions(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
    }

    default void onRequestFinished(Activity activity, List<String> allPermissions, boolean skipRequest,
                                   OnPermissionCallback callback) {
    }
}
