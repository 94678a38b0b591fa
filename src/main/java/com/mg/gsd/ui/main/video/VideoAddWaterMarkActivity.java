/*
 * Entry screen that gets a video for watermarking and hands its path to AddWaterMarkActivity as
 * "videoUrl". A Media passed under KEY_VIDEO_INFO is forwarded at once and this screen finishes.
 * Otherwise tapping add_video checks storage permission and opens a single-video picker, and
 * onActivityResult forwards the picked path. The screen stays registered on RxBus from onCreate to
 * onDestroy and finishes on the "add_water_mark" refresh event that AddWaterMarkActivity posts
 * after a confirmed save.
 */
package com.mg.gsd.ui.main.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;

import app.util.CommonHelper;
import app.file.util.PermissionUtils;
import app.file.util.AppHelper;
import app.player.model.CouponHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

public class VideoAddWaterMarkActivity extends AudioBaseActivity implements View.OnClickListener {

    public String videoPath;
    public String selectedPath;

    /**
     * Opens the picker in video mode with at most one item; request code 66 is the one
     * onActivityResult handles.
     */
    private void openMediaPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_add_watermark);
        setupStatusBar(findViewById(R.id.head_layout), true);
        RxBus.get().register(this);
        pageTitle = getString(R.string.add_watermark);
        findViewById(R.id.add_video).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // 接收传输过来的视频文件
        Media media = getIntent().getParcelableExtra(KEY_VIDEO_INFO);
        if (media != null) {
            Intent intent = new Intent(this, AddWaterMarkActivity.class);
            intent.putExtra("videoUrl", media.path);
            startActivity(intent);
            finish();
        }
    }

    public static final String KEY_VIDEO_INFO = "INTENT_KEY_VIDEO_INFO";

    /**
     * Starts this screen for a result with request code 1000, passing actionType as "ActionType".
     */
    public static void launch(Activity activity, int actionType) {
        Intent intent = new Intent(activity, VideoAddWaterMarkActivity.class);
        intent.putExtra("ActionType", actionType);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 66:
                if (resultCode == PickerConfig.RESULT_CODE && data != null) {
                    selectedMedia = data.getParcelableArrayListExtra("select_result");
                    if (selectedMedia == null) {
                        showWarningToast("未获取到数据");
                        finish();
                        return;
                    }
                    if (!selectedMedia.isEmpty()) {
                        selectedPath = selectedMedia.get(0).path;
                        Intent intent = new Intent(this, AddWaterMarkActivity.class);
                        intent.putExtra("videoUrl", selectedPath);
                        startActivity(intent);
                    } else {
                        finish();
                        showWarningToast("未获取到数据");
                    }
                } else if (resultCode == 0) {
                    showWarningToast("未获取到数据");
                    findViewById(R.id.add_video).setVisibility(View.VISIBLE);
                } else {
                    showWarningToast("未获取到数据");
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add_video:
                // Without the permission, opens the permission screen with its description and
                // returns without opening the picker, so the user must tap again.
                if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList descriptions = CommonHelper.singletonList("读写权限用于视频加水印功能");
                    ArrayList<String> permissionsList = new ArrayList<>();
                    permissionsList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this, descriptions, permissionsList);

                    return;
                }
                openMediaPicker();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from RxBus to match the registration in onCreate.
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(CouponHolder bean) {
        // Only the "add_water_mark" event closes this screen; any other name is ignored.
        if (bean.name.equals("add_water_mark")) {
            finish();
        }
    }
}
