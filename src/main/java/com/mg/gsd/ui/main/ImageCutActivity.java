/*
 * Lets the user crop one image to a frame and saves the cut as a new file through MediaTasks,
 * using ffmpeg filter syntax for rotation. The image comes either from the "media" intent extra,
 * read in onCreate, or, when none is passed, from a single-image picker opened in onResume once
 * the storage permission is granted. Both paths end in showSelectedImage, which decodes a scaled,
 * EXIF-rotated preview and, 200 ms later, fits the CutView frame over the ImageView. A horizontal
 * list of ratios sets the frame's aspect, and dragging updates a pixel-size label. Confirming
 * sends the frame coordinates and a transpose filter to the crop task, then asks for a name,
 * counts the use and broadcasts an action before closing.
 */
package com.mg.gsd.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.VideoRatioBean;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.mg.gsd.ui.main.usercenter.VipActivity;
import com.mg.gsd.ui.view.CutView;

import app.util.CommonHelper;
import app.media.data.MediaItem;
import app.file.util.PermissionUtils;
import app.file.util.AppHelper;
import app.file.util.AnalyticsHelper;
import app.dialog.ConfirmDialog2;
import app.dialog.DialogHelper;
import app.files.BitmapUtil;
import app.media.ffmpeg.MediaTasks;
import app.util2.ScreenUtils;
import app.util2.FileUtils;
import app.util2.SpUtils;
import app.util2.DateUtils;
import app.config2.AppInit;
import app.config2.StoragePaths;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageCutActivity extends BaseActivity implements View.OnClickListener {
    public ArrayList<Media> mediaList;
    private ImageView      imageView;
    /**
     * Rotation from the image's EXIF tag in degrees, 0, 90, 180 or 270; set by readExifRotation
     * and turned into a transpose filter in confirmCut.
     */
    private int            rotation;
    private Bitmap         bitmap;
    private CutView        cutView;
    private int            initialProgress = 50;
    /**
     * Created with the activity and cancelled in onDestroy, which discards a frame-sizing task
     * still pending from showSelectedImage.
     */
    private Timer          timer = new Timer();
    private List<VideoRatioBean> ratioBeans;
    /**
     * Index of the highlighted ratio entry; the start value -1 highlights none.
     */
    private int selectedRatio = -1;
    private TextView ratioText;
    /**
     * Pixel size of the source file from the bounds-only decode, before EXIF rotation and scaling;
     * formatCoords receives these rather than the preview's size.
     */
    private int imageWidth;
    private int imageHeight;
    public String mediaPath;
    /**
     * Last ratio string picked in the list, in the form w:h.
     */
    private String ratioValue = "";
    public Media media;
    public MediaItem task;
    /**
     * Output target of the crop; built before the task starts and replaced by the extension-less
     * path once the task succeeds.
     */
    public String outputPath;
    /**
     * True after a successful crop, false after a failed or code-255 result.
     */
    public boolean exporting;
    public boolean resumeHandled;
    /**
     * Set once the picker has been scheduled, so onResume does not open it again.
     */
    private boolean pickerOpened;
    private static final String TAG = ImageCutActivity.class.getSimpleName();

    /**
     * Opens the screen with no image, so onResume starts the permission and picker flow.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ImageCutActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null media adds no extra, which leaves the screen in the same picker flow as start.
     */
    public static void startWithMedia(Context context, Media media) {
        Intent intent = new Intent(context, ImageCutActivity.class);
        if (media != null) {
            intent.putExtra("media", media);
        }
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, ImageCutActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cut);
        setupStatusBar(findViewById(R.id.head_layout),true);
        // A passed image is shown at once, and onResume then skips the picker because media is no
        // longer null.
        media = getIntent().getParcelableExtra("media");
        pageTitle = getString(R.string.title_image_cut);
        setPageTitle(pageTitle);
        // Crop count saved under the class's simple name; confirmCut compares it with the free
        // limit.
        usageCount = (Integer) SpUtils.get(this,TAG,0);
        initView();
        if (media != null) {
            showSelectedImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private String presetName = "";

    private void initView() {
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.image);
        task      = new MediaItem();
        findViewById(R.id.ll_ratio_set).setVisibility(View.VISIBLE);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_ratio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        ratioBeans = new ArrayList<VideoRatioBean>();
        // Each ratio string is split on ":" and parsed as two integers when tapped, so entries
        // must hold integer w:h; the custom entry gives an aspect of -1 / 1 = -1.0.
        ratioBeans.add(new VideoRatioBean("-1:1", "自定义", R.mipmap.img_video_ratio1));
        ratioBeans.add(new VideoRatioBean(ScreenUtils.getScreenRatio(this), "机型", R.mipmap.img_video_ratio2));
        ratioBeans.add(new VideoRatioBean("9:16", "9:16", R.mipmap.img_video_ratio3));
        ratioBeans.add(new VideoRatioBean("16:9", "16:9", R.mipmap.img_video_ratio4));
        ratioBeans.add(new VideoRatioBean("1:1", "1:1", R.mipmap.img_video_ratio5));
        rv.setAdapter(new RatioAdapter());
        ratioText = (TextView) findViewById(R.id.tv_image_ratio);
        cutView = (CutView) findViewById(R.id.cut_view);
        cutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drags refresh the label; the first two colon-separated fields of
                // formatCoords are shown as width*height.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    String ratio = cutView.formatCoords(imageWidth, imageHeight);
                    String[] arr = ratio.split(":");
                    ratioText.setText(CommonHelper.newBuilderFromString("像素：").append(arr[0]).append("*").append(arr[1]).toString());
                }
                // Returning false lets CutView's own onTouchEvent still handle the touch, so the
                // frame keeps moving.
                return false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the picker request from openPicker; null data keeps the screen open with a
        // warning, an empty selection closes it, and otherwise the first item is shown.
        if (requestCode == 66) {
            if (data != null) {
                mediaList = data.getParcelableArrayListExtra("select_result");
                if (mediaList.size() > 0) {
                    media = mediaList.get(0);
                    showSelectedImage();
                } else {
                    finish();
                }
            } else {
                showWarningToast("未获取到数据");
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.confirm) {
            confirmCut();
        }
    }

    private void confirmCut() {
        // Both guards are inherited; either one stops the crop before any work starts.
        if (checkUsageAllowed()) {
            return;
        }
        if (!canUse) {
            return;
        }
        String rotateFilter = "";
        // ffmpeg's transpose=1 turns 90 degrees clockwise and transpose=2 turns 90 degrees
        // counterclockwise, so 180 is two clockwise turns; any other rotation leaves the filter
        // empty.
        switch (rotation) {
            case 90:
                rotateFilter = "transpose=1,";
                break;
            case 180:
                rotateFilter = "transpose=1,transpose=1,";
                break;
            case 270:
                rotateFilter = "transpose=2,";
                break;
        }
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", TAG + "confirm start: ");
        // Users who are not valid get the login prompt instead of a crop.
        if (AppInit.isValidUser()) {
            if (media == null) {
                showWarningToast("请选择图片文件！");
                return;
            }
            // Non-VIP users get three saved crops: usageCount rises only when the rename dialog is
            // confirmed, so a crop whose dialog is cancelled is not counted.
            if (!AppInit.isVip() && usageCount >= 3) {
                VipActivity.start(this);
                return;
            }
            showLoading("处理中...");
            // The name is the current time; outputPath is what appendFormat returns for the tmp
            // path followed by that name.
            task.setName(DateUtils.formatNowCompact());
            task.setFormat(media.extension);
            task.setAction(31);
            task.setType(3);
            StringBuilder outputBuilder = CommonHelper.setPathAndNewBuilder(task);
            outputBuilder.append(StoragePaths.getTmpPath());
            outputBuilder.append(task.getName());
            outputPath = CommonHelper.appendFormat(task, outputBuilder);
            // Coordinates are read from the frame at the moment of confirming, against the
            // original image size.
            MediaTasks.cropVideoRegion(media.path, outputPath, cutView.formatCoords(imageWidth, imageHeight), rotateFilter, new MediaTasks.TaskCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onResult(int code, String message) {
                    // Code 0 is success: the file is moved to the same path without its extension,
                    // and outputPath follows it before the rename dialog opens.
                    if (code == 0) {
                        FileUtils.moveFile(outputPath,  FileUtils.removeExtension(outputPath));
                        outputPath = FileUtils.removeExtension(outputPath);
                        DialogHelper.showRenameDialogWithName(ImageCutActivity.this, task, false, presetName, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // The use is counted and persisted only here; then the broadcast
                                // is sent and the screen closes.
                                usageCount++;
                                SpUtils.put(ImageCutActivity.this,TAG,usageCount);
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_work_image");
                                sendBroadcast(intent);
                                finish();
                            }
                        });
                        exporting = true;
                    } else if (code == 255) {
                        exporting = false;
                    } else {
                        exporting = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                }
            });
        } else {
            promptLogin();
        }
    }

    private void promptLogin() {
        // Confirming goes to PreLoginActivity; declining does nothing and leaves the screen as it
        // was.
        ConfirmDialog2.showLoginRequired(getSupportFragmentManager(), new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onPositive() {
                PreLoginActivity.start(ImageCutActivity.this);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Shows the ratio entries and applies the tapped one to the frame; the selection lives in the
     * activity's selectedRatio.
     */
    public class RatioAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(ImageCutActivity.this, R.layout.item_video_ratio, null);
            return new RatioViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;
            // The item at selectedRatio gets the highlighted background and text color, every
            // other item the plain style.
            ratioViewHolder.container.setBackgroundResource(selectedRatio == position ? R.drawable.rect_light_theme_8 : R.drawable.rect_gray_stroke_8);
            ratioViewHolder.titleText.setTextColor(ContextCompat.getColor(ImageCutActivity.this, selectedRatio == position ? R.color.text_select : R.color.textColorHint));
            VideoRatioBean bean = ratioBeans.get(position);
            ratioViewHolder.thumbnail.setImageResource(bean.getHead());
            ratioViewHolder.titleText.setText(bean.getTitle());
            ratioViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every item so the old highlight is cleared; a
                    // tap on "16:9" then sets an aspect of 16 / 9 ≈ 1.78.
                    selectedRatio = position;
                    ratioValue = bean.getRatio();
                    notifyDataSetChanged();
                    String[] ratios = ratioValue.split(":");
                    cutView.setAspect((float) Integer.valueOf(ratios[0]) / Integer.valueOf(ratios[1]));
                }
            });
        }

        @Override
        public int getItemCount() {
            return ratioBeans != null ? ratioBeans.size() : 0;
        }

        public class RatioViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView titleText;
            public RelativeLayout container;


            public RatioViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_ratio);
                titleText = itemView.findViewById(R.id.tv_ratio);
                container = itemView.findViewById(R.id.rl_ratio);
            }
        }
    }

    private void showSelectedImage() {
        // Decoding also sets imageWidth and imageHeight, and readExifRotation then sets rotation
        // for confirmCut.
        mediaPath = media.path;
        bitmap = decodeScaledBitmap(mediaPath);
        imageView.setImageBitmap(bitmap);
        readExifRotation();
        // Wait for the image to be laid out before sizing the crop frame to it
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The frame takes the ImageView's measured size and position, then
                        // recomputes its rect and redraws.
                        cutView.setRectWidth(imageView.getMeasuredWidth());
                        cutView.setRectHeight(imageView.getMeasuredHeight());
                        cutView.setX(imageView.getX());
                        cutView.setY(imageView.getY());
                        cutView.updateCutRect();
                        cutView.invalidate();
                    }
                });
            }
        }, 200);
    }

    private void readExifRotation() {
        try {
            ExifInterface exifInterface = new ExifInterface(media.path);
            // A missing tag or any orientation other than the three rotations leaves rotation at
            // its previous value; a read error only prints the trace.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeHandled ensures the permission and picker flow runs only once, except that the
        // picker still opens on return from the permission screen with access granted. It is
        // skipped entirely when an image was passed in the intent.
        if (media == null && (!resumeHandled || (!pickerOpened
                && PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")))) {
            // Set before requesting, so a later resume repeats the flow only in the permission
            // case of the condition.
            resumeHandled = true;
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Without the permission, the permission screen is shown and the picker waits for the next
        // onResume; with it, the picker opens.
        if (!PermissionUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> messages = CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            AppHelper.startPermissionActivity(this, messages, permissions);
        } else {
            // Set before posting; the post runs openPicker after the current onResume returns.
            pickerOpened = true;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> openPicker());
        }
    }

    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // One image only, so onActivityResult reads just the first item.
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }

    private Bitmap decodeScaledBitmap(String mediaPath) {
        // The first pass decodes only the bounds, which returns null and fills outWidth and
        // outHeight.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        Bitmap bMap = BitmapFactory.decodeFile(mediaPath, bounds);
        imageWidth = bounds.outWidth;
        imageHeight = bounds.outHeight;
        try {
            int orientation;
            ExifInterface exif = new ExifInterface(mediaPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            Matrix matrix = new Matrix();
            int angle = BitmapUtil.rotationFromExif(orientation);
            // The tag defaults to 1 when absent, so this check passes for such files too; the
            // angle comes from BitmapUtil.
            if (orientation != 0) {
                matrix.preRotate(angle);
            }
            // Limit the decoded size to the image's short side, 2560 and two thirds of the screen width
            int maxWidth = Math.min(Math.min(bounds.outWidth, bounds.outHeight), 2560);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            maxWidth = Math.min(maxWidth, point.x * 2 / 3);
            // Example: a 4000x3000 photo on a 1080-pixel-wide screen gives min(3000, 2560) = 2560,
            // then min(2560, 720) = 720.
            bounds.inSampleSize = BitmapUtil.computeSampleSize(bounds, maxWidth, maxWidth);
            bounds.inScaled = true;
            // With inScaled, the decoder subsamples by inSampleSize s and then scales by
            // inTargetDensity / inDensity, so the width becomes 4000 / s * (720 * s) / 4000 = 720,
            // whatever s is.
            bounds.inDensity = bounds.outWidth;
            bounds.inTargetDensity = maxWidth * bounds.inSampleSize;
            // RGB_565 uses two bytes a pixel and drops alpha.
            bounds.inPreferredConfig = Bitmap.Config.RGB_565;
            bounds.inJustDecodeBounds = false;
            bMap = BitmapFactory.decodeFile(mediaPath, bounds);
            // Applies the rotation with filtering, so the preview is upright while imageWidth and
            // imageHeight stay unrotated.
            bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bMap;
    }
}
