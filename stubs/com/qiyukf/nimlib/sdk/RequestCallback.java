// Stand-in for the qiyu customer-service SDK (not served): the answer to a request.
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable t);
}
