/*
 * Handles permission events from the Unicorn event API: before a feature runs, onEvent maps the
 * event's scene number to the Android permissions it needs and either reports success through the
 * callback or opens an explanation screen via AppHelper. When permissions were denied, onDenyEvent
 * shows a dialog naming them with readable labels built from permissionLabels. The constructor
 * fills the label map; both event methods receive their own context, while the stored context
 * serves only the scene-10 toast.
 */
package app.config2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import app.file.util.AppHelper;
import app.file.util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionEventHandler implements UnicornEventBase<RequestPermissionEventEntry> {
    /**
     * Constructor context; only the scene-10 toast uses it, and all other UI uses the context
     * passed into each event.
     */
    private Context context;
    /**
     * Maps a permission name to a user-facing label; several permissions share a label so
     * buildPermissionLabel can collapse them into one.
     */
    private Map<String, String> permissionLabels = new HashMap<>();

    public PermissionEventHandler(Context context) {
        this.context = context;
        permissionLabels.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        permissionLabels.put(Manifest.permission.CAMERA, "相机");
        permissionLabels.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        permissionLabels.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        permissionLabels.put("android.permission.READ_MEDIA_AUDIO", "多媒体文件");
        permissionLabels.put("android.permission.READ_MEDIA_IMAGES", "多媒体文件");
        permissionLabels.put("android.permission.READ_MEDIA_VIDEO", "多媒体文件");
        permissionLabels.put("android.permission.POST_NOTIFICATIONS", "通知栏权限");

    }

    /**
     * Returning true makes this dialog replace the default denial handling. The positive button
     * opens PermissionUtils' dialog with the same label, the negative button only dismisses, and
     * an empty label is replaced by a generic word in the message.
     */
    @Override
    public boolean onDenyEvent(Context context, RequestPermissionEventEntry requestPermissionEventEntry) {
        //拒绝权限,引导界面
        String permissionLabel = buildPermissionLabel(requestPermissionEventEntry.getPermissionList());
        new AlertDialog.Builder(context)
                .setMessage("您没有：" + (TextUtils.isEmpty(permissionLabel) ? "相关" : permissionLabel) + "权限，\n是否进行其他设置")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                PermissionUtils.showPermissionDialog(context, permissionLabel);
                                Toast.makeText(context, "我自己处理没有的权限情况", Toast.LENGTH_SHORT).show();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
        return true;  //是否使用自定义拒绝处理
    }

    @Override
    public void onEvent(RequestPermissionEventEntry requestPermissionEventEntry, Context context, EventCallback<RequestPermissionEventEntry> eventCallback) {

        // Stops without calling the callback when the target activity is finishing, whether the
        // context is the activity itself or a wrapper around it; only one level of wrapping is
        // checked.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity && ((Activity) contextWrapper.getBaseContext()).isFinishing()) {
                return;
            }
        }

        int scenesType = requestPermissionEventEntry.getScenesType();
        // Scene 10 only shows a toast and returns without calling the callback.
        if (scenesType == 10) {
            //通知栏权限
            Toast.makeText(this.context, "适配Android13,没有通知栏权限,需要给通知栏权限", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> permissionList = new ArrayList<>();
        ArrayList<String> explainList = new ArrayList<>();
        // Scenes 2 to 6 all need only read storage and differ only in explanation text; scene 1
        // needs microphone and camera, 7 camera, 8 microphone. explainList and permissionList are
        // passed together to the permission screen.
        switch (scenesType) {
            case 1:
                explainList.add("录音权限用于使用拍摄视频时记录声音");
                explainList.add("相机权限用于使用拍摄视频时打开摄像头，拍摄视频");
                permissionList.add(Manifest.permission.RECORD_AUDIO);
                permissionList.add(Manifest.permission.CAMERA);
                break;
            case 2:
                explainList.add("读写权限用于获取图片及存储临时照片等");
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case 3:
                explainList.add("读写权限用于获取本地视频及存储临时视频等");
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case 4:
                explainList.add("读写权限用于获取本地视频及存储临时视频等");
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case 5:
                explainList.add("读写权限用于获取本地图片,音视频等");
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case 6:
                explainList.add("读写权限用于获取图片及存储临时照片等");
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case 7:
                explainList.add("相机权限用于使用手机摄像头进行拍照，以便上传图片给客服");
                permissionList.add(Manifest.permission.CAMERA);
                break;
            case 8:
                permissionList.add(Manifest.permission.RECORD_AUDIO);
                explainList.add("录音权限用于使用麦克风记录声音,发送语音给客服");
                break;
        }


        // The single-permission branch reads entry 0, so it requires exactly one entry. A scene
        // outside 1 to 8 leaves the list empty and needs no permission.
        if (permissionList.isEmpty()) {
            eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
            return;
        }
        // Several permissions are checked in one call through hasPermissions, which takes an
        // array, so the list is copied into one.
        if (permissionList.size() > 1) {
            String[] permissions = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                permissions[i] = permissionList.get(i);
            }
            // When hasPermissions returns false the permission screen opens and the callback is
            // not called here.
            if (!PermissionUtils.hasPermissions(context, permissions)) {
                //引导界面,返回界面
                AppHelper.startPermissionActivity(context, explainList, permissionList);
            } else {
                eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
            }
        } else {
            if (!PermissionUtils.hasPermission(context, permissionList.get(0))) {
                //引导界面,返回界面
                AppHelper.startPermissionActivity(context, explainList, permissionList);
            } else {
                eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
            }
        }


    }

    /**
     * Looks up each permission's label, drops missing or empty ones, and dedups through a HashSet,
     * so read and write storage give one label. Labels are joined with "、" and the trailing
     * separator removed: [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives two labels
     * and one separator, in HashSet order, which is not defined. Null or empty input, or no known
     * labels, gives an empty string.
     */
    private String buildPermissionLabel(final List<String> permissionList) {
        if (permissionList == null || permissionList.size() == 0) return "";
        Set<String> content = new HashSet<>();
        for (int i = 0; i < permissionList.size(); i++) {
            if (!TextUtils.isEmpty(permissionLabels.get(permissionList.get(i)))) {
                content.add(permissionLabels.get(permissionList.get(i)));
            }
        }
        if (content.isEmpty()) return "";
        final StringBuilder result = new StringBuilder();
        Iterator<String> it = content.iterator();
        String substr;
        while (it.hasNext()) {
            substr = it.next();
            result.append(substr).append("、");
        }
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }
}
