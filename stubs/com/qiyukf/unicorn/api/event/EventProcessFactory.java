// Stand-in for the qiyu customer-service SDK (not served).
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int type);
}
