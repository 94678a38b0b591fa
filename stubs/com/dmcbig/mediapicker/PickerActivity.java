// Stand-in for com.dmcbig.mediapicker.PickerActivity of the dmcbig media picker (not served by any
// registry): lists the device's media for "select_mode" (100 images, 101 images and videos,
// 102 videos, 103 GIF images) in a grid, up to "max_select_count" files of at most
// "max_select_size" bytes, "default_list" ticked. "完成" returns the ticked files, back an empty
// list, both with result 19901026 and "select_result".
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.adapter.MediaGridAdapter;
import com.dmcbig.mediapicker.data.DataCallback;
import com.dmcbig.mediapicker.data.ImageLoader;
import com.dmcbig.mediapicker.data.VideoLoader;
import com.dmcbig.mediapicker.entity.Folder;
import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

public class PickerActivity extends Activity implements DataCallback {
    private static final int PICKER_GIF = 103;

    private int mode;
    private int maxCount;
    private int pending;
    private final ArrayList<Media> medias = new ArrayList<>();
    private ArrayList<Media> selected = new ArrayList<>();
    private MediaGridAdapter adapter;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        mode = in.getIntExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE_VIDEO);
        maxCount = in.getIntExtra(PickerConfig.MAX_SELECT_COUNT, PickerConfig.DEFAULT_SELECTED_MAX_COUNT);
        long maxSize = in.getLongExtra(PickerConfig.MAX_SELECT_SIZE, PickerConfig.DEFAULT_SELECTED_MAX_SIZE);
        ArrayList<Media> defaults = in.getParcelableArrayListExtra(PickerConfig.DEFAULT_SELECTED_LIST);
        if (defaults != null) selected.addAll(defaults);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView back = text("返回");
        back.setOnClickListener(v -> onBackPressed());
        TextView title = text(mode == PickerConfig.PICKER_VIDEO ? "选择视频" : "选择图片");
        doneView = text("");
        doneView.setOnClickListener(v -> done(selected));
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(doneView);
        root.addView(bar);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, PickerConfig.GridSpanCount));
        adapter = new MediaGridAdapter(medias, this, selected, maxCount, maxSize);
        adapter.setOnItemClickListener((view, data, selectMedias) -> {
            selected = selectMedias;
            updateDone();
        });
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();

        boolean images = mode != PickerConfig.PICKER_VIDEO;
        boolean videos = mode == PickerConfig.PICKER_VIDEO || mode == PickerConfig.PICKER_IMAGE_VIDEO;
        pending = (images ? 1 : 0) + (videos ? 1 : 0);
        if (images) getLoaderManager().initLoader(PickerConfig.PICKER_IMAGE, null, new ImageLoader(this, this));
        if (videos) getLoaderManager().initLoader(PickerConfig.PICKER_VIDEO, null, new VideoLoader(this, this));
    }

    private TextView text(String s) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setPadding(32, 32, 32, 32);
        return tv;
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    /**
     * The stub merges the files of each loader's first folder into one grid, while the library's
     * picker also lets the user switch between folders.
     */
    @Override
    public void onData(ArrayList<Folder> list) {
        // the first folder of each loader holds every file it found
        for (Media m : list.get(0).getMedias()) {
            if (mode != PICKER_GIF || m.path.toLowerCase().endsWith(".gif")) medias.add(m);
        }
        if (--pending == 0) adapter.updateAdapter(medias);
    }

    @Override
    public void onBackPressed() {
        done(new ArrayList<>());
    }

    public void done(ArrayList<Media> list) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, list);
        setResult(PickerConfig.RESULT_CODE, intent);
        finish();
    }
}
