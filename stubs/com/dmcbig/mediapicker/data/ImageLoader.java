// Stand-in for com.dmcbig.mediapicker.data.ImageLoader of the dmcbig media picker (not served by
// any registry): loads the images of MediaStore into folders.
package com.dmcbig.mediapicker.data;

import android.content.Context;
import android.provider.MediaStore;

public class ImageLoader extends MediaLoader {
    public ImageLoader(Context context, DataCallback callback) {
        super(context, callback, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "所有图片");
    }
}
