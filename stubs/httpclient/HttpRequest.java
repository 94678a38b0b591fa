/*
 * Stand-in for the native (JNI) http client's request, a library no registry serves. It hands the
 * call on to OkHttp: a POST of the JSON (the "method" argument) to the client's server, the
 * function code (the "certPath" argument ApiRequest passes) as the last path segment, params as
 * the query. The server address goes through app.config2.UrlConfig like every other one.
 */
package httpclient;

import java.io.IOException;
import java.util.Map;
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

public class HttpRequest {
    /** The native client's own server (a placeholder, as the code names none). */
    public static final String DEFAULT_URL = "http://api.example/native/";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    /** The CA file for https; OkHttp uses the platform's trust store instead. */
    public void setCertFile(String certFile) {
    }

    public void request(int encryptType, String baseUrl, Map<String, String> params, String method, String funCode, RequestCallback2 callback) {
        send(null, baseUrl, params, method, funCode, callback);
    }

    public void requestRange(int start, int end, String baseUrl, Map<String, String> params, String method, String funCode, RequestCallback2 callback) {
        send("bytes=" + start + "-" + end, baseUrl, params, method, funCode, callback);
    }

    private void send(String range, String baseUrl, Map<String, String> params, String method, String funCode, RequestCallback2 callback) {
        String base = UrlConfig.serverUrl(baseUrl == null || baseUrl.isEmpty() ? DEFAULT_URL : baseUrl);
        HttpUrl parsed = HttpUrl.parse(base);
        if (parsed == null) {
            callback.onError(-1);
            return;
        }
        HttpUrl.Builder url = parsed.newBuilder().addPathSegment(funCode == null ? "" : funCode);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url.build())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), method == null ? "" : method));
        if (range != null) {
            request.header("Range", range);
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        callback.onError(response.code());
                        return;
                    }
                    String body = response.body().string();
                    callback.onProgress(1f);
                    callback.onSuccess(body);
                } finally {
                    response.close();
                }
            }
        });
    }
}
