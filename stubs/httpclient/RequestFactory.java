/*
 * Stand-in for the native (JNI) http client's factory, a library no registry serves: it hands out
 * HttpRequest objects that send through OkHttp.
 */
package httpclient;

import android.content.Context;

public enum RequestFactory {
    INSTANCE;

    public HttpRequest getRequest() {
        return new HttpRequest();
    }

    public void Init(int threads, Context context) {
    }

    public void Uninit() {
    }
}
