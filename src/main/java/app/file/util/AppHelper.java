/*
 * Static helpers for app-wide setup and shared UI pieces. They initialise the analytics and share
 * SDK, create the storage folders, and work out a device ID. They also build lists of audio, video
 * and image formats as FormatInfo objects, format playback times, register default pull-to-refresh
 * headers and footers, and show confirmation dialogs. The preference key "device_id" is shared
 * state: getDeviceId and generateDeviceId both write it, so after the first call later calls read
 * the saved value. The dialog helpers store refusal flags in preferences through SpUtils and call
 * back only when the user agrees.
 */
package app.file.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.permission.PermissionActivity;
import com.my.mylib.bizinterface.model.FormatInfo;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import d.t.a.callback.ActionCallback;
import d.t.a.callback.IndexCallback;
import app.config2.StoragePaths;
import app.dialog.ConfirmDialog;
import app.player.model.CouponHolder;
import app.util.CommonHelper;
import app.util2.FileUtils;
import app.util2.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppHelper {

    /**
     * Filled on first use by getVideoIcons and kept for the life of the process. Keys are the
     * Chinese tool titles shown to users, and values are mipmap resource IDs. The field is public
     * and changeable, so any caller's edits are seen by every later reader.
     */
    public static HashMap<String, Integer> videoIcons = new HashMap<>();
    /**
     * Alphabet of 62 symbols: 26 upper-case letters, 26 lower-case letters and 10 digits.
     * generateDeviceId picks each character with an index in [0, 62).
     */
    private static final char[] alphanumChars =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                    .toCharArray();

    private String[] separators = new String[]{"", ".", ".", ".", ".", ".",
            ".", "."};

    private String[] audioFormatNames = new String[]{"", "WAV音频", "FLAC音频",
            "M4A音频", "AAC音频", "OGG音频", "AC3音频", "AC3音频", "AMR音频"};


    /**
     * 设置app公用的初始化
     */
    public static void initUmengAndShare(Context context) {
        // Guarded by the SDK's own init status, so repeated calls after a successful init do
        // nothing. This includes the share platform settings below.
        if (!UMConfigure.getInitStatus()) {
            UMConfigure.enableImsiCollection(false); // 禁用IMEI和IMSI采集
            UMConfigure.enableImeiCollection(false);
            // The policy grant is submitted as true before init runs.
            UMConfigure.submitPolicyGrantResult(context, true);
            // The device ID comes from getDeviceId, which may generate a random ID and save it to
            // preferences as a side effect of this call.
            UMConfigure.init(MyApplication.getInstance(), "YOUR_UMENG_APP_KEY",
                    getDeviceId(MyApplication.getInstance()), UMConfigure.DEVICE_TYPE_PHONE, "");
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            PlatformConfig.setWXFileProvider("com.mg.gsd.fileprovider");
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider("com.mg.gsd.fileprovider");
        }
    }

    /**
     * 初始化文件夹
     */
    public static void createStorageDirs() {
        // Every folder is created only when it is missing. The result of mkdirs is ignored, so a
        // failure to create a folder goes unnoticed here and only shows up later when something
        // writes into it.
        StoragePaths.ensureRootDir();
        File confDir = new File(StoragePaths.getConfPath());
        if (!confDir.exists()){
            confDir.mkdirs();
        }
        File logDir = new File(StoragePaths.getLogPath());
        if (!logDir.exists()){
            logDir.mkdirs();
        }
        File tmpDir = new File(StoragePaths.getTmpPath());
        if (!tmpDir.exists()){
            tmpDir.mkdirs();
        }
        File worksDir = new File(StoragePaths.getWorksPath());
        if (!worksDir.exists()){
            worksDir.mkdirs();
        }
        File imageDir = new File(StoragePaths.getImagePath());
        if (!imageDir.exists()){
            imageDir.mkdirs();
        }
    }

    /*获取设备ID*/
    public static String getDeviceId(Context context) {
        MyApplication.getInstance();
        // Sources are tried in this order: short OAID, then the cached "device_id" preference,
        // then the ID file on storage, then a newly generated random ID. For example, with a blank
        // OAID, an empty preference and no storage permission, a fresh 32-character ID is
        // generated and saved.
        String shortOaid = MyApplication.getShortOaid();
        // A non-blank OAID skips every fallback. It replaces any cached "device_id" on each call
        // and is returned at the end of the method.
        if (ProtectedPaths.isBlank(shortOaid)) {
            String strDeviceID = (String) (SpUtils.get(MyApplication.appContext, "device_id", ""));
            if (ProtectedPaths.isBlank(strDeviceID)) {
                // The ID file is read only when all-files storage access is granted. Without that
                // permission, any file that exists is ignored and a new random ID is used.
                if (PermissionUtils.hasPermission(context, "android.permission.MANAGE_EXTERNAL_STORAGE")){
                    if (FileUtils.isFile(StoragePaths.getRandomDeviceIdPath())){
                        String randomDeviceId = FileUtils.readFileAsString(StoragePaths.getRandomDeviceIdPath());
                        // Caching the file's content in preferences means later calls return at
                        // the strDeviceID check and skip the file read.
                        SpUtils.put(MyApplication.appContext, "device_id", randomDeviceId);
                        return randomDeviceId;
                    }else {
                        // generateDeviceId saves its result under "device_id", so the next call
                        // returns early at the strDeviceID check.
                        return generateDeviceId(context);
                    }
                }else {
                    return generateDeviceId(context);
                }
            } else {
                // The cached value is returned as is, and the OAID is not checked again until it
                // becomes non-blank.
                return strDeviceID;
            }
        } else {
            SpUtils.put(MyApplication.appContext, "device_id", shortOaid);
        }

        // Reached only on the non-blank OAID path; every other path returns earlier.
        return shortOaid;
    }

    public static HashMap<String, Integer> getVideoIcons() {
        // Filled only while the map is empty. Since it is a plain HashMap with no locking, callers
        // on different threads could both run the fill.
        if (videoIcons.size() == 0) {
            videoIcons.put("视频加水印", R.mipmap.icon_video1);
            videoIcons.put("视频去水印", R.mipmap.icon_video2);
            videoIcons.put("视频MD5转码", R.mipmap.icon_video3);
            videoIcons.put("视频变速", R.mipmap.icon_video4);
            videoIcons.put("音视频提取", R.mipmap.icon_video5);
            videoIcons.put("合并视频", R.mipmap.icon_video6);
            videoIcons.put("视频消音", R.mipmap.icon_video7);
            videoIcons.put("视频音量调节", R.mipmap.icon_video8);
            videoIcons.put("旋转视频", R.mipmap.icon_video9);
            videoIcons.put("视频比例调节", R.mipmap.icon_video10);
            videoIcons.put("音视频分离", R.mipmap.icon_video11);
            videoIcons.put("视频裁剪", R.mipmap.icon_video12);
            videoIcons.put("视频分割", R.mipmap.icon_video13);
        }
        return videoIcons;
    }


    /**
     * 开启透明活动页面允许权限申请操作
     */
    public static void startPermissionActivity(Context context,ArrayList<String> tips,ArrayList<String> permissions) {
        // PermissionActivity receives the two lists under the extra keys "tips" and "permissions".
        Intent intent = new Intent();
        intent.setClass(context, PermissionActivity.class);
        intent.putStringArrayListExtra("tips", tips);
        intent.putStringArrayListExtra("permissions", permissions);
        context.startActivity(intent);
    }


    /**
     * The list is chosen by the tool title. An unknown title gives an empty list, and a null title
     * throws NullPointerException because the switch is on a String.
     */
    public static List<FormatInfo> getFormatsByType(String curTitle) {
        List<FormatInfo> mList = new ArrayList<>();
        switch (curTitle) {
            case "音频格式转换":
            case "音频转换":
                // Each name is used as the format, the suffix and the only decoder entry. The tip
                // is built by passing the name and "音频" to CommonHelper.concatTwo. The list has
                // seven entries in this array's order.
                for (String data : new String[]{"mp3", "aac", "mov", "wav", "flac", "m4a", "wma"}) {
                    FormatInfo info = new FormatInfo();
                    info.format = data;
                    info.tip = app.util.CommonHelper.concatTwo(data, "音频");
                    info.suffix = data;
                    info.decoders = new ArrayList<>();
                    info.decoders.add(data);
                    mList.add(info);
                }
                break;
            case "声道调节":
                // Channel options leave tip and suffix empty. The channel label itself acts as
                // both format and decoder.
                for (String data : new String[]{"立体声", "左声道", "右声道", "单声道"}) {
                    FormatInfo info = new FormatInfo();
                    info.format = data;
                    info.tip = "";
                    info.suffix = "";
                    info.decoders = new ArrayList<>();
                    info.decoders.add(data);
                    mList.add(info);
                }
                break;
            case "图片格式转换":
                // Image entries leave the suffix empty, unlike audio entries, so callers cannot
                // take a file extension from them.
                for (String data : new String[]{"JPG", "PNG", "JPEG", "BMP"}) {
                    FormatInfo info = new FormatInfo();
                    info.format = data;
                    info.tip = CommonHelper.concatTwo(data, "图片");
                    info.suffix = "";
                    info.decoders = new ArrayList<>();
                    info.decoders.add(data);
                    mList.add(info);
                }
                break;
            default:
                break;
        }
        return mList;
    }


    public static List<FormatInfo> getAudioFormats() {
        // A new list with new objects is built on every call, so callers may change the result
        // without affecting other callers. The format is upper case with a leading dot, and the
        // suffix is lower case without a dot.
        List<FormatInfo> mList = new ArrayList<>();

        FormatInfo mp3 = new FormatInfo();
        mp3.format = ".MP3";
        mp3.tip = "MP3音频";
        mp3.suffix = "mp3";
        mp3.decoders = new ArrayList<>();
        mp3.decoders.add("MP3");

        FormatInfo wav = new FormatInfo();
        wav.format = ".WAV";
        wav.tip = "WAV音频";
        wav.suffix = "wav";
        wav.decoders = new ArrayList<>();
        wav.decoders.add("PCM_S16LE");
        wav.decoders.add("PCM_S24LE");
        wav.decoders.add("PCM_S32LE");
        wav.decoders.add("PCM A -LAW,G.711");
        wav.decoders.add("PCM M -LAW,G.711");

        FormatInfo flac = new FormatInfo();
        flac.format = ".FLAC";
        flac.tip = "FLAC音频";
        flac.suffix = "flac";
        flac.decoders = new ArrayList<>();
        flac.decoders.add("FLAC(FREE LOSSLESS AUDIO CODEC)");

        FormatInfo m4a = new FormatInfo();
        m4a.format = ".M4A";
        m4a.tip = "M4A音频";
        m4a.suffix = "m4a";
        m4a.decoders = new ArrayList<>();
        m4a.decoders.add("ACC(ADVANCED AUDIO CODING)");

        FormatInfo aac = new FormatInfo();
        aac.format = ".AAC";
        aac.tip = "AAC音频";
        aac.suffix = "aac";
        aac.decoders = new ArrayList<>();
        aac.decoders.add("ACC(ADVANCED AUDIO CODING)");


        FormatInfo ac3 = new FormatInfo();
        ac3.format = ".AC3";
        ac3.tip = "AC3音频";
        ac3.suffix = "ac3";
        ac3.decoders = new ArrayList<>();
        ac3.decoders.add("AC3(DOLBY DIGITAL)");
        ac3.decoders.add("EAC3(DOLBY DIGITAL PLUS)");

        FormatInfo wma = new FormatInfo();
        wma.format = ".WMA";
        wma.tip = "WMA音频";
        wma.suffix = "wma";
        wma.decoders = new ArrayList<>();
        wma.decoders.add("WMA V1");
        wma.decoders.add("WMA V2");

        FormatInfo aiff = new FormatInfo();
        aiff.format = ".AIFF";
        aiff.tip = "AIFF音频";
        aiff.suffix = "aiff";
        aiff.decoders = new ArrayList<>();
        aiff.decoders.add("PCM_S16BE");
        aiff.decoders.add("PCM_S16LE");
        aiff.decoders.add("PCM A -LAW,G.711");
        aiff.decoders.add("PCM M -LAW,G.711");

        FormatInfo caf = new FormatInfo();
        caf.format = ".CAF";
        caf.tip = "CAF音频";
        caf.suffix = "caf";
        caf.decoders = new ArrayList<>();
        caf.decoders.add("MP2");
        caf.decoders.add("MP3");
        caf.decoders.add("AC3(DOLBY DIGITAL)");
        caf.decoders.add("PCM_S16BE");
        caf.decoders.add("PCM_S16LE");
        caf.decoders.add("PCM_S24LE");
        caf.decoders.add("PCM_S32LE");
        caf.decoders.add("PCM A -LAW,G.711");
        caf.decoders.add("PCM M -LAW,G.711");

        // The order of these nine adds, mp3 through caf, is the order in which the entries are
        // returned.
        mList.add(mp3);
        mList.add(wav);
        mList.add(flac);
        mList.add(m4a);
        mList.add(aac);
        mList.add(ac3);
        mList.add(wma);
        mList.add(aiff);
        mList.add(caf);

        return mList;
    }

    /**
     * app重新同步数据
     */
    public static void postInitRefresh() {
        // Services are initialised before the events are posted. Both events share the "refresh"
        // tag and differ only in the string carried by CouponHolder, which subscribers use to tell
        // them apart.
        MyApplication.initStorageAndServices();
        RxBus.get().post("refresh", new CouponHolder("init_sdcard"));
        RxBus.get().post("refresh", new CouponHolder("userinfo"));
    }


    /**
     * 视频格式信息
     *
     * @return 返回视频格式信息
     */

    public static List<FormatInfo> getVideoFormats() {
        // Builds nine video container entries on each call, in the same shape as getAudioFormats:
        // an upper-case dotted format, a lower-case suffix and a list of codec names.
        List<FormatInfo> mList = new ArrayList<>();

        // MP4 视频格式
        FormatInfo mp4 = new FormatInfo();
        mp4.format = ".MP4";
        mp4.tip = "MP4视频";
        mp4.suffix = "mp4";
        mp4.decoders = new ArrayList<>();
        mp4.decoders.add("H.264");
        mp4.decoders.add("H.265");
        mp4.decoders.add("MPEG-4 Part 2");

        // MKV 视频格式
        FormatInfo mkv = new FormatInfo();
        mkv.format = ".MKV";
        mkv.tip = "MKV视频";
        mkv.suffix = "mkv";
        mkv.decoders = new ArrayList<>();
        mkv.decoders.add("H.264");
        mkv.decoders.add("H.265");
        mkv.decoders.add("VP8");
        mkv.decoders.add("VP9");

        // AVI 视频格式
        FormatInfo avi = new FormatInfo();
        avi.format = ".AVI";
        avi.tip = "AVI视频";
        avi.suffix = "avi";
        avi.decoders = new ArrayList<>();
        avi.decoders.add("MPEG-4 Part 2");
        avi.decoders.add("H.264");
        avi.decoders.add("DivX");
        avi.decoders.add("Xvid");

        // MOV 视频格式
        FormatInfo mov = new FormatInfo();
        mov.format = ".MOV";
        mov.tip = "MOV视频";
        mov.suffix = "mov";
        mov.decoders = new ArrayList<>();
        mov.decoders.add("H.264");
        mov.decoders.add("H.265");
        mov.decoders.add("ProRes");

        // WMV 视频格式
        FormatInfo wmv = new FormatInfo();
        wmv.format = ".WMV";
        wmv.tip = "WMV视频";
        wmv.suffix = "wmv";
        wmv.decoders = new ArrayList<>();
        wmv.decoders.add("Windows Media Video 7");
        wmv.decoders.add("Windows Media Video 8");
        wmv.decoders.add("Windows Media Video 9");

        // FLV 视频格式
        FormatInfo flv = new FormatInfo();
        flv.format = ".FLV";
        flv.tip = "FLV视频";
        flv.suffix = "flv";
        flv.decoders = new ArrayList<>();
        flv.decoders.add("H.264");
        flv.decoders.add("Sorenson H.263");

        // WebM 视频格式
        FormatInfo webm = new FormatInfo();
        webm.format = ".WEBM";
        webm.tip = "WebM视频";
        webm.suffix = "webm";
        webm.decoders = new ArrayList<>();
        webm.decoders.add("VP8");
        webm.decoders.add("VP9");

        // TS 视频格式
        FormatInfo ts = new FormatInfo();
        ts.format = ".TS";
        ts.tip = "TS视频";
        ts.suffix = "ts";
        ts.decoders = new ArrayList<>();
        ts.decoders.add("H.264");
        ts.decoders.add("H.265");

        // MPEG 视频格式
        FormatInfo mpeg = new FormatInfo();
        mpeg.format = ".MPEG";
        mpeg.tip = "MPEG视频";
        mpeg.suffix = "mpeg";
        mpeg.decoders = new ArrayList<>();
        mpeg.decoders.add("MPEG-1");
        mpeg.decoders.add("MPEG-2");

        // 将所有格式添加到列表中
        mList.add(mp4);
        mList.add(mkv);
        mList.add(avi);
        mList.add(mov);
        mList.add(wmv);
        mList.add(flv);
        mList.add(webm);
        mList.add(ts);
        mList.add(mpeg);

        return mList;
    }

    /*格式化视频时长*/
    public static String formatDuration(int cur) {
        // A new Formatter is made on each call, so concurrent callers share no state.
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int length = mFormatBuilder.length();
        mFormatBuilder.delete(0, length);
        // The input is in milliseconds and integer division drops the remainder, so 1999 ms shows
        // as one second. Worked example: 3725000 ms gives 3725 s, then 1 hour, 3725 % 3600 = 125
        // giving 2 minutes, and 125 % 60 = 5 seconds, so the result is "01:02:05".
        int seconds = cur / 1000;
        // Hours are not wrapped at 24 and can grow past two digits. For example, 90000000 ms
        // formats as "25:00:00". A negative input gives negative fields.
        int totalHours = seconds / 3600;
        int totalMin = (seconds % 3600) / 60;
        int totalSec = (seconds % 3600) % 60 % 60;
        return mFormatter.format("%1$02d:%2$02d:%3$02d", totalHours,
                totalMin, totalSec).toString().trim();
    }

    /**
     * 生成默认设备id并保存至本地
     */
    private static String generateDeviceId(Context context) {

        // Uses java.util.Random to draw 32 characters from alphanumChars, giving a string such as
        // a 32-character mix of letters and digits. The result is saved under "device_id" so later
        // getDeviceId calls reuse it instead of generating a new one.
        Random rnd = new Random();
        StringBuilder strId = new StringBuilder();
        // 获取随机id的数组及长度
        int alphaLen = alphanumChars.length;
        // 随机32位字符串
        for (int i = 0; i < 32; i++) {
            int n = rnd.nextInt(alphaLen);
            strId.append(alphanumChars[n]);
        }
        // The preference is written before returning, which is what makes the ID stable across
        // calls and restarts.
        SpUtils.put(MyApplication.appContext, "device_id", strId.toString());
        return strId.toString();
    }

    public static void setupRefreshStyles() {
        // Registers global default creators. They apply only to SmartRefreshLayout instances
        // created after registration, so this must run before any refresh layout is inflated.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //设置全局默认主题颜色
                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                return new MaterialHeader(context).setShowBezierWave(false);
            }
        });


        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //设置全局默认主题颜色
                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * 拒绝相机权限 显示弹框操作
     */
    public static void showCameraPermissionDialog(Context context,ActionCallback callback) {
        // The refusal flag is set as soon as the dialog is shown, and set again on "不同意". Agreeing
        // only runs the callback, so "refuse_camera" stays true either way.
        SpUtils.put(MyApplication.appContext, "refuse_camera", true);
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText("使用提示");
        dialog.setMessageText("存储权限用于打开相机进行拍照");
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.put(MyApplication.appContext, "refuse_camera", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so callers must pass a non-null
                // one.
                callback.onComplete();
            }
        });
        dialog.show();

    }

    /**
     * 拒绝存储权限 显示弹框操作
     */
    public static void showSdcardPermissionDialog(Context context,ActionCallback callback) {
        // Same flow as the camera dialog but with the "refuse_sdcard" flag. The flag is set when
        // the dialog is shown and stays set even if the user agrees.
        SpUtils.put(MyApplication.appContext, "refuse_sdcard", true);
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText("使用提示");
        dialog.setMessageText("存储权限用于获取SD卡音频文件,保存用户信息");
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.put(MyApplication.appContext, "refuse_sdcard", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so callers must pass a non-null
                // one.
                callback.onComplete();
            }
        });
        dialog.show();

    }

    /**
     * 显示提示弹框
     */
    public static void showSdcardDialog(Context context,String content, ActionCallback callback) {
        // Same flow as showSdcardPermissionDialog except that the caller supplies the message
        // text. It writes the same "refuse_sdcard" key.
        SpUtils.put(MyApplication.appContext, "refuse_sdcard", true);
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText("使用提示");
        dialog.setMessageText(content);
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.put(MyApplication.appContext, "refuse_sdcard", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so callers must pass a non-null
                // one.
                callback.onComplete();
            }
        });
        dialog.show();
    }

    /**
     * 显示提示弹框
     */
    public static void showDialogWithCallback(Context context,String content, String key,ActionCallback callback) {

        // Unlike the other refusal dialogs, nothing is written when the dialog is shown. The
        // caller's key is set to true only when the user taps "不同意".
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText("使用提示");
        dialog.setMessageText(content);
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.put(MyApplication.appContext, key, true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so callers must pass a non-null
                // one.
                callback.onComplete();
            }
        });
        dialog.show();
    }

    /*拒绝记录权限 显示弹框操作*/
    public static void showRecordPermissionDialog(Context context,ActionCallback callback) {
        // Writes the "refuse_record" flag when the dialog is shown and again on "不同意"; agreeing
        // does not clear it.
        SpUtils.put(MyApplication.appContext, "refuse_record", true);
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText("使用提示");
        dialog.setMessageText("录音权限用于记录声音,生成您的作品");
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.put(MyApplication.appContext, "refuse_record", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is called without a null check, so callers must pass a non-null
                // one.
                callback.onComplete();
            }
        });
        dialog.show();
    }

    /**
     * General two-button dialog that reports the user's choice as an index: 0 for the negative
     * button and 1 for the positive one. The callback may be null. Both buttons dismiss the dialog
     * themselves after reporting.
     */
    public static void showConfirmDialog(Context context,String title,String text,String negativeText,final String positiveText,int messgaeColorStyle,int positiveTextColor,final IndexCallback callback){
        ConfirmDialog  dialog = new ConfirmDialog(context);
        dialog.setTitleText(title);
        dialog.setMessageText(text);
        dialog.setNegativeButton(negativeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onIndexChanged(0);
                }
                dialog.dismiss();
            }
        });
        // The message colour style and positive text colour are passed straight through to the
        // dialog, whereas the other helpers pass 0 and 0.
        dialog.setPositiveButton(positiveText,messgaeColorStyle,positiveTextColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onIndexChanged(1);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
