/*
 * Posts a local file as a raw octet-stream body to the upload endpoint, which UrlConfig.serverUrl
 * rewrites to the configured server, with the store name as a query parameter. Progress and the
 * final result reach the listener through a main-thread Handler in every path, including the
 * missing-file case. The singleton keeps the latest enqueued call so cancel() can stop it, and a
 * cancelled call ends in onFailure with the cancelled reason.
 */
package app.convert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config2.UrlConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads a file to the upload store, which keeps it and answers its address (the address the
 * converter reads it from). One upload at a time; cancel() stops it.
 */
public class CloudUploader {
    /** The upload store (a placeholder address; UrlConfig points it at the configured server). */
    public static final String UPLOAD_URL = "https://oss.example/upload";

    private static CloudUploader instance;

    /**
     * The 180-second write timeout bounds stalled writes of the file body; connect and read allow
     * 30 and 60 seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).writeTimeout(180, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The most recently enqueued call, guarded by this; a second upload replaces it, so cancel
     * reaches only the newest.
     */
    private Call current;

    public static synchronized CloudUploader getInstance(Context context) {
        if (instance == null) {
            instance = new CloudUploader();
        }
        return instance;
    }

    /**
     * Uploads localPath, stored under name (the local file's extension kept).
     */
    public void upload(String localPath, String name, String ext, UploadProgressListener listener) {
        upload(localPath, "", name, ext, null, listener);
    }

    /**
     * Uploads localPath of the given category, stored under targetName (the local file's
     * extension kept).
     */
    public void upload(String localPath, String category, String targetName, String ext, String extra, UploadProgressListener listener) {
        File file = localPath == null ? null : new File(localPath);
        // A null path, a missing file or a directory fails at once, still reported on the main
        // thread and without any network call.
        if (file == null || !file.isFile()) {
            mainHandler.post(() -> listener.onUploadResult(false, "文件不存在", null));
            return;
        }
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // The suffix comes from the last dot, and only when that dot is not the first character:
        // report.v2.pdf gives .pdf, while .hidden gives no suffix.
        String suffix = dot > 0 ? fileName.substring(dot) : "";
        // A null or empty targetName keeps the local base name, so report.v2.pdf uploads as
        // report.v2.pdf; targetName scan gives scan.pdf.
        String storeName = (targetName == null || targetName.isEmpty() ? (dot > 0 ? fileName.substring(0, dot) : fileName) : targetName) + suffix;
        HttpUrl url = HttpUrl.get(UrlConfig.serverUrl(UPLOAD_URL)).newBuilder().addQueryParameter("name", storeName).build();
        Request request = new Request.Builder().url(url)
                .post(new ProgressBody(RequestBody.create(MediaType.parse("application/octet-stream"), file), listener)).build();
        Call call = client.newCall(request);
        synchronized (this) {
            current = call;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // isCanceled separates a cancel() from a network error and gives each its own
                // reason.
                String reason = call.isCanceled() ? "上传已取消" : "网络异常";
                mainHandler.post(() -> listener.onUploadResult(false, reason, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String address = null;
                String reason = "上传失败";
                try {
                    if (response.isSuccessful()) {
                        JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                        // Success needs both a url field and a status equal to the string 0;
                        // otherwise a present descinfo becomes the reason, else the generic
                        // failure text stays.
                        if (answer.has("url") && "0".equals(answer.get("status").getAsString())) {
                            address = answer.get("url").getAsString();
                        } else if (answer.has("descinfo")) {
                            reason = answer.get("descinfo").getAsString();
                        }
                    }
                } catch (RuntimeException ignored) {
                } finally {
                    // Malformed JSON or a missing status field throws a RuntimeException that is
                    // swallowed above, which leaves the generic failure; the response is closed in
                    // every case.
                    response.close();
                }
                String url = address;
                String error = reason;
                mainHandler.post(() -> listener.onUploadResult(url != null, url != null ? "" : error, url));
            }
        });
    }

    public void cancel() {
        synchronized (this) {
            if (current != null) {
                current.cancel();
            }
        }
    }

    /** Reports the share of the body written, on the main thread, once per percent. */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressListener listener;

        ProgressBody(RequestBody body, UploadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is 0 for an empty file and may be -1 when the length is unknown; either way
            // progress reads 100 percent from the first write.
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Example: with a total of 200 bytes, 50 written gives 25. The long
                    // multiplication keeps large files from overflowing, and only a change in the
                    // whole percent posts an update.
                    int now = total > 0 ? (int) (written * 100 / total) : 100;
                    if (now != percent) {
                        percent = now;
                        float progress = now / 100f;
                        mainHandler.post(() -> listener.onUploadProgress(progress));
                    }
                }
            });
            body.writeTo(counting);
            // The Okio buffer holds the last bytes until flushed, so without this the final chunk
            // and its 100 percent update could never reach the sink.
            counting.flush();
        }
    }
}
