/*
 * Sends conversion requests to a remote server over OkHttp and reports outcomes through listener
 * callbacks, which run on OkHttp's worker threads, not the caller's. convertDocument and
 * convertPdf wrap a base block, a command name and parameters in one JSON object, encrypt it with
 * CodecUtil keyed by a numeric command, and POST it to the URL buildApiUrl makes from that same
 * number. submitFileList posts an unencrypted file list instead. queryTaskStatus GETs either a
 * finished file URL or a progress snapshot, and downloadFile streams a file to disk. All but
 * downloadFile share one lazily built client.
 */
package app.convert;

import android.text.TextUtils;
import android.util.Log;

import com.mg.gsd.ui.bean.ConverterResultInfo;

import app.config2.CodecUtil;
import app.file.util.FileHandleUtils;
import ad.report.AdBaseParams;
import app.config2.UrlConfig;
import app.log.core.Logger;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * buildBaseJson, which fills the base block of each request here, is not declared in this class
 * and so comes from AdBaseParams.
 */
public class ConvertApi extends AdBaseParams {
    /**
     * Shared client, null until the first getHttpClient call creates it; read it only through that
     * method.
     */
    private static OkHttpClient httpClient;

    /**
     * Result contract for the server calls: onSuccess gets the payload string, onError a readable
     * message for network, HTTP or parse failures, and onApiError a server status code with its
     * description.
     */
    public interface ConvertListener {
        void onSuccess(String result);

        void onError(String message);

        void onApiError(String code, String message);

        /**
         * No-op by default because only queryTaskStatus reports progress; override it to receive
         * the value the server returns there.
         */
        default void onProgress(double progress) {}
    }
    /**
     * Callbacks for downloadFile; onComplete or onError ends each download.
     */
    public interface DownloadListener {
        void onComplete(File file);

        void onError(Exception e);

        /**
         * Receives a whole percentage of bytes written against the declared content length, sent
         * after every buffer, so the same value can repeat.
         */
        void onProgress(int progess);
    }
    /**
     * Downloads url asynchronously into savePath/fileName, creating savePath if needed and
     * overwriting an existing file of that name.
     */
    public static void downloadFile(URL url, final String savePath, final String fileName, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();

        // Uses a fresh default client rather than getHttpClient, so the 180-second timeouts do not
        // apply here.
        OkHttpClient httpClient = new OkHttpClient();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed before reporting so the connection is released;
                // their body is never read.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onError(new IOException("HTTP " + response.code()));
                    return;
                }

                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    byte[] buffer = new byte[2048];
                    int len = 0;


                    File file = new File(savePath);
                    // If mkdirs fails, the FileOutputStream below throws and the catch reports it
                    // through onError.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File savedFile = new File(file, fileName);

                    inputStream = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, which the total > 0
                    // guard turns into no progress events at all.
                    long total = response.body().contentLength();
                    fileOutputStream = new FileOutputStream(savedFile);
                    long sum = 0;
                    while ((len = inputStream.read(buffer)) != -1) { // 读入到缓冲区
                        fileOutputStream.write(buffer, 0, len);//写入到文件
                        sum += len;
                        if (total > 0) {
                            // The float division keeps the fraction: 512 of 2048 bytes gives 0.25
                            // * 100, cast to 25.
                            listener.onProgress((int) (sum * 1.0f / total * 100));
                        }
                    }
                    fileOutputStream.flush();
                    // onComplete runs before the streams are closed in finally, so the listener
                    // gets the file while this method still holds it open.
                    listener.onComplete(savedFile);
                } catch (Exception e) {
                    // Any failure while writing, including one thrown by onComplete itself, ends
                    // up here and is reported through onError.
                    listener.onError(e);
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
    /**
     * Builds the client on first call with 180-second connect, read and write timeouts and returns
     * the same instance afterwards.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * 文档转换：提交文件地址 (c=1073)
     */
    public static void convertDocument(String url, String type, final ConvertListener listener) {
        OkHttpClient client = getHttpClient();

        FileHandleUtils.generateRandomName();
        // Envelope: base holds the common parameters, cmd names the server action and param
        // carries fileType and the source url; a JSONException from put is swallowed, leaving the
        // envelope partly filled.
        JSONObject root = new JSONObject();
        try {
            root.put("base", buildBaseJson());
            root.put("cmd", "wordConvert");

            JSONObject param = new JSONObject();
            param.put("fileType", type);
            param.put("url", url);
            root.put("param", param);
        } catch (Exception ignored) {
        }
        Log.e("################", "root==" + root.toString());
        // The envelope is encrypted before sending, keyed by the same command number that goes
        // into the URL below.
        String jsonContent = CodecUtil.encryptDesSqx(root.toString(), "1073");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonContent);
        // Gives BASE_URL followed by /chat/api6/c=1073 and the fixed v and a parameters.
        String apiUrl = ConvertUtils.buildApiUrl(1073);
        Log.e("################","url=="+apiUrl);

        client.newCall(new Request.Builder().url(apiUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("错误" + e.toString());
                listener.onError("网络异常");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx response is parsed; anything else falls to the server-error branch.
                if (response != null && response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // separate close.
                    String result = response.body().string();
                    Log.e("################","result=="+result);
                    Logger.log("*******" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        // code is read as a string; getString throws if it is missing, which the
                        // catch below turns into the parse-failure error.
                        String status = json.getString("code");
                        if (status.equals("200")) {
                            String data = json.getString("data");
                            listener.onSuccess(data);
                        } else {
                            // Status 400 carries a plain message, an empty string if absent via
                            // optString, and goes to onError; every other non-200 code goes to
                            // onApiError.
                            if ("400".equalsIgnoreCase(status)) {
                                String message = json.optString("message");
                                listener.onError(message);
                            } else {
                                // getString makes desinfo mandatory here: a reply that is neither
                                // 200 nor 400 and lacks it throws and is reported as a parse
                                // failure.
                                String desInfo = json.getString("desinfo");
                                listener.onApiError(status, desInfo);
                            }
                        }
                    } catch (Exception e) {
                        // Catches JSON errors and anything thrown by the listener calls above,
                        // reporting both with the same parse-failure message.
                        listener.onError("数据解析失败");
                    }
                } else {
                    if (response != null) {
                        // Closing here releases the connection, because the body of a failed
                        // response is never read.
                        response.close();
                    }
                    listener.onError("服务器异常");
                }
            }

        });
    }

    /**
     * Posts the file list for command cmd and reports the server's task id; unlike the two
     * conversion methods the body is plain JSON, neither encrypted nor wrapped in the base
     * envelope.
     */
    public static void submitFileList(int cmd, List<String> fileList, final String inputType, final ConvertListener listener) {
        OkHttpClient client = getHttpClient();

        // org.json wraps the List as a JSON array, so the body looks like {"filelist": [ ... ]}.
        HashMap map = new HashMap<>();
        map.put("filelist", fileList);
        JSONObject jsonObject = new JSONObject(map);

        Logger.e("json" + jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String url = ConvertUtils.buildApiUrl(cmd);

        Logger.e("*******url=" + url);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("错误" + e.toString());
                listener.onError("网络异常");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.e("*******response" + response.toString());
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Logger.e("*******" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        // This endpoint signals success with status "0" rather than the code field
                        // used by the conversion calls.
                        if (status.equals("0")) {
                            // The task id sits inside the nested pdfBean object; a missing pdfBean
                            // or taskId throws and is reported as a parse failure.
                            String taskId = json.getJSONObject("pdfBean").getString("taskId");
                            listener.onSuccess(taskId);
                        } else {
                            String desInfo = json.getString("desinfo");
                            listener.onApiError(status, desInfo);
                        }
                    } catch (Exception e) {
                        listener.onError("数据解析失败");
                    }
                } else {
                    response.close();
                    listener.onError("服务器异常");
                }
            }

        });
    }

    /**
     * PDF转换 (c=1070)，cmd 参数未使用
     */
    public static void convertPdf(int cmd, String url, String type, final ConvertListener listener) {
        // Mirrors convertDocument step for step; only the action name, the number used for
        // encryption and URL, and the param fields differ.
        OkHttpClient client = getHttpClient();
        FileHandleUtils.generateRandomName();

        JSONObject root = new JSONObject();
        try {
            root.put("base", buildBaseJson());
            root.put("cmd", "pdfConvert");

            JSONObject param = new JSONObject();
            // ocr is always sent as the string "1", and the format goes under the key type rather
            // than fileType.
            param.put("ocr","1");
            param.put("type", type);
            param.put("url", url);
            root.put("param", param);
        } catch (Exception ignored) {
        }
        String jsonContent = CodecUtil.encryptDesSqx(root.toString(), "1070");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonContent);
        String apiUrl = ConvertUtils.buildApiUrl(1070);

        client.newCall(new Request.Builder().url(apiUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("错误" + e.toString());
                listener.onError("网络异常");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reply handling matches convertDocument: 200 gives data to onSuccess, 400 gives
                // message to onError, and other codes go to onApiError.
                if (response != null && response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("code");
                        if (status.equals("200")) {
                            String data = json.getString("data");
                            listener.onSuccess(data);
                        } else {
                            if ("400".equalsIgnoreCase(status)) {
                                String message = json.optString("message");
                                listener.onError(message);
                            } else {
                                String desInfo = json.getString("desinfo");
                                listener.onApiError(status, desInfo);
                            }
                        }
                    } catch (Exception e) {
                        listener.onError("数据解析失败");
                    }
                } else {
                    if (response != null) {
                        response.close();
                    }
                    listener.onError("服务器异常");
                }
            }

        });
    }
    /**
     * 查询转换任务状态
     */
    public static void queryTaskStatus(String taskId, final ConvertListener listener) {
        // Asks the server for one snapshot of task taskId; the listener methods run on an OkHttp
        // thread.
        OkHttpClient client = getHttpClient();

        // The base address from UrlConfig gets taskId appended directly, and the builder below
        // adds taskId again as a query parameter.
        String url = UrlConfig.serverUrl("https://api.taskstatus.example/q?token=") + taskId;

        // HttpUrl.get throws IllegalArgumentException synchronously if the combined string is not
        // a valid http or https URL, before any listener call.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        urlBuilder.addQueryParameter("c","");
        urlBuilder.addQueryParameter("Biz_APPID","YOUR_APP_ID");
        urlBuilder.addQueryParameter("protocol","1.0");
        urlBuilder.addQueryParameter("cmd","GetTaskStatus");
        urlBuilder.addQueryParameter("taskId",taskId);
        urlBuilder.addQueryParameter("userid","");
        // base is sent as the JSON text of buildBaseJson, which addQueryParameter percent-encodes.
        urlBuilder.addQueryParameter("base",buildBaseJson().toString());

        client.newCall(new Request.Builder().url(urlBuilder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("错误" );
                listener.onError("网络异常");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    String result = response.body().string();
                    Logger.e("*******" + result);

                    try {
                        ConverterResultInfo converterResultInfo = new Gson().fromJson(result, ConverterResultInfo.class);
                        Logger.e("Code:"+converterResultInfo.getCode());
                        // Only code 10000 counts as accepted, and within it only the status Done
                        // is final.
                        if ((converterResultInfo.getCode() == 10000)) {
                            if ("Done".equals(converterResultInfo.getResult().getStatus())) {
                                String fileUrl = converterResultInfo.getResult().getFileurl();
                                // When fileurl is null or empty the pdfurl field is used instead,
                                // so either one can carry the finished file.
                                if (TextUtils.isEmpty(fileUrl)) {
                                    fileUrl = converterResultInfo.getResult().getPdfurl();
                                }
                                listener.onSuccess(fileUrl);
                            } else {
                                double progress = converterResultInfo.getResult().getProgress();
                                // A pending task produces two calls in order, onProgress with the
                                // server's progress value and then onApiError with the current
                                // status and msg, so replies that are not yet done also arrive
                                // through onApiError.
                                listener.onProgress(progress);
                                listener.onApiError(converterResultInfo.getResult().getStatus(), converterResultInfo.getMsg());
                            }
                        } else {
                            // The status still comes from result here; if the reply has no result
                            // object, Gson leaves it null and the NullPointerException is reported
                            // below as a parse failure.
                            listener.onApiError(converterResultInfo.getResult().getStatus(), converterResultInfo.getMsg());
                        }
                    } catch (Exception e) {
                        listener.onError("数据解析失败");
                        Logger.log("*****错误" + e.toString());
                    }
                } else {
                    if (response != null) {
                        response.close();
                    }
                    listener.onError("服务器异常");
                }
            }

        });
    }

}
