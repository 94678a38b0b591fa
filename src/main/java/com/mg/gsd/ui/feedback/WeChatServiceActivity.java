/*
 * Shows the user's customer-service QR code and lets them share it to WeChat or save it to the
 * gallery. loadQrCode reuses a QR record cached per user in shared preferences while its
 * expire_time is still ahead. Otherwise fetchQrCode requests a new one, stores it in wxQrCode and
 * the cache, and Glide loads its image. Both buttons go through checkPermissionAndSave, which
 * requires the storage permission and an unexpired wxQrCode. shareOrSave then runs on a pool
 * thread, draws the QR ImageView into a bitmap, and either hands it to the share SDK on the main
 * thread or writes it with saveBitmapToGallery.
 */
package com.mg.gsd.ui.feedback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.gsd.R;
import com.my.base.BaseActivity;
import com.mg.gsd.ui.bean.WxQrCodeBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.network.MixApiClient;
import app.util2.ArrayUtils;
import app.util2.SpUtils;
import ad.report.AdBaseParams;
import app.billing.ExecutorPool;
import app.config2.UserInfo;
import app.file.util.DateUtil;
import app.file.util.PermissionUtils;
import app.file.util.ProtectedPaths;
import ui.titlebar.TitleBarHelper;
import app.files.ContactHelper;
import com.bumptech.glide.Glide;

import app.log.core.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeChatServiceActivity extends BaseActivity implements TitleBarHelper {
    private TextView titleTv;
    private View backView;
    private LinearLayout rootLayout;

    private ImageView qrIV;

    private TextView wxTv;

    private TextView saveTv;

    private TextView contactTv;
    private View contactView;
    /**
     * Last QR record loaded from cache or network; it is null until one arrives, and its
     * expire_time in epoch millis decides whether sharing and saving may proceed.
     */
    public WxQrCodeBean wxQrCode;
    public String qrKey;

    public static void showQrCode(WeChatServiceActivity context, WxQrCodeBean result) {
        context.showQrImage(result);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.root);
        titleTv = findViewById(R.id.m_title_tv);
        wxTv = findViewById(R.id.wx_tv);
        saveTv = findViewById(R.id.save_tv);
        contactTv = findViewById(R.id.m_contact_tv);
        qrIV = findViewById(R.id.qr_iv);

        // One method reference serves all four clickable views, and onViewClicked dispatches on
        // the view id; m_contact_tv is looked up twice, so contactTv and contactView point at the
        // same view.
        View.OnClickListener onClickListener = this::onViewClicked;
        backView = findViewById(R.id.m_back_iv);
        contactView = findViewById(R.id.m_contact_tv);
        backView.setOnClickListener(onClickListener);
        wxTv.setOnClickListener(onClickListener);
        saveTv.setOnClickListener(onClickListener);
        contactView.setOnClickListener(onClickListener);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap sized by its last measured size, at 4 bytes per
     * pixel, so a 600x600 view takes 1,440,000 bytes; a zero measured width or height makes
     * createBitmap throw, which shareOrSave catches as a failure.
     */
    @NonNull
    private Bitmap captureView(View view) {
        Logger.log("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Logger.log("width=" + width + ",height=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void loadQrCode() {
        // The key is a fixed prefix plus the current user id, so each user keeps a separate cached
        // code; the empty default means nothing is cached yet.
        String qrCodeJson = (String) SpUtils.get(this, "CreateQyQrCode" + UserInfo.getInstance().userId, "");
        if (ProtectedPaths.isEmpty(qrCodeJson)) {
            fetchQrCode();
        } else {
            wxQrCode = ArrayUtils.fromJson(qrCodeJson, WxQrCodeBean.class);
            // A record that fails to parse, or whose expire_time is at or before now, is handled
            // like an empty cache and refetched.
            if (wxQrCode == null || wxQrCode.getExpire_time() <= System.currentTimeMillis()) {
                fetchQrCode();
            } else {
                showQrImage(wxQrCode);
            }
        }
    }

    /**
     * Runs on an ExecutorPool thread after showLoading; any exception from capturing or saving,
     * including the IllegalStateException from saveBitmapToGallery, reaches the catch block, which
     * hides the loading view and shows the failure message.
     */
    private void shareOrSave(View view, boolean isShare) {
        try {
            Bitmap bitmap = captureView(view);
            if (bitmap != null) {
                if (isShare) {
                    // The share action is built and started on the main thread, and its listener
                    // hides the loading view again when the share finishes, fails or is cancelled.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = new UMImage(WeChatServiceActivity.this, bitmap);
                            new ShareAction(WeChatServiceActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(image)
                                    .setCallback(new UMShareListener() {

                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(final SHARE_MEDIA share_media) {
                                            hideLoading();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, final Throwable throwable) {
                                            hideLoading();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            hideLoading();
                                        }
                                    })
                                    .share();
                        }
                    });
                } else {
                    WeChatServiceActivity.saveBitmapToGallery(this, bitmap);
                }
            }
            // Posted for both branches, so when sharing, the loading view is hidden right after
            // the share runnable is queued, ahead of the listener's own calls.
            runOnMainThread(this::hideLoading);
            if (!isShare) {
                showMessageText("成功保存到相册");
            }


        } catch (Exception e) {
            runOnMainThread(this::hideLoading);
            showMessageText("保存失败");
        }
    }

    private void showQrImage(WxQrCodeBean wxQrCode) {
        Logger.log("result = " + wxQrCode.getQr_code());
        Glide.with(this).load(wxQrCode.getQr_code()).into(qrIV);
    }

    private void fetchQrCode() {
        showLoading("请稍后...");
        new MixApiClient(AdBaseParams.buildBaseJson())
                .getQrCode("gsd_安卓_" + UserInfo.getInstance().userId, new Callback<WxQrCodeBean>() {

                    @Override
                    public void onFailure(Call<WxQrCodeBean> call, Throwable t) {
                        // On a network failure the screen hides the loading view, opens the
                        // contact-service screen instead and closes itself.
                        hideLoading();
                        ContactHelper.openContactService(0, WeChatServiceActivity.this);
                        finish();
                    }

                    @Override
                    public void onResponse(Call<WxQrCodeBean> call, Response<WxQrCodeBean> response) {
                        hideLoading();
                        // A null body or null data leaves the screen without a code; the loading
                        // view has already been hidden.
                        WxQrCodeBean result = response.body();
                        if (result != null) {
                            WxQrCodeBean qrCode = result.getData();
                            if (qrCode != null) {
                                // expire_in is in seconds and becomes an absolute millisecond
                                // deadline: expire_in 7200 received at 1,000,000 ms gives
                                // expire_time 1,000,000 + 7,200,000 = 8,200,000.
                                long current = System.currentTimeMillis();
                                //过期时间
                                qrCode.setExpire_time(current + qrCode.getExpire_in() * 1000L);
                                wxQrCode = qrCode;
                                // The cached JSON includes the computed expire_time, so loadQrCode
                                // can reuse this code on later visits until that deadline.
                                SpUtils.put(WeChatServiceActivity.this, "CreateQyQrCode" + UserInfo.getInstance().userId, ArrayUtils.toJson(qrCode));
                                showQrCode(WeChatServiceActivity.this, qrCode);
                            }
                        }
                    }
                });
    }

    /**
     * Entry point for both buttons; without MANAGE_EXTERNAL_STORAGE it only asks for the
     * permission and returns, so the user must tap again after granting it. A missing or expired
     * wxQrCode triggers a refetch and an expired-code message instead of the capture.
     */
    private void checkPermissionAndSave(View view, boolean isShare) {
        //存储权限
        String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
        if (!PermissionUtils.hasPermission(this, MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> messageList = new ArrayList<>();
            messageList.add("存储权限用于保存图片!");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(MANAGE_EXTERNAL_STORAGE);
            ContactHelper.requestPermissions(this, messageList, permissionList);

        } else {
            if (wxQrCode != null && wxQrCode.getExpire_time() > System.currentTimeMillis()) {
                showLoading("请稍后...");
                ExecutorPool.getInstance().execute(() -> {
                    shareOrSave(view, isShare);
                });
            } else {
                fetchQrCode();
                showMessageText("二维码已失效");
            }
        }
    }

    /**
     * Writes the bitmap as a PNG into Pictures/winetalk through MediaStore. The row is inserted
     * pending, so other apps don't see a half-written file, with DATE_EXPIRES one day ahead so the
     * media store may discard it if it stays pending. Both are cleared only after a successful
     * write, and a failed compress or stream error deletes the row and rethrows as
     * IllegalStateException.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        Long currentTime = System.currentTimeMillis();
        String fileName = String.format("winetalk_%s.png", DateUtil.formatUnixTime("" + currentTime, "yyyyMMdd-HHmmss"));
        ContentValues contentValues = new ContentValues();
        // 设置保存路径
        String RELATIVE_PATH = Environment.DIRECTORY_PICTURES + File.separator + "winetalk";
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, RELATIVE_PATH);

        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");//mime_type
        // MediaStore date columns are in seconds, hence dividing the millisecond clock by 1000.
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_EXPIRES, (currentTime + DateUtils.DAY_IN_MILLIS) / 1000);
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("Failed to compress");
                }
            }
            // Clearing first makes the update touch only the pending flag and the expiry, leaving
            // the other inserted columns unchanged.
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentValues.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, contentValues, null, null);
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            throw new IllegalStateException(e);
        }
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.wx_tv:
                checkPermissionAndSave(qrIV, true);
                break;
            case R.id.save_tv:
                checkPermissionAndSave(qrIV, false);
                break;
            case R.id.m_contact_tv:
                ContactHelper.openContactService(0, this);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_service;
    }

    @Override
    public void initView() {
        bindViews();
        titleTv.setText("联系我们");
        ContactHelper.applyInsets(this, rootLayout);
        loadQrCode();
        // Hiding contactTv after setup makes its click listener unreachable on this screen.
        contactTv.setVisibility(View.GONE);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_wechat_service;
    }

    @Override
    public void initData() {

    }


}
