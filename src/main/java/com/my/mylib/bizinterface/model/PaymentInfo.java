package com.my.mylib.bizinterface.model;

/**
 * GetPaymentInfo answer: VIP state ("1" = VIP until vipendtime, yyyy-MM-dd HH:mm:ss), ads
 * removal and coin balance.
 */
public class PaymentInfo extends BaseResult {
    private int vipStatus;
    private String vipendtime;
    private String deladsnew;
    private int coins;

    public int getVipStatus() {
        return vipStatus;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public String getDeladsnew() {
        return deladsnew;
    }

    public int getCoins() {
        return coins;
    }
}
