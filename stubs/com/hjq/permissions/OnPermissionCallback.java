// Stand-in for com.hjq.permissions.OnPermissionCallback of hjq XXPermissions (not served by any
// registry): the granted part of a request (all = every permission asked for), and the denied part
// (never = the user ticked "don't ask again").
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
