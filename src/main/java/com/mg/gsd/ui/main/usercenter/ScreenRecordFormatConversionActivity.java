/*
 * Runs an entry page from which a VIP user with microphone and storage permissions opens a
 * draggable overlay window that drives audio recording through RecordTools. Control flows from
 * onClick, through the overlay-permission request, to showFloatingWindow, and from there to
 * floatingClickListener, which starts or stops a recording session. When a recording succeeds, a
 * background runnable copies the file into the record directory and posts its path to the
 * main-thread handler, which builds a MediaItem and opens a rename dialog. The idle flag is shared
 * between the record button and the listener callbacks: while it is false, a tap shows a wait
 * toast instead of starting a session.
 */
package com.mg.gsd.ui.main.usercenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.BaseActivity;

import d.t.a.callback.IndexCallback;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.dialog.DialogHelper;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.media.data.MediaItem;
import app.player.model.CouponHolder;
import app.record.audio.core.InvisibleFragment;
import app.record.audio.core.RecordTools;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.ScreenUtils;
import app.util2.SpUtils;
import app.util2.ThreadPools;
import com.hwangjr.rxbus.RxBus;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenRecordFormatConversionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ScreenRecordFormatConversionActivity.class.getSimpleName();
    /**
     * A non-null windowManager marks the overlay as added; showFloatingWindow returns early while
     * it is set, and removeFloatingView resets it and floatingView together.
     */
    private WindowManager windowManager;
    private View floatingView;
    private ImageView recordIcon;
    /**
     * timer, recordIcon and filesButton are assigned only in showFloatingWindow; the listener that
     * uses them only receives clicks from views in that same overlay.
     */
    private Chronometer timer;
    private ImageView filesButton;

    /**
     * One listener is shared by the overlay's close, files and record buttons and dispatches on
     * the view id.
     */
    private final View.OnClickListener floatingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.floating_close:
                    // Close stops the timer, detaches the overlay and closes RecordTools, so a
                    // later tap in the activity can open a fresh overlay.
                    timer.stop();
                    removeFloatingView();
                    app.record.audio.core.RecordTools.close();
                    break;
                case R.id.floating_files:
                    // Opens the app's own launch activity from the overlay, which may be shown
                    // above other apps.
                    Intent launchIntent = ScreenRecordFormatConversionActivity.this.getPackageManager().getLaunchIntentForPackage(getPackageName());
                    ScreenRecordFormatConversionActivity.this.startActivity(launchIntent);
                    break;
                case R.id.floating_record:
                    // A running recording is stopped and the overlay returns to its start state;
                    // with no session pending, a new one is built; otherwise the previous session
                    // is still being handled and only a toast appears.
                    if (app.record.audio.core.RecordTools.isRecording()) {
                        filesButton.setVisibility(View.VISIBLE);
                        timer.setVisibility(View.GONE);
                        timer.stop();
                        recordIcon.setImageResource(R.mipmap.ic_floating_start_record);
                        app.record.audio.core.RecordTools.stopRecording();
                    } else if (idle) {
                        // Notifies RxBus subscribers of the "refresh" tag before a new session is
                        // built.
                        RxBus.get().post("refresh", new CouponHolder("REQUEST_ACTIVITY_FINISH"));
                        // Builds a session bound to this activity that writes to
                        // getFilesRecordPath; on success the file is copied into getRecordPath, so
                        // the two directories hold the raw and the copied recording.
                        app.record.audio.core.RecordTools
                                .initWithActivity(ScreenRecordFormatConversionActivity.this)
                                .withRecordListener(new app.record.audio.core.InvisibleFragment.RecordListener() {
                                    @Override
                                    public void onPrepare() {
                                        super.onPrepare();
                                        // Clearing idle here blocks a second start while the
                                        // session is being prepared.
                                        idle = false;
                                        if (hasFloatingView()) {
                                            onRecordStateChanged(true);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(@NonNull String path) {
                                        super.onSuccess(path);
                                        idle = true;
                                        // Example: path "/a/b/rec1.mp3" gives fileName "rec1.mp3",
                                        // so the copy goes to getRecordPath()/rec1.mp3; the copy
                                        // runs on the thread pool, not on the main thread.
                                        final String fileName = path.substring(path.lastIndexOf("/") + 1);
                                        File destFile = new File(app.config2.StoragePaths.getRecordPath(), fileName);
                                        ThreadPools.getExecutor().execute(createConvertRunnable(path, destFile.getAbsolutePath()));
                                    }

                                    @Override
                                    public void onError() {
                                        super.onError();
                                        idle = true;
                                    }

                                    @Override
                                    public void onProgress(int duration) {
                                        super.onProgress(duration);
                                        idle = true;
                                    }

                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        idle = false;
                                        filesButton.setVisibility(View.GONE);
                                        timer.setVisibility(View.VISIBLE);
                                        // Resetting the base to now makes the chronometer count
                                        // from zero for each recording.
                                        timer.setBase(SystemClock.elapsedRealtime());
                                        timer.start();
                                        recordIcon.setImageResource(R.mipmap.ic_floating_stop_record);
                                    }

                                    @Override
                                    public void onRecordCancel() {
                                        super.onRecordCancel();
                                        idle = true;
                                    }
                                })
                                .withRecordPath(app.config2.StoragePaths.getFilesRecordPath());
                    } else {
                        Toast.makeText(MyApplication.getInstance(), "正在转码中，请稍后...", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * True when no recording session is being prepared, run or finished; set and cleared only by
     * the record listener callbacks.
     */
    private boolean idle = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__screen_record_format_conversion);
        setupStatusBar(findViewById(R.id.head_layout), true);
        setPageTitle(this.getString(R.string.home_screen_record_format_conversion));

        // usageCount is read from stored preferences under the key TAG, defaulting to 0, and
        // written back after each confirmed rename.
        usageCount = (Integer) SpUtils.getValue(this, TAG, 0);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_screen_record1).setOnClickListener(this);
        findViewById(R.id.iv_screen_record2).setOnClickListener(this);
        findViewById(R.id.iv_screen_record3).setOnClickListener(this);
        // The third entry is given a click listener but then hidden, so it cannot be tapped.
        this.findViewById(R.id.iv_screen_record3).setVisibility(View.GONE);
    }

    public static void launch(Activity activity) {
        // Opened for a result with request code 1000.
        activity.startActivityForResult(new Intent(activity, ScreenRecordFormatConversionActivity.class), 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_screen_record1:
                // The first entry only shows an instruction dialog; it starts nothing.
                AppHelper.showConfirmDialog(this, "录制提示", "请使用手机录屏，录制完成后选择视频格式转换功能", null, null, 0, 0, null);
                break;
            case R.id.iv_screen_record2:
                // Non-VIP users get the VIP dialog, and an analytics event carries the cached
                // company id; the method returns before any permission check.
                if (!AppInit.isVip()) {
                    showVipDialog();
                    AnalyticsHelper.trackEventWithLabel(this, "user_intent", "格式转换 非会员被打回：" + AppInit.getCachedCompanyInfo().getId());
                    return;
                }
                AnalyticsHelper.trackEventWithLabel(this, "user_intent", "格式转换 是会员成功消费：" + AppInit.getCachedCompanyInfo().getId());

                // If either permission is missing, both are handed to the permission activity and
                // the method returns, so the user must tap again after granting.
                if (!PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                        || !PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> permissionDescriptions = new ArrayList<>();
                    permissionDescriptions.add("录音权限用于记录声音,生成您的作品");
                    permissionDescriptions.add("读写权限用于保存录音文件,保存您的录音");

                    ArrayList<String> permissionTypes = new ArrayList<>();
                    permissionTypes.add(Manifest.permission.RECORD_AUDIO);
                    permissionTypes.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                    AppHelper.startPermissionActivity(this, permissionDescriptions, permissionTypes);
                    return;
                }


                // Only one overlay can exist; a tap while it is open shows a toast asking the user
                // to close it first.
                if (!hasFloatingView()) {
                    AppHelper.showConfirmDialog(this, "录制提示", "是否开启音频录制", "拒绝", "同意", 0, 0, new IndexCallback() {
                        @Override
                        public void onIndexChanged(int position) {
                            // Index 1 is the second button, the agree option, so only agreeing
                            // moves on to the overlay-permission request.
                            if (position == 1) {
                                requestOverlayPermission();
                            }
                        }
                    });
                } else {
                    this.sendToastMessage("请先关闭录音浮窗");
                }
                break;
        }
    }

    private void onRecordStateChanged(boolean recording) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recording is closed before the overlay is removed, so neither outlives the activity.
        app.record.audio.core.RecordTools.close();
        removeFloatingView();
    }

    private void requestOverlayPermission() {
        // 申请悬浮窗权限
        XXPermissions.with(this)
                .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // Even with overlay permission granted, the microphone is checked again;
                        // if it is missing, the permission activity opens and no overlay is shown.
                        if (!PermissionUtils.hasPermission(ScreenRecordFormatConversionActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            ArrayList<String> permissionDescriptions = new ArrayList<>();
                            permissionDescriptions.add("录音权限用于工具录制声音");
                            ArrayList<String> permissionTypes = new ArrayList<>();
                            permissionTypes.add(Manifest.permission.RECORD_AUDIO);
                            AppHelper.startPermissionActivity(ScreenRecordFormatConversionActivity.this, permissionDescriptions, permissionTypes);
                            return;
                        }
                        showFloatingWindow();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        Toast.makeText(ScreenRecordFormatConversionActivity.this, "请开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showFloatingWindow() {
        // Guards against adding a second overlay while one is attached.
        if (windowManager != null) {
            return;
        }

        // Example: a 1080-pixel-wide screen gives width 432 and x = (1080 - 432) * 0.5 = 324 as
        // the starting horizontal offset.
        int width = (int) (ScreenUtils.getScreenWidth(this) * 0.4f);
        int x = (int) ((ScreenUtils.getScreenWidth(this) - width) * 0.5f);
        int y = 0;
        ScreenUtils.initScreen(this);

        final int layoutType;
        // TYPE_APPLICATION_OVERLAY is the overlay window type on Android O and later; older
        // releases use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // FLAG_NOT_FOCUSABLE keeps key input with whatever window lies beneath the overlay.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                width,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_audio_record, null);

        recordIcon = floatingView.findViewById(R.id.floating_record);
        timer = floatingView.findViewById(R.id.floating_timer);
        filesButton = floatingView.findViewById(R.id.floating_files);

        recordIcon.setOnClickListener(floatingClickListener);
        filesButton.setOnClickListener(floatingClickListener);
        floatingView.findViewById(R.id.floating_close).setOnClickListener(floatingClickListener);

        // After addView, hasFloatingView reports true, and the record listener's onPrepare checks
        // this.
        windowManager.addView(floatingView, layoutParams);

        // Drag the floating window with the finger
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            // A value of 0 means the current gesture has no previous sample yet.
            private float lastX = 0;
            private float lastY = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The first move of a gesture seeds the last position, so its offset is 0.
                        // Example: the first move at rawX 500 seeds 500, and a next move at 520
                        // adds 20 to layoutParams.x.
                        if (lastX == 0 || lastY == 0) {
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                        }

                        float offsetX = event.getRawX() - lastX;
                        float offsetY = event.getRawY() - lastY;

                        layoutParams.x += (int) offsetX;
                        layoutParams.y += (int) offsetY;

                        windowManager.updateViewLayout(floatingView, layoutParams);

                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Resetting on release makes the next drag start from its own first
                        // sample.
                        lastX = 0;
                        lastY = 0;
                        break;
                }

                // Returning false leaves the event unconsumed here, so the overlay is dragged
                // without claiming the touch.
                return false;
            }
        });
    }

    private void removeFloatingView() {
        // Requiring both fields makes a second call a no-op, as when the close button runs before
        // onDestroy.
        if (windowManager != null && floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
            windowManager = null;
        }
    }

    private boolean hasFloatingView() {
        return floatingView != null;
    }

    /**
     * Executed on the ThreadPools executor, it creates the destination folder, copies the file and
     * posts message 0 carrying the new path to the main-thread handler.
     */
    private Runnable createConvertRunnable(final String originPath, final String newPath) {
        return new Runnable() {
            @Override
            public void run() {
                new File(newPath).getParentFile().mkdirs();
                FileUtils.copyFileSafely(originPath, newPath);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = newPath;
                handler.sendMessage(msg);
            }
        };
    }

    /**
     * Bound to the main looper, so the rename dialog is built on the UI thread even though the
     * message comes from a pool thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final String newPath = (String) msg.obj;
                // Example: "/x/rec/r1.m4a" gives displayName "r1.m4a", extension ".m4a" and
                // baseName "r1". A path with no '.' makes substring(-1) throw
                // StringIndexOutOfBoundsException.
                String displayName = newPath.substring(newPath.lastIndexOf("/") + 1);
                String extension = newPath.substring(newPath.lastIndexOf("."));
                // replace removes every occurrence of the extension, not only the last one:
                // "a.m4a.m4a" gives baseName "a".
                String baseName = displayName.replace(extension, "");
                MediaItem mediaItem = new MediaItem();
                mediaItem.setName(baseName);
                mediaItem.setFormat(extension);
                mediaItem.setAction(11);
                // The item stores the directory as its path; the file name is split into name and
                // format.
                mediaItem.setPath(StoragePaths.getRecordPath());
                mediaItem.setDescription(ScreenRecordFormatConversionActivity.this.getString(R.string.title_audio_recorder2));
                mediaItem.setDuration(MediaUtil.getAudioDuration(newPath));
                mediaItem.setType(2);
                DialogHelper.showRenameDialogWithName(ScreenRecordFormatConversionActivity.this,
                        mediaItem,
                        true,
                        "",
                        new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming persists the usage count, broadcasts the
                                // switch_work_audio action and finishes the activity; cancelling
                                // leaves the page and the overlay as they are.
                                usageCount += 1;
                                SpUtils.putValue(ScreenRecordFormatConversionActivity.this, TAG, usageCount);
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_work_audio");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    };
}
