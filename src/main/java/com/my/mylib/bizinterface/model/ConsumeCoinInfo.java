/*
 * Describes one coin spending by amount, description and type, all strings. It can also act as a
 * container whose list holds further spendings of the same class. isSameConsume compares two of
 * them field by field.
 */
package com.my.mylib.bizinterface.model;

import java.util.ArrayList;

/**
 * One coin spending (the ConsumeCoins parameters); the cache file holds the unsent ones in list.
 */
public class ConsumeCoinInfo {
    private String consumecoins;
    private String descinfo;
    private String consumetype;
    private ArrayList<ConsumeCoinInfo> list;

    public String getConsumecoins() {
        return consumecoins;
    }

    public void setConsumecoins(String consumecoins) {
        this.consumecoins = consumecoins;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public String getConsumetype() {
        return consumetype;
    }

    public void setConsumetype(String consumetype) {
        this.consumetype = consumetype;
    }

    public ArrayList<ConsumeCoinInfo> getList() {
        return list;
    }

    public void setList(ArrayList<ConsumeCoinInfo> list) {
        this.list = list;
    }

    /**
     * Two spendings match when all three strings are equal or both null; the list is not compared.
     * Example: ("10", "save", "1") matches another entry with the same three values, and a null
     * other gives false.
     */
    public boolean isSameConsume(ConsumeCoinInfo other) {
        return other != null && equal(consumecoins, other.consumecoins)
                && equal(descinfo, other.descinfo) && equal(consumetype, other.consumetype);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
