package com.my.mylib.bizinterface.model;

/**
 * Every backend answer carries status ("0" = success) and descinfo (the reason otherwise).
 */
public class BaseResult {
    private String status;
    private String descinfo;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }
}
