// Part of the stand-in for the dmcbig media picker's loaders (not served by any registry): queries
// one MediaStore table on the framework LoaderManager and hands on the folders, the first of them
// holding every file. A missing provider (null cursor) gives that one empty folder.
package com.dmcbig.mediapicker.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dmcbig.mediapicker.entity.Folder;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

abstract class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String[] PROJECTION = {
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns._ID};

    private final Context context;
    private final DataCallback callback;
    private final Uri uri;
    private final int mediaType;
    private final String allName;

    MediaLoader(Context context, DataCallback callback, Uri uri, int mediaType, String allName) {
        this.context = context;
        this.callback = callback;
        this.uri = uri;
        this.mediaType = mediaType;
        this.allName = allName;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, uri, PROJECTION, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Folder all = new Folder(allName);
        LinkedHashMap<String, Folder> folders = new LinkedHashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (path == null) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                if (name == null) {
                    name = new File(path).getName();
                }
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                File parent = new File(path).getParentFile();
                String dirName = parent == null ? "" : parent.getName();
                Media media = new Media(path, name, time, mediaType, size, id, dirName);
                all.addMedias(media);
                Folder folder = folders.get(dirName);
                if (folder == null) {
                    folder = new Folder(dirName);
                    folders.put(dirName, folder);
                }
                folder.addMedias(media);
            } while (cursor.moveToNext());
        }
        ArrayList<Folder> list = new ArrayList<>();
        list.add(all);
        list.addAll(folders.values());
        callback.onData(list);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
