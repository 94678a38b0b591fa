// Stand-in for the qiyu customer-service SDK (not served): the user shown to the agent.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
