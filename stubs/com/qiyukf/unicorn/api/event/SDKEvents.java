// Stand-in for the qiyu customer-service SDK (not served): the app's event handlers.
package com.qiyukf.unicorn.api.event;

public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}
