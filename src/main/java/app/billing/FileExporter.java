/*
 * Uploads files through the shared CloudUploader instance. exportFile hands the resulting URL to
 * an ApiCallback. uploadFile shows a cancellable progress dialog, stores the URL in a preference
 * chosen by webUrl, then notifies the listener. The context parameter is cast to Activity, so it
 * must be one. The OK label and the dismiss check read the context field, so that field must be
 * set before a result arrives. Failures appear only in an alert dialog and are never passed to the
 * callback or listener.
 */
package app.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.mg.gsd.R;

import java.util.UUID;

import app.config2.AppPrefs;
import app.convert.CloudUploader;
import app.convert.UploadProgressListener;
import app.dialog.CommonTipsDialog;
import app.callback.ApiCallback;

public class FileExporter {
    public static final int TYPE_FIRST = 0;


    public static final int TYPE_SECOND = 1;

    public static final int TYPE_THIRD = 2;


    public Context context;

    public enum ExportType {
        ExportVideoAlbumType, ExportVideoType, ExportFileType, ExportLinkType, ExportCardType, ExportToQQ, ExportToWX, ExportToUStorage, ExportToOther, RealCardType, RealToQQ,
        RealToWX, RealToUStorage, RealToOther, RealAlbumType, RealVideoType
    }

    public void exportFile(String path, final String phpKey, final String targetName, final ApiCallback callback, final Context context) {
        // phpKey is passed as the upload type and targetName as the remote name; the remaining two
        // arguments are empty and progress is ignored.
        CloudUploader.getInstance(context).upload(phpKey, path, targetName, "", "", new UploadProgressListener() {
            @Override
            public void onUploadProgress(float progress) {
            }

            @Override
            public void onUploadResult(boolean success, String message, String url) {
                if (success) {
                    // callback must be non-null, since it is called without a check.
                    callback.onSuccess(url);

                } else {

                    // The alert is skipped when the activity is finishing, so a closing screen
                    // does not try to show a window.
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context).setTitle(null).setMessage(message).setPositiveButton(FileExporter.this.context.getString(R.string.OK), null).show();
                    }
                }
            }
        });
    }

    public CommonTipsDialog progressDialog;

    public void uploadFile(String filePath, final String type, final String webUrl, final UploadListener listener, final Context context) {
        // The right button cancels the current upload on the shared uploader; the left button does
        // nothing.
        progressDialog = new CommonTipsDialog(new CommonTipsDialog.TipsActionListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                CloudUploader.getInstance(context).cancel();
            }
        }, (Activity) context);

        progressDialog.showWithRightButton(context.getString(R.string.UploadFileToCloud), "取消");
        progressDialog.showLineProgress(0);
        // A random UUID is used as the remote name, so repeated uploads of the same file get
        // distinct names.
        UUID uuid = UUID.randomUUID();
        CloudUploader.getInstance(context).upload(type, filePath, uuid.toString(), webUrl, null, new UploadProgressListener() {
            @Override
            public void onUploadProgress(float progress) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress(100, (int) (progress * 100));
                    }
                });

            }

            @Override
            public void onUploadResult(boolean success, String message, String url) {
                // The dialog is dismissed only while the activity held in the field is alive.
                if (!((Activity) FileExporter.this.context).isFinishing() && !((Activity) FileExporter.this.context).isDestroyed()) {
                    progressDialog.dismissSafely();
                }
                if (success) {
                    // the uploaded file's type decides which stored url is updated
                    if (webUrl.equals("mp3")) {
                        AppPrefs.getInstance().setBackgroundMusicUrl(url);
                    } else if (webUrl.equals("png")) {
                        AppPrefs.getInstance().setFeedBackUrl(url);
                    } else {
                        // Any other value, for example "mp4", updates the real-video URL.
                        AppPrefs.getInstance().setRealVideoUrl(url);
                    }
                    listener.onSuccess();
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context).setTitle(null).setMessage(message).setPositiveButton(FileExporter.this.context.getString(R.string.OK), null).show();
                    }
                }
            }
        });
    }


    /**
     * A listener for uploadFile; this class calls only onSuccess.
     */
    public interface UploadListener {
        void onSuccess();

        void onError(String error);
    }

    public interface SuccessListener {
        void onSuccess();
    }
}
