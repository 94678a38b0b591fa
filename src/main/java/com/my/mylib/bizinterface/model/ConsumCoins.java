package com.my.mylib.bizinterface.model;

/**
 * ConsumeCoins answer: the balance left.
 */
public class ConsumCoins extends BaseResult {
    private int coins;

    public int getCoins() {
        return coins;
    }
}
