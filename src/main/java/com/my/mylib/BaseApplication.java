package com.my.mylib;

import android.app.Application;

/**
 * The library's Application base: it keeps the running instance for code that has no Context at
 * hand (BaseApplication.getInstance()).
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
