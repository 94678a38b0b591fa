package app.network;

import java.io.File;

/**
 * Progress (percent) and end of MixApiClient.downloadFile.
 */
public interface DownloadListener {
    void onProgress(int progress);

    void onComplete(File file);

    void onFailure(Exception e);
}
