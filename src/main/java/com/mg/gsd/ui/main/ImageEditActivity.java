/*
 * Runs one of several image or GIF tools, chosen by the "title" extra. onCreate reads that mode,
 * initView shows only the matching controls, and the file comes either from a preselected Media or
 * from the picker, which onResume reaches through the storage-permission check. loadSelectedMedia
 * decodes a screen-sized preview, fills the ratio list when there is one, and reads the EXIF
 * orientation into rotation; most process methods turn rotation into leading transpose steps. The
 * confirm button dispatches on mode to a process method, which checks login and a per-mode usage
 * counter and runs a MediaTasks job into a temporary path. On success the method moves the result
 * to an extensionless path and offers a rename dialog; confirming that dialog bumps and persists
 * the counter, sends a broadcast and closes the screen.
 */
package com.mg.gsd.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Log;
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
import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.VideoRatioBean;
import com.mg.gsd.ui.login.PreLoginActivity;
import com.my.mylib.bizinterface.model.FormatInfo;

import app.util.CommonHelper;
import app.media.data.MediaItem;
import app.file.util.AnalyticsHelper;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.config2.AppInit;
import app.config2.StoragePaths;
import app.dialog.ConfirmDialog2;
import app.dialog.DialogHelper;
import app.dialog.SelectDialog;
import app.files.BitmapUtil;
import app.media.ffmpeg.MediaTasks;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.ScreenUtils;
import app.util2.SpUtils;
import com.bumptech.glide.Glide;
import com.jaygoo.widget.OnRangeChangedListener;
import app.log.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State here is shared between the picker result, preview loading and the process callbacks. The
 * mode string alone decides which UI section exists and which process method confirm calls.
 */
public class ImageEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reused for every run: each process method overwrites its name, format, action and type
     * before building the output path, and then hands it to the rename dialog.
     */
    public MediaItem taskInfo;
    /**
     * Holds the picker's result list; onActivityResult uses only its first entry.
     */
    public ArrayList<Media> selectedMedia;
    public String mediaPath;
    public String inputPath;
    /**
     * Starts each run as the temporary output path and is reassigned to the same path without its
     * extension once a run returns code 0.
     */
    public String outputPath;
    /**
     * Set true only on result code 0 in the callbacks that move their output; the GIF frame path
     * never writes it.
     */
    public boolean processSucceeded;
    public Media selectedItem;
    /**
     * Checked after every run except frame extraction; when true, the input file is deleted
     * whatever the result code was.
     */
    public boolean deleteInputAfter;

    private ImageView imageView;
    /**
     * Preview produced by loadScaledBitmap; null when the file could not be decoded.
     */
    private Bitmap originalBitmap;
    /**
     * Result of the last transformBitmap call, which also puts it on screen.
     */
    private Bitmap editedBitmap;
    private TextView ratioTextView;
    private TextView formatTextView;
    /**
     * Stored file dimensions from the bounds-only decode, taken before any EXIF rotation;
     * addRatioItems builds its target resolutions from them.
     */
    private int sourceWidth;
    private int sourceHeight;
    private TextView infoView;
    private String[] optionNames;
    /**
     * EXIF rotation in degrees (90, 180 or 270) set by readOrientation; the rotate, format, ratio
     * and compression paths prepend matching transpose steps. Other orientation tags leave the
     * value as it was.
     */
    private int rotation;
    private TextView titleView;
    /**
     * The title extra, or a fixed default key when that is empty. It selects the UI section, is
     * the dispatch key in onClick, and is the SharedPreferences key for the usage counter.
     */
    private String mode;
    private View hflipView;
    private View vflipView;
    private View rotateRight90View;
    private View rotateLeft90View;
    /**
     * Created only in the ratio-adjust mode; loadSelectedMedia checks it for null to decide
     * whether to append computed ratio entries.
     */
    private RatioAdapter ratioAdapter;
    private TextView resolutionView;
    private TextView fileNameView;
    private TextView durationView;
    /**
     * Backing list for RatioAdapter; null in modes without a ratio list, and getItemCount treats
     * that as empty.
     */
    private List<VideoRatioBean> ratioItems;
    /**
     * Formats this mode offers in the format dialog; onFormatSelected picks the chosen entry by
     * position.
     */
    private List<FormatInfo> formatList;
    private String[] formats = {"JPG", "PNG", "JPEG", "BMP"};
    /**
     * Extension for the format-conversion output, without the dot; its initial value matches the
     * label initView sets.
     */
    private String outputFormat = "JPG";
    private float scale = 1;
    /**
     * Passed as the preset name to every rename dialog and never changed here, so it stays empty.
     */
    private String presetName = "";
    private int quality = 50; // 压缩率
    /**
     * Together with pickerOpened, limits onResume to launching the permission request or the
     * picker once. A second launch happens only after the user returns with permission granted.
     */
    private boolean permissionRequested = false;
    private boolean pickerOpened = false;
    private int selectedRatioIndex = -1; // 选择比例
    private String selectedRatio = ""; // 选择比例
    private TextView labelView;
    private TextView hintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        setupStatusBar(findViewById(R.id.head_layout), true);

        // The title extra doubles as the mode key; it is null when the screen is started through
        // start().
        mode = getIntent().getStringExtra("title");
        selectedItem = getIntent().getParcelableExtra("media");
        // The format list and the page title use the raw extra, before the default key is
        // substituted below.
        formatList = AppHelper.getFormatsByType(mode);
        setPageTitle(mode);
        // The default must be assigned before initView and the counter lookup: initView switches
        // on mode, and a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(mode)) {
            mode = "defaultKey_for_editImage";
        }
        // Each mode keeps its own counter, 0 when absent. The process methods refuse non-VIP users
        // once it reaches 3 and raise it only when a rename is confirmed.
        usageCount = (Integer) SpUtils.get(this, mode, 0);
        initView();

        if (selectedItem != null) {
            // In the two GIF modes a preselected file is used only when its path ends in "gif".
            // The check is case-sensitive, so "a.GIF" fails, and the picker is opened instead.
            if (mode.equals("GIF转视频") || mode.equals("GIF帧抽取")) {
                if (selectedItem.path.endsWith("gif")) {
                    loadSelectedMedia();
                } else {
                    requestStoragePermission();
                }
            } else {
                // Other modes load the preselected file whatever its type.
                loadSelectedMedia();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the selection flow only while nothing is selected. Trace: the first resume sets
        // permissionRequested and asks for access. On returning from the permission screen with
        // access granted, pickerOpened is still false, so the picker opens. Once the picker has
        // been launched, later resumes do nothing, and returning without access also does nothing.
        if (selectedItem == null && (!permissionRequested || (!pickerOpened
                && PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)))) {
            permissionRequested = true;
            requestStoragePermission();
        }
    }

    @Override
    public void onDestroy() {
        Logger.e("activity run finished");
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        imageView = findViewById(R.id.image);
        // A fresh MediaItem for this screen; every process method fills it before use.
        taskInfo = new MediaItem();
        int selectIndex = -1;
        // Maps the mode text to a section index. GIF frame extraction and the default key stay at
        // -1, and GIF-to-video (5) also breaks without showing extra controls.
        switch (mode) {
            case "图片格式转换":
                selectIndex = 0;
                break;
            case "图片马赛克":
                selectIndex = 1;
                break;
            case "图片压缩":
                selectIndex = 2;
                break;
            case "图片比例调节":
                selectIndex = 3;
                break;
            case "旋转图片":
                selectIndex = 4;
                break;
            case "GIF转视频":
                selectIndex = 5;
                break;
        }
        switch (selectIndex) {
            case 0:
                // Format section: the label starts at JPG to match the initial outputFormat, and
                // tapping rl_des_format routes through onClick to the format dialog.
                findViewById(R.id.ll_format_set).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_des_format).setOnClickListener(this);
                formatTextView = findViewById(R.id.tv_des_format);
                formatTextView.setText("JPG");
                resolutionView = findViewById(R.id.tv_resolution);
                fileNameView = findViewById(R.id.tv_file_name);
                break;
            case 1:
                // Mosaic mode reuses the ratio layout with a fixed five-entry list and hides
                // tv_ratio. ratioTextView stays null here, so choosing an entry only moves the
                // highlight.
                findViewById(R.id.tv_ratio).setVisibility(View.GONE);
                findViewById(R.id.ll_ratio_set).setVisibility(View.VISIBLE);
                RecyclerView view = findViewById(R.id.rv_ratio);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                view.setLayoutManager(linearLayoutManager);
                ratioItems = new ArrayList<>();
                ratioItems.add(new VideoRatioBean("原始", R.mipmap.img_video_ratio1));
                ratioItems.add(new VideoRatioBean("机型", R.mipmap.img_video_ratio2));
                ratioItems.add(new VideoRatioBean("9:16", R.mipmap.img_video_ratio3));
                ratioItems.add(new VideoRatioBean("16:9", R.mipmap.img_video_ratio4));
                ratioItems.add(new VideoRatioBean("1:1", R.mipmap.img_video_ratio5));
                // fixed list: the adapter is not kept, so no computed ratios get appended later
                view.setAdapter(new RatioAdapter());
                break;
            case 2:
                // The slider starts at 50 to match quality's default.
                findViewById(R.id.ll_zip).setVisibility(View.VISIBLE);
                TextView zipDataText = findViewById(R.id.tv_zip_data);
                zipDataText.setText("50%");
                RangeSeekBar bar = findViewById(R.id.rsb_audio_zip);
                bar.setProgress(50);

                bar.setOnRangeChangedListener(new OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean isFromUser) {
                        // The left thumb value is truncated into quality and echoed in the label;
                        // for example, 37.8 becomes 37 and "37%".
                        quality = (int) min;
                        zipDataText.setText(quality + "%");

                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isLeft) {

                    }
                });
                break;
            case 3:
                // Ratio mode keeps the adapter in ratioAdapter over an empty list; entries arrive
                // only after a file loads, through addRatioItems.
                findViewById(R.id.ll_ratio_set).setVisibility(View.VISIBLE);
                ratioTextView = findViewById(R.id.tv_image_ratio);
                RecyclerView rvRatio = (RecyclerView) findViewById(R.id.rv_ratio);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvRatio.setLayoutManager(layoutManager);
                ratioItems = new ArrayList<>();
                ratioAdapter = new RatioAdapter();
                rvRatio.setAdapter(ratioAdapter);
                break;
            case 4:
                findViewById(R.id.ll_rotate).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_mirrors).setVisibility(View.VISIBLE);
                rotateLeft90View = findViewById(R.id.ll_left_90);
                rotateRight90View = findViewById(R.id.ll_right_90);
                View leftTextView = findViewById(R.id.tv_left_90);
                View rightTextView = findViewById(R.id.tv_right_90);
                hflipView = findViewById(R.id.ll_hflip);
                vflipView = findViewById(R.id.ll_vflip);
                View hflipTextView = findViewById(R.id.tv_hflip);
                View vflipTextView = findViewById(R.id.tv_vflip);
                // The two rotation buttons exclude each other, as do the two flip buttons, and
                // tapping a selected button clears it. So at most one rotation and one flip are
                // selected at a time, and processRotate reads these selected states.
                rotateLeft90View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected state is mirrored on the button and on its label, so both
                        // render as chosen.
                        if(rotateLeft90View.isSelected()){
                            rotateLeft90View.setSelected(false);
                            leftTextView.setSelected(false);
                        }else{
                            rotateLeft90View.setSelected(true);
                            leftTextView.setSelected(true);
                            rotateRight90View.setSelected(false);
                            rightTextView.setSelected(false);
                        }
                    }
                });

                rotateRight90View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(rotateRight90View.isSelected()){
                            rotateRight90View.setSelected(false);
                            rightTextView.setSelected(false);
                        }else{
                            rotateLeft90View.setSelected(false);
                            leftTextView.setSelected(false);
                            rotateRight90View.setSelected(true);
                            rightTextView.setSelected(true);
                        }
                    }
                });

                hflipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(hflipView.isSelected()){
                            hflipView.setSelected(false);
                            hflipTextView.setSelected(false);
                        }else{
                            hflipView.setSelected(true);
                            hflipTextView.setSelected(true);
                            vflipView.setSelected(false);
                            vflipTextView.setSelected(false);
                        }
                    }
                });

                vflipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(vflipView.isSelected()){
                            vflipView.setSelected(false);
                            vflipTextView.setSelected(false);
                        }else{
                            vflipView.setSelected(true);
                            vflipTextView.setSelected(true);
                            hflipTextView.setSelected(false);
                            hflipView.setSelected(false);
                        }
                    }
                });
                break;
            case 5:
                break;
        }
    }

    // 方法：加载并缩放Bitmap
    private Bitmap loadScaledBitmap(String imagePath) {
        // 获取图片原始尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes a preview no wider than two thirds of the screen and turns it upright. This
        // bounds-only pass fills outWidth and outHeight without allocating pixels and returns
        // null, so bitmap stays null unless the full decode below succeeds.
        options.inJustDecodeBounds = true;
        Bitmap bitmapFactory = BitmapFactory.decodeFile(imagePath, options);
        sourceWidth = options.outWidth;
        sourceHeight = options.outHeight;
        Bitmap bitmap = bitmapFactory;
        int orientation;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            orientation = BitmapUtil.getRotationDegrees(orientation);
            if (orientation != 0) {
                matrix.preRotate(orientation);
            }
            int photoMaxSize = 2560;
            // The size cap is the smaller of 2560 and the image's shorter side.
            photoMaxSize = Math.min(Math.min(options.outWidth, options.outHeight), photoMaxSize);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Point screen = new Point();
            wm.getDefaultDisplay().getSize(screen);
            // Example: a 4000x3000 file on a 1080-wide screen gives min(3000, 2560) = 2560, then
            // min(2560, 720) = 720.
            int maxRectSize = Math.min(photoMaxSize, screen.x * 2 / 3);//截图以屏幕显示的宽度 占比
            // Subsampling reduces the size by a whole factor, and density scaling trims the rest.
            // If the helper returns 4 for the example, inTargetDensity is 2880 against inDensity
            // 4000, so the 1000-pixel subsampled width is scaled by 2880/4000 to 720.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, maxRectSize, maxRectSize);
            options.inScaled = true;
            options.inDensity = options.outWidth;
            options.inTargetDensity = maxRectSize * options.inSampleSize;
            // RGB_565 stores two bytes per pixel instead of four and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Must be reset, or the second decode would again return only bounds and no pixels.
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(imagePath, options);
            // Applies the EXIF rotation so the preview is upright; for 90 or 270 degrees the width
            // and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
            // 图片损坏无法解析
        }

        return bitmap;
    }

    // 方法：处理编辑操作（旋转、镜像翻转）
    public Bitmap transformBitmap(Bitmap bitmap, String transformation) {
        // Builds one matrix per call. Names outside the four cases leave it as identity, giving a
        // plain copy, and the ±90 rotations swap the output's width and height. The result
        // replaces editedBitmap and the preview, so edits chain by passing the previous result
        // back in.
        Matrix matrix = new Matrix();

        switch (transformation) {
            case "left90":
                matrix.postRotate(-90);  // 旋转90度
                break;
            case "right90":
                matrix.postRotate(90);  // 旋转90度
                break;
            case "hflip":
                matrix.postScale(-1.0f, 1.0f);  // 水平镜像
                break;
            case "vflip":
                matrix.postScale(1.0f, -1.0f);  // 垂直镜像
                break;
        }

        editedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(editedBitmap);
        return editedBitmap;
    }

    /**
     * Without a title extra the screen falls back to the default mode key, which shows no tool
     * controls and dispatches nothing on confirm.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts with a mode but no file, so onResume begins the permission and picker flow.
     */
    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * A null media is left out, and the screen then behaves as with startWithTitle. Otherwise
     * onCreate reads the media as a Parcelable and loads it at once, subject to the GIF check.
     */
    public static void startWithMedia(Context context, String title, Media media) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.putExtra("title", title);
        if (media != null) {
            intent.putExtra("media", media);
        }
        context.startActivity(intent);
    }

    /**
     * With access granted, marks the picker as launched and posts openPicker to the main looper,
     * so it runs after the current lifecycle callback returns. Without access, starts the
     * permission screen with one rationale string and the single MANAGE_EXTERNAL_STORAGE
     * permission; coming back to this screen calls onResume, which may call this again.
     */
    private void requestStoragePermission() {
        //有权限直接弹窗选择图片或视频
        if (PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            pickerOpened = true;
            new Handler(Looper.getMainLooper()).post(() -> openPicker());
        } else {  //未拥有权限，需要请求
            AppHelper.startPermissionActivity(this, CommonHelper.singletonList("读写权限用于读取本地文件"),
                    new ArrayList<String>(Collections.singletonList(Manifest.permission.MANAGE_EXTERNAL_STORAGE)));
        }
    }

    /**
     * Renders ratioItems as selectable tiles; the highlighted tile is selectedRatioIndex, and a
     * pick rebinds the whole list to move the highlight.
     */
    @SuppressLint("RecyclerView")
    public class RatioAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout parameters are not resolved
            // against the RecyclerView.
            View view = View.inflate(ImageEditActivity.this, R.layout.item_video_ratio, null);
            return new RatioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;
            // The highlight depends only on the stored index, so after a pick every visible tile
            // must be rebound.
            ratioViewHolder.rootLayout.setBackgroundResource(selectedRatioIndex == position ?
                    R.drawable.rect_light_theme_8 : R.drawable.rect_gray_stroke_8);
            ratioViewHolder.titleView.setTextColor(selectedRatioIndex == position ?
                    ContextCompat.getColor(ImageEditActivity.this, R.color.text_select) :
                    ContextCompat.getColor(ImageEditActivity.this, R.color.textColorHint));

            VideoRatioBean item = ratioItems.get(position);
            ratioViewHolder.iconView.setImageResource(item.getHead());
            ratioViewHolder.titleView.setText(item.getTitle());

            ratioViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the index for highlighting and the item's ratio string for
                    // processImageRatio, which refuses to run while the index is still -1.
                    selectedRatioIndex = position;
                    selectedRatio = item.getRatio();
                    notifyDataSetChanged();

                    // Only the ratio mode sets ratioTextView; there it shows the chosen ratio
                    // after a label.
                    if (ratioTextView != null)
                        ratioTextView.setText(CommonHelper.newBuilderFromString("分辨率：")
                                .append(selectedRatio).toString());
                }
            });
        }

        @Override
        public int getItemCount() {
            return ratioItems != null ? ratioItems.size() : 0;
        }

        public class RatioViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView iconView;
            public RelativeLayout rootLayout;

            public RatioViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_ratio);
                titleView = itemView.findViewById(R.id.tv_ratio);
                rootLayout = itemView.findViewById(R.id.rl_ratio);
            }
        }
    }

    /**
     * Appends four entries (device screen, 9:16, 16:9 and 1:1), each carrying a target resolution
     * from ScreenUtils for the stored source size, then refreshes the adapter. Unlike the mosaic
     * list, there is no "原始" entry.
     */
    private void addRatioItems() {
        // When the bounds decode failed, BitmapFactory leaves outWidth at -1, so nothing is added
        // and the list stays empty.
        if (sourceWidth > 0) {
            ratioItems.add(new VideoRatioBean(
                    ScreenUtils.getTargetResolution(sourceWidth, sourceHeight, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)),
                    "机型", R.mipmap.img_video_ratio2
            ));
            ratioItems.add(new VideoRatioBean(ScreenUtils.getTargetResolution(sourceWidth, sourceHeight, 9, 16), "9:16", R.mipmap.img_video_ratio3));
            ratioItems.add(new VideoRatioBean(ScreenUtils.getTargetResolution(sourceWidth, sourceHeight, 16, 9), "16:9", R.mipmap.img_video_ratio4));
            ratioItems.add(new VideoRatioBean(ScreenUtils.getTargetResolution(sourceWidth, sourceHeight, 1, 1), "1:1", R.mipmap.img_video_ratio5));
            ratioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Launches the picker for one file with request code 66, which onActivityResult matches. The
     * GIF modes pass their own select-mode value under a literal key, while other modes ask for
     * images through PickerConfig.
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(ImageEditActivity.this, PickerActivity.class);
        if (mode.equals("GIF转视频") || mode.equals("GIF帧抽取")) {
            intent.putExtra("select_mode", 103);
        } else {
            intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        }
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
        Log.e("ImageEditActivity", "run here");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: the first selected file replaces selectedItem and is loaded, and an empty
        // list closes the screen. A missing Intent only shows a toast and keeps the screen open.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    Logger.e("select size > 0");
                    selectedItem = selectedMedia.get(0);
                    loadSelectedMedia();
                } else {
                    Logger.e("finish");
                    finish();
                }
            } else {
                showWarningToast("未获取到数据");
            }
        } else {
            // Any other request that comes back cancelled closes the screen.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * Order matters here: loadScaledBitmap fills sourceWidth and sourceHeight, which addRatioItems
     * reads. readOrientation then sets rotation for the process methods.
     */
    private void loadSelectedMedia() {
        mediaPath = selectedItem.path;
        originalBitmap = loadScaledBitmap(mediaPath);
        if (ratioAdapter != null)
            addRatioItems();
        // GIF modes give the path to Glide so the animation plays; originalBitmap is still decoded
        // for its size fields.
        if (mode.equals("GIF转视频") || mode.equals("GIF帧抽取")) {
            Glide.with(this).asGif().load(mediaPath).into(imageView);
        } else {
            imageView.setImageBitmap(originalBitmap);
        }
        readOrientation();
    }


    /**
     * Translates the EXIF tag to degrees. The normal and mirrored tags match no case, and a read
     * failure is only logged; in both cases rotation is left untouched.
     */
    private void readOrientation() {
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(selectedItem.path);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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

    /**
     * Opens the dialog over this mode's formatList and routes the choice to onFormatSelected.
     */
    private void showFormatPicker() {
        SelectDialog.showFormats(getSupportFragmentManager(), formatList,
                1, (pos, format) -> onFormatSelected(pos, format));
    }

    /**
     * The label shows the dialog's string, while outputFormat comes from formatList at the same
     * position. With an empty or null list the label changes but outputFormat keeps its value.
     * Example: choosing an entry whose format is "PNG" makes processImageFormat use ".PNG".
     */
    private void onFormatSelected(int position, String format) {
        if (formatTextView != null) {
            formatTextView.setText(format);
        }

        if (formatList != null && formatList.size() > 0) {
            outputFormat = formatList.get(position).format;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // Confirm continues only when the inherited checkUsageAllowed returns false and
                // the inherited canUse is true.
                if (checkUsageAllowed()) {
                    return;
                }
                if (!canUse) {
                    return;
                }
                // Mosaic mode and the default key reach no process method, so confirm does nothing
                // in them.
                switch (mode) {
                    case "图片格式转换":
                        processImageFormat();
                        break;
                    case "图片马赛克":

                        break;
                    case "图片压缩":
                        processImageZip();
                        break;
                    case "图片比例调节":
                        processImageRatio();
                        break;
                    case "旋转图片":
                        processRotate();
                        break;
                    case "GIF帧抽取":
                        processGifFrames();
                        break;
                    case "GIF转视频":
                        processGifToVideo();
                        break;
                }
                break;
            case R.id.rl_des_format:
                showFormatPicker();
                break;

        }
    }


    /**
     * Turns the selected buttons into a comma-separated filter chain for MediaTasks.filterVideo,
     * with steps for the EXIF rotation in front. It then runs the confirm flow shared by all the
     * process methods.
     */
    private void processRotate() {
        if (!hflipView.isSelected() && !vflipView.isSelected() && !rotateRight90View.isSelected() && !rotateLeft90View.isSelected()) {
            showWarningToast("请选择操作！");
            return;
        }
        // Mapping: a flip alone gives hflip or vflip, and a rotation alone gives transpose=2
        // (left) or transpose=1 (right). A flip with a rotation gives transpose=0 or transpose=3,
        // with the two values swapped between hflip and vflip.
        String outRotate = "";
        if (hflipView.isSelected()) {
            if (rotateLeft90View.isSelected()) {
                outRotate = "transpose=0";
            } else if (rotateRight90View.isSelected()) {
                outRotate = "transpose=3";
            }else{
                outRotate = "hflip";
            }
        } else if (vflipView.isSelected()) {
            if (rotateLeft90View.isSelected()) {
                outRotate = "transpose=3";
            } else if (rotateRight90View.isSelected()) {
                outRotate = "transpose=0";
            }else{
                outRotate = "vflip";
            }
        } else {
            if (rotateLeft90View.isSelected()) {
                outRotate = "transpose=2";
            } else if (rotateRight90View.isSelected()) {
                outRotate = "transpose=1";
            }
        }
        // EXIF steps go first so they act before the user's choice. Example: rotation 90 with only
        // right90 selected gives "transpose=1,transpose=1". Rotation 180 adds two transpose=1
        // steps, the value this code uses for right90.
        switch (rotation) {
            case 90:
                outRotate = CommonHelper.concatTwo("transpose=1,",outRotate);
                break;
            case 180:
                outRotate = CommonHelper.concatTwo("transpose=1,transpose=1,",outRotate);
                break;
            case 270:
                outRotate = CommonHelper.concatTwo("transpose=2,",outRotate);
                break;
        }

        // 埋点
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", ImageEditActivity.class.getSimpleName() + "confirm start: ");
        // The empty-choice check above needs no login, but everything from here does; a user who
        // is not valid gets the login dialog. Non-VIP users stop at the VIP dialog once this
        // mode's counter reaches 3.
        if (AppInit.isValidUser()) {
            if (selectedItem == null) {
                showWarningToast("请选择图片文件！");
                return;
            }
            if (!AppInit.isVip() && usageCount >= 3) {
                showVipDialog();
                return;
            }
            showLoading("处理中...");

            // Name, format, action and type are all set before the path builder receives taskInfo.
            // The output keeps the input's extension field and goes under the temporary directory.
            taskInfo.setName(DateUtils.formatNowCompact());
            taskInfo.setFormat(selectedItem.extension);
            taskInfo.setAction(28);
            taskInfo.setType(3);
            StringBuilder builder = CommonHelper.setPathAndNewBuilder(taskInfo).append(
                    StoragePaths.getTmpPath()).append(taskInfo.getName());
            outputPath = CommonHelper.appendFormat(taskInfo, builder);
            inputPath = selectedItem.path;
            // Result codes: 0 is success, 255 fails without a toast, and any other code shows the
            // failure toast. The loading dialog is dismissed in every case.
            MediaTasks.filterVideo(inputPath, outputPath, outRotate, new MediaTasks.TaskCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        // 更换名字
                        String newName = FileUtils.removeExtension(outputPath);
                        // The file moves to the same path minus its extension, for example
                        // "abc.jpg" to "abc". outputPath is then updated to match, so later code
                        // sees the moved file.
                        FileUtils.moveFile(outputPath, newName);
                        outputPath = FileUtils.removeExtension(outputPath);
                        DialogHelper.showRenameDialogWithName(ImageEditActivity.this, taskInfo, false, presetName, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The counter grows only when the rename dialog is confirmed, so
                                // cancelling leaves the quota unchanged and the screen open.
                                usageCount++;
                                SpUtils.put(ImageEditActivity.this, mode, usageCount);
                                Intent intent = new Intent();
                                // Broadcasts the image action string; GIF-to-video and frame
                                // extraction send different action strings.
                                intent.setAction("com.mg.gsd.switch_work_image");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        processSucceeded = true;
                    } else if (code == 255) {
                        processSucceeded = false;
                    } else {
                        processSucceeded = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                    // Runs after success and failure alike, so when the flag is set the input is
                    // deleted even if no output was written.
                    if (deleteInputAfter) {
                        FileUtils.deleteIfExists(inputPath);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            showLoginRequiredDialog();
        }
    }

    /**
     * Converts to outputFormat. The EXIF rotation is passed as a whole "-vf" option rather than
     * the bare filter prefix the ratio and rotate paths build, and an upright image passes an
     * empty string.
     */
    private void processImageFormat() {
        String transposeType = "";
        switch (rotation) {
            case 90:
                transposeType = "-vf transpose=1";
                break;
            case 180:
                transposeType = "-vf transpose=1,transpose=1";
                break;
            case 270:
                transposeType = "-vf transpose=2";
                break;
        }
        // 埋点
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", ImageEditActivity.class.getSimpleName() + "confirm start: ");
        if (AppInit.isValidUser()) {
            if (selectedItem == null) {
                showWarningToast("请选择图片文件！");
                return;
            }
            if (!AppInit.isVip() && usageCount >= 3) {
                showVipDialog();
                return;
            }
            showLoading("处理中...");

            taskInfo.setName(DateUtils.formatNowCompact());
            // Unlike the other image paths, the extension comes from the user's choice rather than
            // the input file; a dot is put in front of it.
            taskInfo.setFormat(CommonHelper.newBuilderFromString(".").append(outputFormat).toString());
            taskInfo.setAction(29);
            taskInfo.setType(3);
            StringBuilder builder = CommonHelper.setPathAndNewBuilder(taskInfo).append(
                    StoragePaths.getTmpPath()).append(taskInfo.getName());
            outputPath = CommonHelper.appendFormat(taskInfo, builder);
            inputPath = selectedItem.path;
            // Result handling matches processRotate: code 0 moves the output and opens the rename
            // dialog, and 255 fails without a toast.
            MediaTasks.runWithOptions(inputPath, outputPath, transposeType, new MediaTasks.TaskCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        // 更换名字
                        String newName = FileUtils.removeExtension(outputPath);
                        FileUtils.moveFile(outputPath, newName);
                        outputPath = FileUtils.removeExtension(outputPath);
                        DialogHelper.showRenameDialogWithName(ImageEditActivity.this, taskInfo, false, presetName, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                usageCount++;
                                SpUtils.put(ImageEditActivity.this, mode, usageCount);
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_work_image");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        processSucceeded = true;
                    } else if (code == 255) {
                        processSucceeded = false;
                    } else {
                        processSucceeded = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                    if (deleteInputAfter) {
                        FileUtils.deleteIfExists(inputPath);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            showLoginRequiredDialog();
        }
    }

    /**
     * Refuses to run until a ratio tile is picked, then scales to selectedRatio. Its EXIF prefix
     * ends in a comma (for example "transpose=1,"), unlike the "-vf" form used by the format and
     * compression paths.
     */
    private void processImageRatio() {
        if (selectedRatioIndex == -1) {
            showWarningToast("请选择操作！");
            return;
        }
        String transposeType = "";
        switch (rotation) {
            case 90:
                transposeType = "transpose=1,";
                break;
            case 180:
                transposeType = "transpose=1,transpose=1,";
                break;
            case 270:
                transposeType = "transpose=2,";
                break;
        }
        // 埋点
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", ImageEditActivity.class.getSimpleName() + "confirm start: ");
        if (AppInit.isValidUser()) {
            if (selectedItem == null) {
                showWarningToast("请选择图片文件！");
                return;
            }
            if (!AppInit.isVip() && usageCount >= 3) {
                showVipDialog();
                return;
            }
            showLoading("处理中...");

            taskInfo.setName(DateUtils.formatNowCompact());
            taskInfo.setFormat(selectedItem.extension);
            taskInfo.setAction(32);
            taskInfo.setType(3);
            StringBuilder builder = CommonHelper.setPathAndNewBuilder(taskInfo).append(
                    StoragePaths.getTmpPath()).append(taskInfo.getName());
            outputPath = CommonHelper.appendFormat(taskInfo, builder);
            inputPath = selectedItem.path;
            // selectedRatio is the string stored by the last tile click, so the chosen tile's
            // value reaches scaleVideo unchanged.
            MediaTasks.scaleVideo(inputPath, outputPath, selectedRatio, transposeType, new MediaTasks.TaskCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        // 更换名字
                        String newName = FileUtils.removeExtension(outputPath);
                        FileUtils.moveFile(outputPath, newName);
                        outputPath = FileUtils.removeExtension(outputPath);
                        DialogHelper.showRenameDialogWithName(ImageEditActivity.this, taskInfo, false, presetName, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                usageCount++;
                                SpUtils.put(ImageEditActivity.this, mode, usageCount);
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_work_image");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        processSucceeded = true;
                    } else if (code == 255) {
                        processSucceeded = false;
                    } else {
                        processSucceeded = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                    if (deleteInputAfter) {
                        FileUtils.deleteIfExists(inputPath);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            showLoginRequiredDialog();
        }
    }

    /**
     * Buckets the slider value into five levels: up to 20 gives "1", 21-40 "2", 41-60 "3", 61-80
     * "4", and above 80 "5". For example, the default 50 gives "3".
     */
    private String getQualityLevel() {
        String level = "5";
        if (quality <= 20) {
            level = "1";
        } else if (quality <= 40 && quality > 20) {
            level = "2";
        } else if (quality <= 60 && quality > 40) {
            level = "3";
        } else if (quality <= 80 && quality > 60) {
            level = "4";
        }
        return level;
    }

    /**
     * Re-encodes at the level from getQualityLevel, keeping the input's extension and passing the
     * EXIF rotation as a "-vf" option.
     */
    private void processImageZip() {

        String transposeType = "";
        switch (rotation) {
            case 90:
                transposeType = "-vf transpose=1";
                break;
            case 180:
                transposeType = "-vf transpose=1,transpose=1";
                break;
            case 270:
                transposeType = "-vf transpose=2";
                break;
        }
        // 埋点
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", ImageEditActivity.class.getSimpleName() + "confirm start: ");
        if (AppInit.isValidUser()) {
            if (selectedItem == null) {
                showWarningToast("请选择图片文件！");
                return;
            }
            if (!AppInit.isVip() && usageCount >= 3) {
                showVipDialog();
                return;
            }
            showLoading("处理中...");

            taskInfo.setName(DateUtils.formatNowCompact());
            taskInfo.setFormat(selectedItem.extension);
            taskInfo.setAction(30);
            taskInfo.setType(3);
            StringBuilder builder = CommonHelper.setPathAndNewBuilder(taskInfo).append(
                    StoragePaths.getTmpPath()).append(taskInfo.getName());
            outputPath = CommonHelper.appendFormat(taskInfo, builder);
            inputPath = selectedItem.path;
            // The level is computed at confirm time, so the last slider position counts.
            MediaTasks.encodeWithQuality(inputPath, outputPath, getQualityLevel(), transposeType, new MediaTasks.TaskCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        // 更换名字
                        String newName = FileUtils.removeExtension(outputPath);
                        FileUtils.moveFile(outputPath, newName);
                        outputPath = FileUtils.removeExtension(outputPath);
                        DialogHelper.showRenameDialogWithName(ImageEditActivity.this, taskInfo, false, presetName, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                usageCount++;
                                SpUtils.put(ImageEditActivity.this, mode, usageCount);
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_work_image");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        processSucceeded = true;
                    } else if (code == 255) {
                        processSucceeded = false;
                    } else {
                        processSucceeded = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                    if (deleteInputAfter) {
                        FileUtils.deleteIfExists(inputPath);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            showLoginRequiredDialog();
        }
    }

    /**
     * Converts the GIF to an .mp4 in the temporary directory through MediaTasks.makeGif, using
     * type 1 rather than the 3 of the image paths and ignoring rotation. The login, VIP, move and
     * rename steps match the image paths, but confirming broadcasts the video action instead.
     */
    private void processGifToVideo() {
        // 埋点
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", ImageEditActivity.class.getSimpleName() + "confirm start: ");
        if (AppInit.isValidUser()) {
            if (selectedItem == null) {
                showWarningToast("请选择图片文件！");
                return;
            }
            if (!AppInit.isVip() && usageCount >= 3) {
                showVipDialog();
                return;
            }
            showLoading("处理中...");

            taskInfo.setName(DateUtils.formatNowCompact());
            taskInfo.setFormat(".mp4");
            taskInfo.setAction(35);
            taskInfo.setType(1);
            StringBuilder builder = CommonHelper.setPathAndNewBuilder(taskInfo).append(
                    StoragePaths.getTmpPath()).append(taskInfo.getName());
            outputPath = CommonHelper.appendFormat(taskInfo, builder);
            inputPath = selectedItem.path;
            MediaTasks.makeGif(inputPath, outputPath, new MediaTasks.TaskCallback() {
                @Override
                public void onResult(int code, String message) {
                    if (code == 0) {
                        String newName = FileUtils.removeExtension(outputPath);
                        FileUtils.moveFile(outputPath, newName);
                        outputPath = FileUtils.removeExtension(outputPath);
                        DialogHelper.showRenameDialogWithName(ImageEditActivity.this, taskInfo, false, presetName, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                usageCount++;
                                SpUtils.put(ImageEditActivity.this, mode, usageCount);
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_work_video");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        processSucceeded = true;
                    } else if (code == 255) {
                        processSucceeded = false;
                    } else {
                        processSucceeded = false;
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                    if (deleteInputAfter) {
                        FileUtils.deleteIfExists(inputPath);
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            showLoginRequiredDialog();
        }
    }

    /**
     * Extracts frames into a directory rather than a file: the format is empty, and outputPath is
     * built from taskInfo's own path and name and ends with a separator.
     */
    private void processGifFrames() {
        // 埋点
        AnalyticsHelper.trackEventWithLabel(this, "HuaWeiErr", ImageEditActivity.class.getSimpleName() + "confirm start: ");
        if (AppInit.isValidUser()) {
            if (selectedItem == null) {
                showWarningToast("请选择图片文件！");
                return;
            }
            if (!AppInit.isVip() && usageCount >= 3) {
                showVipDialog();
                return;
            }
            showLoading("处理中...");

            taskInfo.setName(DateUtils.formatNowCompact());
            taskInfo.setFormat("");
            taskInfo.setAction(36);
            taskInfo.setType(5);
            outputPath = CommonHelper.setPathAndNewBuilder(taskInfo).append(taskInfo.getPath())
                    .append(taskInfo.getName()).append(File.separatorChar).toString();
            // The target directory is created before extraction starts.
            FileUtils.ensureDirectory(taskInfo.getFullPath());
            inputPath = selectedItem.path;
            MediaTasks.extractImageFrames(inputPath, outputPath, new MediaTasks.TaskCallback() {
                @Override
                public void onResult(int code, String message) {
                    // There is no extension to strip and no 255 branch here: every non-zero code
                    // shows the failure toast. Neither processSucceeded nor deleteInputAfter is
                    // used.
                    if (code == 0) {

                        DialogHelper.showRenameDialogWithName(ImageEditActivity.this, taskInfo, false, presetName, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                usageCount++;
                                SpUtils.put(ImageEditActivity.this, mode, usageCount);
                                Intent intent = new Intent();
                                intent.setAction("com.mg.gsd.switch_work_gif");
                                sendBroadcast(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        showWarningToast("操作失败，文件不支持或已损坏");
                    }
                    dismissLoading();
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            showLoginRequiredDialog();
        }
    }

    /**
     * Offers login: the positive button opens PreLoginActivity while this screen stays open, and
     * the negative button does nothing here.
     */
    private void showLoginRequiredDialog() {
        ConfirmDialog2.showLoginRequired(getSupportFragmentManager(), new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onPositive() {
                PreLoginActivity.start(ImageEditActivity.this);
            }

            @Override
            public void onNegative() {
            }
        });
    }
}
