/*
 * Shows a bottom panel of six audio tools for a file that another app hands over with an
 * ACTION_VIEW intent. onCreate builds the grid first. loadIntentFile then requests storage
 * permissions and, once they are granted, copies the URI content into the temp directory through
 * copyUriToFile and uniqueFileName, storing the result as the single entry of selectedFiles. A
 * grid tap passes selectedFiles to the matching tool activity and closes the panel, and a tap
 * while selectedFiles is empty only shows a toast. Denied permissions, or a VIEW intent with no
 * data, close the activity.
 */
package com.mg.gsd.ui.main;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mg.gsd.R;
import com.mg.gsd.ui.home.HomeActivity;
import com.mg.gsd.ui.main.audio.AudioCutActivity;
import com.my.mylib.player.bean.Mp3Info;
import com.my.mylib.view.MYGridView;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermissionCallback;
import ui.titlebar.TitleBarHelper;
import app.config2.StoragePaths;
import app.permission.PermissionRequester;
import app.ui.listener.PreViewFinishListener;
import app.util2.MediaUtil;
import app.util2.StringUtils;
import app.util2.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第三方选择音频文件，弹出格式对话框供用户选择如何处理音频文件
 **/
public class PreViewFilesActivity extends BaseActivity implements TitleBarHelper {
    private MYGridView gridView;
    /**
     * Icons for the grid, paired by index with menuTitles; initView reads menuIcons[i] for every
     * index of menuTitles, so this array must be at least as long.
     */
    private int[] menuIcons = new int[]{
            R.mipmap.menu_format2,
            R.mipmap.menu_cut2,
            R.mipmap.menu_fifo2,
            R.mipmap.menu_voice_change3,
            R.mipmap.menu_volume3,
            R.mipmap.menu_speed3
    };
    /**
     * The order here is the order the click switch in initView expects, with position 0 for format
     * conversion through position 5 for speed; reordering it without changing the switch would
     * launch the wrong tool.
     */
    private String[] menuTitles = new String[]{"格式转换", "音频裁剪", "淡入淡出", "音频变声", "音量调整", "速度调整"};

    /**
     * Empty until the permission callback copies a file; loadIntentFile clears it before adding,
     * so after a successful copy it holds exactly that one file, and the grid click refuses to act
     * while it is empty.
     */
    public ArrayList<Mp3Info> selectedFiles = new ArrayList<>();

    /**
     * Only ACTION_VIEW launches load anything; with any other action selectedFiles stays empty, so
     * every grid tap just shows the choose-file toast.
     */
    private void loadIntentFile() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            final Uri uri = intent.getData();
            if (uri == null) {
                Toast.makeText(this, "不支持的文件", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // The copy only happens inside onGranted, so the file is loaded when the permission
            // result arrives, not directly in this method.
            XXPermissions.with(this)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .interceptor(new PermissionRequester())
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedList, boolean doNotAskAgain) {
                            // Without both permissions the shared file cannot be read, so the
                            // activity closes.
                            OnPermissionCallback.super.onDenied(deniedList, doNotAskAgain);
                            Toast.makeText(PreViewFilesActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
                            finish();

                        }

                        @Override
                        public void onGranted(List<String> grantedList, boolean isAll) {
                            // Called before copyUriToFile, which writes into
                            // StoragePaths.getTmpPath().
                            HomeActivity.createAppDirectories();
                            String file = copyUriToFile(PreViewFilesActivity.this, uri);
                            // copyUriToFile returns null on an exception and an empty string when
                            // no file exists after the copy, and both cases skip the selection.
                            if (!TextUtils.isEmpty(file)) {
                                File curFile = new File(file);
                                Mp3Info mp3Info = new Mp3Info();
                                // Title and display name are both the copied file's name, which
                                // copyUriToFile lowercases and may suffix, not the name the source
                                // app used.
                                mp3Info.setTitle(curFile.getName());
                                mp3Info.setPath(curFile.getPath());
                                mp3Info.setDisplayName(curFile.getName());
                                mp3Info.setLastModified(FileUtils.getLastModifiedString(curFile.getPath()));
                                mp3Info.setDuration(MediaUtil.getAudioDurationBoxed(mp3Info.getPath()));
                                selectedFiles.clear();
                                selectedFiles.add(mp3Info);
                            }
                        }
                    });

        }
    }


    private void onCloseClick(View view) {
        finish();

    }

    /**
     * 检测重复的文件名，存在则添加后缀名
     */
    private String uniqueFileName(String filePath, String oldName) {
        // Probes the temp directory using the extension taken from filePath. For song.mp3, when
        // tmp/song.mp3 and tmp/song_1.mp3 already exist, it tries song_1 and then song_2 and
        // returns song_2. The returned name carries no extension, and the suffix restarts at 1 on
        // every call.
        String newName = oldName;
        int index = 1;
        while (FileUtils.isFile(StoragePaths.getTmpPath() + newName + FileUtils.getExtensionWithDot(filePath))) {
            newName = String.format("%s_%s", oldName, index);
            index++;
        }
        return newName;
    }
    /**
     * Resizes the window to the full display width with wrapped height and pins it to the bottom,
     * so the activity appears as a bottom panel over the previous screen.
     */
    private void initView() {
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
        // 设置高度
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // 设置宽度
        p.width = d.getWidth();
        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM); // 设置靠底部对齐

        gridView = (MYGridView) findViewById(R.id.audio_gridview);
        ArrayList<HashMap<String,Object>> arrayList = new ArrayList<>();

        // One map per tool; the keys ItemImageView and ItemTextView must match the from-array of
        // the SimpleAdapter below, which binds them to menu_img and menu_name.
        for (int i = 0, len = menuTitles.length; i < len; i++) {
            HashMap<String,Object> map = new HashMap<>();
            map.put("ItemImageView", menuIcons[i]);
            map.put("ItemTextView", menuTitles[i]);
            arrayList.add(map);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(new PreViewFinishListener(this));

        SimpleAdapter adapter=new SimpleAdapter(this,arrayList,R.layout.home_menu_item,new String[]{"ItemImageView","ItemTextView"},
                new int[]{R.id.menu_img,R.id.menu_name});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Covers taps made before the permission callback has added a file, as well as
                // taps after a failed or denied copy.
                if (selectedFiles.isEmpty()) {
                    Toast.makeText(PreViewFilesActivity.this, "请先选择音频文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (position) {
                    case 0: //格式转换
                        AudioFormatActivity.startWithAudios(PreViewFilesActivity.this, selectedFiles);
                        break;
                    case 1: //音频裁剪
                        AudioCutActivity.startTrackActivity(PreViewFilesActivity.this, selectedFiles);
                        break;
                    case 2: //淡入淡出
                        AudioFifoActivity.launchWithAudios(PreViewFilesActivity.this, selectedFiles);
                        break;
                    case 3: //变声
                        AudioVoiceChangeActivity.startWithAudio(PreViewFilesActivity.this, selectedFiles);
                        break;
                    case 4: //音量调整
                        AudioVolumeActivity.launchWithAudios(PreViewFilesActivity.this, selectedFiles);
                        break;
                    case 5: //速度调整
                        AudioSpeedActivity.startWithAudios(PreViewFilesActivity.this, selectedFiles);
                        break;
                }
                // The panel closes after launching a tool, so it is not shown again when the user
                // returns from that tool.
                finish();
            }
        });

    }

    public void onCancelClick(View view) {
        finish();
    }

    /**
     * Copies the content behind uri into the temp directory and returns the destination path. The
     * name is the last segment of uri.getPath(), lowercased and made unique by uniqueFileName. An
     * empty base name gets a millisecond-timestamp .mp3 name instead. Any exception, including one
     * thrown by isInsideDirectory, yields null.
     */
    public  String copyUriToFile(Context context, Uri uri) {
        try {
            ContentResolver resolver = context.getContentResolver();

            String path = new File(uri.getPath()).getName().toLowerCase();
            String newName, oldName;
            oldName = FileUtils.getFileNameWithoutExtension(path);
            newName = uniqueFileName(path, oldName);
            String destinationFilePath;
            if(StringUtils.isEmpty(newName)){
                newName = System.currentTimeMillis()+".mp3";
                destinationFilePath = StoragePaths.getTmpPath()+newName;
            }else {
                destinationFilePath = StoragePaths.getTmpPath()+newName+FileUtils.getExtensionWithDot(path);
            }
            // A destination that would resolve outside the temp directory is replaced by a
            // timestamp .mp3 name inside it.
            if (!isInsideDirectory(StoragePaths.getTmpPath(), destinationFilePath)) {
                destinationFilePath = StoragePaths.getTmpPath()+System.currentTimeMillis()+".mp3";
            }
            InputStream is = resolver.openInputStream(uri);
            FileOutputStream fos = new FileOutputStream(destinationFilePath);
            FileUtils.copyStream(is, fos);
            // If no file exists at the destination after copying, a message is shown and an empty
            // path is returned, which the caller treats like a failure.
            if(!FileUtils.isFile(destinationFilePath)){
                showMessageText("获取文件失败");
                destinationFilePath="";
            }
            return destinationFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves both paths canonically, so .. segments are collapsed, and appends a separator to
     * the base so that a sibling such as /x/tmp2/a is not accepted for base /x/tmp. Throws
     * IOException when a canonical path cannot be built.
     */
    private static boolean isInsideDirectory(String baseDir, String filePath) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(filePath).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getPath().startsWith(basePath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tools);
        initView();
        loadIntentFile();
    }
}
