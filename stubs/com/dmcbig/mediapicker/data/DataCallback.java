// Stand-in for com.dmcbig.mediapicker.data.DataCallback of the dmcbig media picker (not served by
// any registry): receives the folders a loader found.
package com.dmcbig.mediapicker.data;

import com.dmcbig.mediapicker.entity.Folder;

import java.util.ArrayList;

public interface DataCallback {
    void onData(ArrayList<Folder> list);
}
