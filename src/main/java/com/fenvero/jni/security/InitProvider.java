package com.fenvero.jni.security;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.runtime.context.helper.ContextHelper;

import j.g.a.e_2;

/**
 * Runs the security initialization and app verification when the provider is created.
 */
public class InitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context context = getContext().getApplicationContext();
        initSecurity(context==null?ContextHelper.appContext(): context);
        APISecurity.verifyApp(ContextHelper.appContext());
        APISecurity.verifyApplication();
        return true;
    }

    public void initSecurity(final Context context) {
        if (ContextHelper.isSupported(context)) {
            ContextHelper.setup(context);
            String packageName = context.getPackageName();
            APISecurity.h(context, packageName);
        }
    }


    @Override
    @e_2
    public Cursor query(@NonNull Uri uri,@e_2 String[] projection, @e_2 String selection, @e_2 String[] selectionArgs, @e_2 String sortOrder) {
        return null;
    }

    @Override
    @e_2
    public Uri insert(@NonNull Uri uri, @e_2 ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @e_2 String selection, @e_2 String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @e_2 ContentValues values, @e_2 String selection, @e_2 String[] selectionArgs) {
        return 0;
    }

    @Override
    @e_2
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
