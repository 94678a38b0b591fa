// Stand-in for com.dmcbig.mediapicker.data.VideoLoader of the dmcbig media picker (not served by
// any registry): loads the videos of MediaStore into folders.
package com.dmcbig.mediapicker.data;

import android.content.Context;
import android.provider.MediaStore;

public class VideoLoader extends MediaLoader {
    public VideoLoader(Context context, DataCallback callback) {
        super(context, callback, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "所有视频");
    }
}
