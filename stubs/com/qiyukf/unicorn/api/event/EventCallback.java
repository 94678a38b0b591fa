// Stand-in for the qiyu customer-service SDK (not served).
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T event);
}
