package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.hjq.permissions.PermissionFragment;

import com.hjq.permissions.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Positive-button handler for the rationale dialog. It closes the dialog, then hands a copy of the
 * permission list to PermissionFragment.launch together with the requester and callback.
 */
public final class PermissionRetryListener implements DialogInterface.OnClickListener {
    public final PermissionRequester requester;
    public final Activity activity;
    public final List permissions;
    public final OnPermissionCallback callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionRequester requester = this.requester;
        Activity activity = this.activity;
        List permissions = this.permissions;
        OnPermissionCallback callback = this.callback;
        dialog.dismiss();
        // A new ArrayList is passed, so later changes to the stored list do not reach this call.
        PermissionFragment.launch(activity, new ArrayList<>(permissions), requester, callback);
    }

    public PermissionRetryListener(PermissionRequester requester, Activity activity, List permissions, OnPermissionCallback callback) {
        super();
        this.requester = requester;
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }
}
