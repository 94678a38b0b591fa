/*
 * Receives either the finished result of type T or the exception.
 */
package app.media.callback;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
    void onComplete(T result);
    void onError(Exception ex);
}
