/*
 * Carries the six strings a WeChat payment request needs (partner id, prepay id, nonce, timestamp,
 * package value and signature) alongside the BaseResult status, and exposes only getters.
 */
package com.my.mylib.bizinterface.model;

/**
 * WXPayOrder / WXSubscribeOrder answer: the fields of WeChat's PayReq.
 */
public class WXPayResult extends BaseResult {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packagevalue;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public String getSign() {
        return sign;
    }
}
