package com.my.mylib.bizinterface.model;

/**
 * Answer whose fields the app does not read.
 */
public class AliPayResult extends BaseResult {
}
