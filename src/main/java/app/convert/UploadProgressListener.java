package app.convert;

/**
 * Progress (0..1) and end of a CloudUploader upload, both on the main thread.
 */
public interface UploadProgressListener {
    void onUploadProgress(float progress);

    void onUploadResult(boolean isSuccess, String errorInfo, String url);
}
