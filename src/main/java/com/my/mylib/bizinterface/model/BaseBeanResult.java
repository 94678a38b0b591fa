package com.my.mylib.bizinterface.model;

/**
 * An answer with a payload under "data".
 */
public class BaseBeanResult<T> extends BaseResult {
    private T data;

    public T getData() {
        return data;
    }
}
