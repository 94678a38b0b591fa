/*
 * Exports a MediaItem. A single process-wide instance stores the type, item and listener of the
 * latest request. It then shows a dialog with the file's location, sends the file to QQ or to a
 * system share chooser, or sends it through the WeChat SDK. handleExport and exportAndFinish run
 * the same dispatch, and exportAndFinish also finishes the given activity. ExportToUStorage does
 * nothing. Each call overwrites the stored fields, so helpers always act on the most recent
 * request.
 */
package app.ui.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.media.data.MediaItem;
import app.util2.MediaUtil;
import app.util.CommonHelper;

import java.io.File;

public class ExportHandler {
    private static final String TAG = "x";

    private static ExportHandler instance;
    private ExportType exportType;
    private MediaItem exportItem;
    private ExportListener listener;

    /**
     * Replaced on every getInstance call; showLocationDialog casts it to Activity, so callers must
     * pass an Activity when exporting to storage.
     */
    private Context context;

    public ExportHandler(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that only one instance is created; a later call keeps that instance but
     * switches it to the caller's context.
     */
    public static synchronized ExportHandler getInstance(Context context) {
        if(instance == null) {
            instance = new ExportHandler(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    // 显示位置对话框
    private void showLocationDialog() {
        // Only this prefix is swapped for the storage-card label in the message; a path outside it
        // is shown unchanged.
        String externalPath = "/storage/emulated/0";
        // Asks the media scanner to index the file so it appears in the media library.
        MediaUtil.scanMediaFile(context, exportItem.getFullPath());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("文件位置").setMessage(exportItem.getFullPath().replace(externalPath, "存储卡"));
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onFinished(true) fires only when the user taps the dismiss button, so the
                // listener must be non-null for storage exports.
                listener.onFinished(true);
            }
        });
        // The dialog is shown only while the activity is neither finishing nor destroyed;
        // otherwise no dialog appears and onFinished is never called.
        if(context != null && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed())
            builder.show();
    }


    private void shareAudioFile() {
        String filePath = exportItem.getFullPath();
        File audioFile = new File(filePath);
        Uri audioUri = Uri.fromFile(audioFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
        Intent chooserIntent = Intent.createChooser(shareIntent, "分享到:");
        context.startActivity(chooserIntent);
    }


    public interface ExportListener {
        /**
         * Both callbacks default to no-ops, so callers override only the ones they need.
         */
        default void onItemExported(MediaItem item){}

        default void onFinished(boolean success){}
    }

    public enum ExportType {
        ExportToSD, ExportToQQ, ExportToWX, ExportToUStorage, ExportToOther
    }

    public void exportAndFinish(Activity activity, ExportType type, MediaItem item, ExportListener listener){
        this.exportType = type;
        this.exportItem = item;
        this.listener = listener;

        switch (exportType) {
            case ExportToSD:
                showLocationDialog();
                break;
            case ExportToQQ:
                shareToQq();
                break;
            case ExportToWX:
                shareToWeChat();
                break;
            case ExportToOther:
                shareAudioFile();
                break;
            case ExportToUStorage:
                break;
        }
        // Runs right after the dispatch, without waiting for the dialog or share screen to be
        // answered.
        activity.finish();
    }
    public void handleExport(ExportType type, MediaItem item, ExportListener listener){
        this.exportType = type;
        this.exportItem = item;
        this.listener = listener;

        switch (exportType) {
            case ExportToSD:
                showLocationDialog();
                break;
            case ExportToQQ:
                shareToQq();
                break;
            case ExportToWX:
                shareToWeChat();
                break;
            case ExportToOther:
               shareAudioFile();
                break;
            case ExportToUStorage:
                break;
        }

    }

    /**
     * Sends an audio/mpeg share straight to the QQ activity component; any failure, such as QQ not
     * being installed, is logged and swallowed.
     */
    private void shareToQq() {
        try {
            File file = new File(exportItem.getFullPath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("audio/mpeg");
            // NEW_TASK allows the start even when the stored context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception exception) {
            Log.e(TAG, "Sent to qq exception: " + exception.getMessage());
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api .registerApp("YOUR_WECHAT_APP_ID");
        WXFileObject fileObject = new WXFileObject();
        // Shares the file by its path as a WeChat file object.
        fileObject.setFilePath(exportItem.getFullPath());
        File imageFile = new File(exportItem.getFullPath());

        // 创建WXMediaMessage对象，并设置相关参数
        WXMediaMessage msg = new WXMediaMessage();
        msg.description = exportItem.getDescription();
        msg.mediaObject = fileObject;
        // The tag name and the title get the same text: the item name followed by whatever
        // CommonHelper.appendFormat adds for the item.
        msg.mediaTagName = CommonHelper.appendFormat(exportItem, new StringBuilder().append(exportItem.getName()));
        msg.title = CommonHelper.appendFormat(exportItem, new StringBuilder().append(exportItem.getName()));

        // 创建SendMessageToWX.Req对象，并设置相关参数
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request its own transaction id.
        req.transaction = "file" + System.currentTimeMillis();
        req.scene = SendMessageToWX.Req.WXSceneSession; // WXSceneTimeline为朋友圈，WXSceneSession为聊天界面
        req.message = msg;

        // 调用IWXAPI对象的sendReq方法，分享视频等文件
        if(! api.sendReq(req)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("微信导出失败");
            builder.setMessage("导出文件大于过大，需要直接从微信应用里面导出，是否查看导出教程?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 打开导出教程页面
                    Intent intent = CommonHelper.newActionIntent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.help-docs.example/app/android/help/zh_hans/export_help.html?app=gsd"));
                    // Opens the export help page with the stored context.
                    context.startActivity(intent);
                }
            });
            // The close button only dismisses the dialog.
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }
}
