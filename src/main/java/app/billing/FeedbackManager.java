/*
 * Uploads feedback and configuration text through the FileExporter base methods, from a single
 * lazily created instance. sendConf and sendOpinion each forward only the success outcome, so the
 * caller hears nothing when an upload fails. A Handler bound to the thread that first calls
 * getInstance shows toast text for MSG_TOAST messages.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.callback.ApiCallback;
import app.util2.ToastUtils;

/**
 * 发送意见,建议到服务器
 */
public class FeedbackManager extends FileExporter {

    private static FeedbackManager instance;

    private static final int MSG_TOAST = 0;

    private FeedbackManager(Context context) {
        // Only the first caller's context is kept; later getInstance calls ignore their argument.
        this.context = context;
    }

    public static FeedbackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TOAST) {
                String s = (String) msg.obj;
                ToastUtils.showText(context, s);
            }
        }
    };


    public void sendConf(final Context context, final String fileName, final String fileContent, final ApiCallback callback) {
        // Uploads under the Conf category; the context argument, not the stored one, goes to
        // exportFile.
        exportFile("Conf", fileName, fileContent, new ApiCallback() {
            @Override
            public void onSuccess(String uploadResult) {
                callback.onSuccess(uploadResult);
            }

            @Override
            public void onError(String e) {

            }
        }, context);
    }

    /**
     * 上传意见建议到服务器，并查询返回的上传结果。
     *
     * @param context        上下文
     * @param fileName       文件名称
     * @param fileContent    文件内容
     * @param successListener 监听器
     */
    public void sendOpinion(final Context context, final String fileName, final String fileContent, final SuccessListener successListener) {
        // Same pattern through uploadFile, with the opinion category and a success signal that
        // carries no value.
        uploadFile("opinion", fileName, fileContent, new UploadListener() {
            @Override
            public void onSuccess() {
                //上传成功
                successListener.onSuccess();
            }

            @Override
            public void onError(String e) {
                //上传失败
            }
        }, context);
    }
}
