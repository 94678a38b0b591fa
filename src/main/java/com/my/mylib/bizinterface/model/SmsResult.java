package com.my.mylib.bizinterface.model;

/**
 * SendAuthCode answer: the code sent to the phone.
 */
public class SmsResult extends BaseResult {
    private String authcode;

    public String getAuthcode() {
        return authcode;
    }
}
