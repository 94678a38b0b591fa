/*
 * Holds shared HttpRequest objects from RequestFactory as an enum singleton and offers a builder
 * that runs requests on them. The HTTPS request is created lazily with the cacert.pem file from
 * the app directory, and the TTS request is created lazily with no configuration. init resets and
 * reinitialises the factory, and uninit drops both cached requests so the next getter builds new
 * ones. RequestBuilder gathers settings, and execute or executeWithRange forwards them to
 * HttpRequest, adapting RequestCallback2 to ResultListener.
 */
package app.request;

import android.Manifest;
import android.content.Context;

import httpclient.HttpRequest;
import httpclient.RequestCallback2;
import httpclient.RequestFactory;
import httpclient.storage.CacheDirs;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.Map;

public enum RequestManager {
    INSTANCE;
    public HttpRequest mTTSRequest;

    public HttpRequest mHttpsRequest;

    public HttpRequest getHttpsRequest(Context context) {
        // While MANAGE_EXTERNAL_STORAGE is not granted, the cached request is dropped, so each
        // call builds and configures a new one.
        if (!XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            mHttpsRequest = null;

        }
        if (mHttpsRequest == null) {
            mHttpsRequest = RequestFactory.INSTANCE.getRequest();
            // The certificate path is formed by appending "cacert.pem" directly to
            // CacheDirs.getAppDir, so that directory string has to end with a separator.
            mHttpsRequest.setCertFile( CacheDirs.getAppDir(context) + "cacert.pem");//https ca证书
        }

        return mHttpsRequest;
    }
    public HttpRequest getTTSRequest(Context context) {
        // Unlike the HTTPS request, this one is never reset by a permission check and gets no
        // certificate file.
        if (mTTSRequest == null) {
            mTTSRequest = RequestFactory.INSTANCE.getRequest();
        }
        return mTTSRequest;
    }
    public void init(Context context) {
        // Uninit runs first so that calling init again starts from fresh factory state.
        RequestFactory.INSTANCE.Uninit();
        RequestFactory.INSTANCE.Init(5, context);
    }

    public void uninit() {
        // Only the cached objects are cleared here, and the factory itself is not uninitialised.
        mTTSRequest = null;
        mHttpsRequest=null;
    }

    public interface ResultListener {
        void onSuccess(String result);

        void onProgress(float progress);

        void onError(int code);
    }


    /**
     * The builder is mutable and returns itself from each setter. setRequest must be called before
     * execute or executeWithRange, since both call methods on the stored request.
     */
    public static class RequestBuilder {
        private String method;
        private String certPath;
        private HttpRequest request;

        private Map<String, String> queries;
        private Map<String, String> params;
        private Map<String, String> headers;
        private String token;
        private String baseUrl;
        private String appId;
        private String secret;
        private String timestamp;
        private String nonce;
        private String version;
        public RequestBuilder() {
            baseUrl = "";
            params = new HashMap<>();
            headers = new HashMap<>();
            // The maps start empty, so a request built without addParam sends an empty params map
            // rather than null.
            queries = new HashMap<>();
        }

        public RequestBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RequestBuilder setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }



        public RequestBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public RequestBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public RequestBuilder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }
        public RequestBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setRequest(HttpRequest request) {
            this.request = request;
            return this;
        }

        public RequestBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public RequestBuilder setCertPath(String certPath) {
            this.certPath = certPath;
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            // Putting the same key again replaces the earlier value.
            this.params.put(key, value);
            return this;
        }

        public RequestBuilder addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public RequestBuilder addQuery(String key, String value) {
            this.queries.put(key, value);
            return this;
        }

        public void execute(int encryptType, ResultListener listener) {
            // Only encryptType, baseUrl, params, method and certPath are passed to
            // HttpRequest.request. Each RequestCallback2 event is forwarded unchanged to the
            // listener.
            request.request(encryptType, baseUrl, params, method, certPath, new RequestCallback2() {
                @Override
                public void onSuccess(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onProgress(float progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onError(int code) {
                    listener.onError(code);
                }
            });
        }
        public void executeWithRange(int start,int end, ResultListener listener) {
            // This follows the same path as execute but calls requestRange with start and end in
            // place of the encryption type.
            request.requestRange(start,end, baseUrl, params, method, certPath, new RequestCallback2() {
                @Override
                public void onSuccess(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onProgress(float progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onError(int code) {
                    listener.onError(code);
                }
            });
        }


    }
}
