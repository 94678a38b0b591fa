/*
 * Acts as an XXPermissions interceptor that puts a rationale dialog in front of the system
 * permission request and routes repeat requests to an app-settings dialog. requestPermissions
 * records in SpUtils, per permission string, that a request was made. If any permission was
 * already recorded, it shows the settings dialog instead. Otherwise it shows a rationale dialog
 * whose positive button relaunches PermissionFragment with this interceptor through
 * PermissionRetryListener, and whose negative button reports the denied list. onRequestFinished
 * resets the rationale and the requesting flag and closes the popup.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.PermissionFragment;
import com.mg.gsd.MyApplication;
import com.mg.gsd.R;

import app.mixin.MainHandler;
import app.util.CommonHelper;
import app.util2.DeviceUtils;
import app.util2.SpUtils;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester
        implements IPermissionInterceptor, MainHandler {

    private boolean requesting;
    private PopupWindow popup;
    private String rationale=null;


    private void dismissPopup() {
        // Does nothing unless a popup exists and is currently showing.
        if (popup == null)
            return;
        if (!popup.isShowing())
            return;
        popup.dismiss();
    }

    /**
     * Closes the dialog, then launches the request fragment with a copy of the list, this
     * interceptor and the callback.
     */
    private void requestAgain(Activity activity, List permissions, OnPermissionCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionFragment.launch(activity, new ArrayList<>(permissions), this, callback);
    }



    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull List<String> allPermissions,@Nullable OnPermissionCallback callback) {

        // Permissions are marked in list order until the first one that is already recorded. For
        // example, with [A, B] where only B was asked before, A is stored as 1 and then the
        // settings dialog appears.
        for (String permission : allPermissions) {
            // The preference key is the permission string itself, read through the application
            // context with a default of 0.
            int count = (int) SpUtils.get(MyApplication.getInstance(), permission, 0);
            if(count==1){

                showSettingsDialog(activity,allPermissions,callback);
                return;

            }
            SpUtils.put(MyApplication.getInstance(),permission,1);
        }

        requesting = true;
        // The denied subset drives both the rationale text and the list reported by the negative
        // button.
        List deniedPermissions = XXPermissions.getDenied(activity, allPermissions);
        // A rationale from the constructor is reused; it is rebuilt
        // only after onRequestFinished clears it.
        if (TextUtils.isEmpty(rationale)) {
            rationale = PermissionDescriptions.getPermissionDescription(activity, deniedPermissions);
        }

        // Not cancelable, so the dialog can only be closed through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_description)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.common_permission_granted, new PermissionRetryListener(this, activity, allPermissions, callback))
                .setNegativeButton(R.string.common_permission_denied,(dialog, which) ->
                     {
                        dialog.dismiss();
                        if (callback == null) {
                           return;
                        }
                        // Reports a denial with doNotAskAgain set to false and does not launch the
                        // system request.
                        callback.onDenied(deniedPermissions, false);
                    }
                )
                .show();
    }

    @Override
    public void onRequestFinished(@NonNull Activity activity, @NonNull List<String> allPermissions, boolean all, @Nullable OnPermissionCallback callback) {
        // Clearing the rationale here also drops any text given to the constructor, so it applies
        // only until the first request finishes.
        rationale = null;
        requesting = false;
        dismissPopup();
    }

    /**
     * Performs the same steps as the positive-button listener: it closes the dialog and launches
     * the request fragment with a copy of the list.
     */
    public void retryRequest(Activity activity, List permissions, OnPermissionCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionFragment.launch(activity, new ArrayList<>(permissions), this, callback);
    }

    /**
     * Both buttons call callback.onDenied when a callback was given.
     * Dismissing the dialog with Back reports nothing.
     */
    public void showSettingsDialog(Context context, List<String> permissions, OnPermissionCallback callback) {
        // This text is local to the settings dialog and leaves the shared rationale field untouched.
        String message = CommonHelper.newBuilderFromString("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的")
                .append(PermissionDescriptions.getPermissionNames(context, permissions)).append("。").toString();
        // The dialog uses the caller's Context, so that Context must be able to show a window.
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage(message)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开应用设置以允许权限
                        DeviceUtils.openAppSettings(context);
                        if (callback != null) {
                            callback.onDenied(permissions, false);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        if (callback != null) {
                            callback.onDenied(permissions, false);
                        }
                    }
                })
                .show();
    }

    /**
     * The text given here replaces the generated rationale for the first request.
     */
    public PermissionRequester(String rationale) {
        this.rationale = rationale;

    }

    public PermissionRequester() {
    }
}
