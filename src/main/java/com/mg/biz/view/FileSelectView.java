package com.mg.biz.view;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The file browser list; of it the app only uses the hook that supplies each row's icon.
 */
public final class FileSelectView {

    private FileSelectView() {
    }

    /** Icon for a row: null stands for the "go back" row. */
    public interface IconLoader {
        Drawable getIcon(File file);
    }
}
