/*
 * Runs app security setup and verification from a content provider's onCreate, which Android calls
 * at process start before Application.onCreate. The provider serves no data, so query, insert,
 * delete, update and getType return null or zero. onCreate first calls initSecurity, which sets up
 * ContextHelper and passes the package name to APISecurity, then runs the two APISecurity
 * verification calls in that order.
 */
package com.fenvero.jni.security;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.runtime.context.helper.ContextHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Runs the security initialization and app verification when the provider is created.
 */
public class InitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context context = getContext().getApplicationContext();
        // Falls back to ContextHelper.appContext() when the application context is null.
        initSecurity(context==null?ContextHelper.appContext(): context);
        APISecurity.verifyApp(ContextHelper.appContext());
        APISecurity.verifyApplication();
        return true;
    }

    public void initSecurity(final Context context) {
        // Setup and the APISecurity.h call run only for a supported context, but onCreate still
        // runs both verification calls afterwards.
        if (ContextHelper.isSupported(context)) {
            ContextHelper.setup(context);
            String packageName = context.getPackageName();
            APISecurity.h(context, packageName);
        }
    }


    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri,@Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
