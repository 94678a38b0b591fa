/*
 * Wraps XXPermissions requests and navigation to the app's system settings page. The check helpers
 * only query grant state. The request helpers pass results to an ActionCallback or
 * PermissionListener, and several store a denial flag in preferences through SpUtils, under a
 * caller key or "refuse_sdcard". The dialog helpers' positive buttons lead to
 * openPermissionSettings or requestManageStoragePermission. The permission string is also the text
 * shown to the user, and when it contains "存储", a MANAGE_EXTERNAL_STORAGE request is made instead
 * of opening the settings page directly.
 */
package app.file.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mg.gsd.MyApplication;

import d.t.a.callback.ActionCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import app.util2.SpUtils;

import java.util.List;

/**
 * <p>权限申请工具类</p>
 */
public class PermissionUtils {
    /**
     * Every method has an empty default, so callers override only what they need. Steps reported
     * in this class: 1 when the settings page is opened, 2 when the dialog is cancelled.
     */
    public interface PermissionListener {
        default void onPermissionStep(int step) {
        }

        default void onGranted(List<String> permissions, boolean isRegime) {

        }

        default void onDenied(List<String> permissions, boolean isRegime) {

        }
    }

    /*
     * 是否有该权限/权限集合
     * */
    public static boolean hasPermission(Context context, String permission) {
        if (XXPermissions.isGranted(context, permission)) {
            return true;
        }
        return false;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (XXPermissions.isGranted(context, permissions)) {
            return true;
        }
        return false;
    }

    /*
     * 申请多个权限
     * */
    public static void requestPermissionsWithCallback(Context context, String[] permissions, String spKey, ActionCallback callback) {
        // callback runs only when onGranted reports isRegime true. Any denial stores true under
        // spKey, and callback is then never run.
        XXPermissions.with(context)
                .permissions(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isRegime) {
                        if (callback != null && isRegime) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean isRegime) {
                        SpUtils.put(context, spKey, true);
                    }
                });
    }

    /*
     * 申请一个权限
     * */
    public static void requestPermission(Context context, String permission, PermissionListener listener) {
        // listener is called without a null check, so it must be non-null.
        XXPermissions.with(context)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isRegime) {
                        listener.onGranted(permissions, isRegime);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean isRegime) {
                        listener.onDenied(permissions, isRegime);
                    }
                });
    }

    /*
     * 申请一个权限
     * */
    public static void requestPermissionWithCallback(Context context, String permission, String spKey, ActionCallback callback) {
        // Unlike the multi-permission version, callback runs on every onGranted whatever isRegime
        // is.
        XXPermissions.with(context)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isRegime) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean isRegime) {
                        SpUtils.put(context, spKey, true);
                    }
                });
    }

    //当没有某个权限的时候，弹框提示客户申请权限
    public static void showPermissionDialog(Context context, String permission) {
        // The message embeds permission as-is, so callers pass a readable label. Cancel only
        // dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的" + permission + "。")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 当需要权限的时候，引导客户打开权限界面
                        openPermissionSettings(context, permission);
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    // 当没有某个权限的时候，弹框提示客户申请权限
    public static void showPermissionDialogWithCallback(Context context, String permission, PermissionListener listener) {
        // The positive button hands the same listener to requestManageStoragePermission; cancel
        // reports step 2 to it.
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的" + permission + "。")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 申请权限
                        requestManageStoragePermission(context, permission, listener);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户取消了申请
                        listener.onPermissionStep(2);
                    }
                })
                .show();
    }

    // 当没有某个权限的时候，引导客户打开权限界面
    public static void openPermissionSettings(Context context, String permission) {
        // A label containing "存储" triggers a MANAGE_EXTERNAL_STORAGE request. A denial stores
        // refuse_sdcard true and opens the settings page when isRegime is true; a grant stores
        // false and calls initSdks. Any other label goes straight to the app's settings page.
        if (permission.contains("存储")) {
            XXPermissions.with(context)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onDenied(List<String> permissions, boolean isRegime) {
                            // 用户拒绝了权限请求，若选择了不再询问则跳转设置界面
                            SpUtils.put(context, "refuse_sdcard", true);
                            if (isRegime) {
                                Intent intent = new Intent();
                                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called
                                // from a non-Activity context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean isRegime) {
                            // 用户授予了权限
                            SpUtils.put(context, "refuse_sdcard", false);
                            MyApplication.getInstance().initSdks();
                        }
                    });
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    public static void requestManageStoragePermission(Context context, String permission, PermissionListener listener) {
        // The storage branch updates refuse_sdcard before notifying listener, and on grant it also
        // calls AppHelper.postInitRefresh first. Any other label reports step 1 and opens the
        // app's settings page without a request.
        if (permission.contains("存储")) {
            XXPermissions.with(context)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean isRegime) {
                            SpUtils.put(context, "refuse_sdcard", true);
                            listener.onDenied(permissions, isRegime);
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean isRegime) {
                            SpUtils.put(context, "refuse_sdcard", false);
                            AppHelper.postInitRefresh();
                            listener.onGranted(permissions, isRegime);
                        }
                    });
        } else {
            listener.onPermissionStep(1);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }
}
