/*
 * Stand-in for the native (JNI) http client's callback, a library no registry serves.
 */
package httpclient;

public interface RequestCallback2 {
    void onSuccess(String result);

    void onProgress(float progress);

    void onError(int code);
}
