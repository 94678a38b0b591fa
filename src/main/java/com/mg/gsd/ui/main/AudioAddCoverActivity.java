/*
 * Lets the user pick an audio file and a cover image, edit title, artist, album, date and comment
 * tags, and write them into an MP3 copy. A confirm or play click goes through checkPlayPermission,
 * which checks that the base check allowed use and that an audio and a cover file exist, then
 * either reuses an output already made or builds a new output path in the temp folder. PCM input
 * is first turned into a temporary WAV and M4A input first extracted to a temporary MP3. Every
 * path ends in saveAudioWithCover, whose callback renames the result, then plays it or counts a
 * use and switches to the work view. The processed flag, cleared whenever a new audio is chosen,
 * lets later clicks skip the work.
 */
package com.mg.gsd.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.CommonHelper;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util2.StringUtils;
import app.util2.DateUtils;
import app.util2.audio.AudioResampler;
import app.media.ffmpeg.MediaTasks;
import app.config2.StoragePaths;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.photo.PictureSelectorActivity;
import com.my.mylib.player.bean.Mp3Info;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 音频添加封面app
 */
public class AudioAddCoverActivity extends AudioBaseActivity
{
    @BindView(R.id.tv_title)
    public TextView mAudioTitle;
    @BindView(R.id.tv_artist)
    public TextView mArtistTv;
    @BindView(R.id.tv_duration)
    public TextView mDurationTv;
    @BindView(R.id.cover_img)
    public ImageView mAnchorIv;
    @BindView(R.id.title_et)
    public EditText mTitleEt;
    @BindView(R.id.artist_et)
    public EditText mArtistEt;
    @BindView(R.id.album_et)
    public EditText mAlbumEt;
    @BindView(R.id.date_et)
    public EditText mDateEt;
    @BindView(R.id.comment_et)
    public EditText mCommentEt;
    @BindView(R.id.add_img)
    public ImageView mCoverImg;

    /**
     * Duration of the chosen audio, truncated from getDuration to an int.
     */
    private int durationMs;
    /**
     * Target file for the picture selector, set once in onCreate to a timestamped .jpg in the
     * image folder; checkPlayPermission requires a real file at this path before processing.
     */
    public String coverPath;
    /**
     * File fed to the tag writer: the chosen audio itself, or a converted temporary copy of it.
     */
    private String inputPath;
    /**
     * True when inputPath is a temporary conversion, so saveAudioWithCover deletes it after the
     * write.
     */
    private boolean isTempInput;



    /**
     * 保存音频
     */
    public static void doSave(AudioAddCoverActivity activity, boolean isSwitchToWorkBtn)
    {
        // Static entry point so the anonymous extractAudio callback can start the tag write on
        // this activity.
        activity.saveAudioWithCover(isSwitchToWorkBtn);
    }

    public static String getTag()
    {
        return TAG;
    }
    /**
     * Simple class name, used as the SpUtils key under which usageCount is stored and read.
     */
    private static final String TAG = AudioAddCoverActivity.class.getSimpleName();
    private int counter = 0;

    /**
     * Handles the screen's button clicks by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.add_audio:
                case R.id.change_audio:
                    // A new audio invalidates any earlier output, so the next confirm or play
                    // redoes the tag write.
                    processed = false;
                    AudioSelectActivity.startForActionResult(AudioAddCoverActivity.this, -1);
                    break;
                case R.id.add_img:
                case R.id.change_btn:
                    // Hands coverPath to the selector; onActivityResult later decodes the image
                    // from that same path.
                    PictureSelectorActivity.start(AudioAddCoverActivity.this, coverPath);
                    break;
                case R.id.confirm:
                    // false means save: after processing, a use is counted and the work view is
                    // shown instead of playback.
                    checkPlayPermission(false);
                    break;
                case R.id.play_btn:
                    // Pauses when playing; otherwise processes if needed and plays the result.
                    if (playerManager.isPlayerPlaying())
                    {
                        playerManager.pause();
                        playButton.setImageResource(R.mipmap.cover_play);
                    }
                    else
                    {
                        checkPlayPermission(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 启动页面
     */

    public static void launch(Activity activity)
    {
        // Starts without a preset audio, with request code 1000 as in launchWithAudios.
        CommonHelper.startActivityForResultWith(activity, AudioAddCoverActivity.class, 1000);
    }


    /**
     * 启动页面并传入音频
     */
    public static void launchWithAudios(Activity activity, ArrayList<Mp3Info> audios)
    {
        // onCreate reads this list back from the audio_bundle extra and uses only its first entry,
        // so the list must not be empty.
        Intent intent = new Intent(activity,AudioAddCoverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audios",audios);
        intent.putExtra("audio_bundle",bundle);
        activity.startActivityForResult(intent,1000);
    }
    @Override
    public void checkPlayPermission(final boolean isSwitchToWorkBtn)
    {
        // canUse is read right after the base check; when it is false nothing below runs.
        super.checkPlayPermission(isSwitchToWorkBtn);
        if (!canUse)
            return;
        if (currentAudio == null || StringUtils.isEmpty(currentAudio.getPath()))
        {
            showWarningToast("请选择背景音频文件！");
            return;
        }
        // The cover must exist as a file, not just as a path, because coverPath is assigned in
        // onCreate before any image is chosen.
        if (coverPath == null || StringUtils.isEmpty(this.coverPath) || !FileUtils.isFile(this.coverPath))
        {
            showWarningToast("请选择封面图片！");
            return;
        }
        // A finished output is reused: it is played again or counted as a use, without rewriting
        // the tags.
        if (this.processed)
        {
            if (isSwitchToWorkBtn)
                this.playerManager.playPath(this.outputPath);
            else
            {
                this.usageCount = this.usageCount + 1;
                SpUtils.put(this, TAG, this.usageCount);
                switchToWorkAudio();
            }
            return;
        }


        showLoading("处理中...");
        // The output name is the current time in compact form, with the .mp3 format appended,
        // placed in the temp folder.
        this.mediaItem.setName(DateUtils.formatNowCompact());
        this.mediaItem.setFormat(".mp3");
        this.mediaItem.setAction(13);
        StringBuilder builder = CommonHelper.setPathAndNewBuilder(this.mediaItem).append(StoragePaths.getTmpPath()).append(this.mediaItem.getName());
        this.outputPath = CommonHelper.appendFormat(this.mediaItem, builder);
        this.inputPath = this.currentAudio.getPath();
        // Reset on every run so a previous run's temporary flag cannot make the cleanup delete the
        // user's original file.
        this.isTempInput = false;

        // contains rather than equals, so any extension holding the letters pcm takes this branch.
        if (FileUtils.getExtension(this.inputPath).contains("pcm"))
        {
            String tmpPcmPath = CommonHelper.appendTmpFilePath(new StringBuilder(), ".wav");
            this.inputPath = tmpPcmPath;
            AudioResampler.pcmToWav(this.currentAudio.getPath(), tmpPcmPath, 16000, 1, 16);
            this.isTempInput = true;
            // Called right after the conversion call, with the loading view from above still
            // shown.
            saveAudioWithCover(isSwitchToWorkBtn);
        }
        else if (FileUtils.getExtension(inputPath).contains("m4a"))
        {
            // Fixed temporary name, so each M4A run overwrites the previous extraction.
            this.inputPath = StoragePaths.getTmpPath() + "tomp3.mp3";
            this.isTempInput = true;
            showLoading("处理中...");

            MediaTasks.extractAudio(this.currentAudio.getPath(), this.inputPath, new MediaTasks.TaskCallback()
            {
                @Override
                public void onProgress(int progress)
                {
                }

                @Override
                public void onResult(int result, String errorMessage)
                {
                    // The cover step runs only when extractAudio succeeded.
                    if (result != 0)
                    {
                        dismissLoading();
                        FileUtils.deleteIfExists(inputPath);
                        showWarningToast("操作失败，文件不支持或已损坏");
                        return;
                    }
                    AudioAddCoverActivity.doSave(AudioAddCoverActivity.this, isSwitchToWorkBtn);
                }
            });
        }
        else
        {
            showLoading("处理中...");
            saveAudioWithCover(isSwitchToWorkBtn);

        }

    }

    /**
     * Writes the five edited text fields and the cover into a copy of inputPath at outputPath; the
     * callback sets the processed state and cleans up.
     */
    private void saveAudioWithCover(final boolean isSwitchToWorkBtn)
    {
        MediaTasks.writeMp3Tags(inputPath, outputPath, coverPath, mArtistEt.getText().toString(), mTitleEt.getText().toString(),
                mAlbumEt.getText().toString(), mDateEt.getText().toString(), mCommentEt.getText().toString(), new MediaTasks.TaskCallback()
                {
                    @Override
                    public void onProgress(int progress)
                    {
                    }

                    @Override
                    public void onResult(int result, String errorMessage)
                    {
                        // On success the file is renamed without its last extension, and
                        // outputPath follows it. Later playback and the processed shortcut both
                        // use the renamed path.
                        if (result == 0)
                        {
                            FileUtils.moveFile(outputPath, FileUtils.removeExtension(outputPath));
                            outputPath = FileUtils.removeExtension(outputPath);
                            if (isSwitchToWorkBtn)
                            {
                                playerManager.playPath(outputPath);
                            }
                            else
                            {
                                usageCount = usageCount + 1;
                                SpUtils.put(AudioAddCoverActivity.this, TAG, usageCount);

                                switchToWorkAudio();
                            }

                            AudioAddCoverActivity.this.processed = true;
                        }
                        else if (result == 255)
                        {
                            // 255 clears processed without a warning toast, unlike other non-zero
                            // results.
                            AudioAddCoverActivity.this.processed = false;
                        }
                        else
                        {
                            processed = false;
                            showWarningToast("操作失败，文件不支持或已损坏");
                        }

                        // Cleanup runs for every result. It closes the loading view, removes a
                        // temporary input and deletes the cover file unless the run succeeded.
                        // checkPlayPermission needs that file, so after a failure the next run
                        // stops at the cover check until a new image is saved to coverPath.
                        dismissLoading();
                        if (isTempInput)
                        {
                            FileUtils.deleteIfExists(inputPath);
                        }

                        if (!processed)
                        {
                            FileUtils.deleteIfExists(coverPath);
                        }
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Audio selection: only results with data and result code 1000 are read, and only the
        // first audio of the returned list is used.
        if (data != null)
        {
            if (resultCode == 1000)
            {
                Bundle result = data.getBundleExtra("audio_bundle");
                ArrayList<Mp3Info> audios = result.getParcelableArrayList("audios");
                currentAudio = audios.get(0);

                // The title label comes from the file name in the audio URL here, whereas onCreate
                // uses the display name.
                mAudioTitle.setText(FileUtils.getFileName(currentAudio.getUrl()));
                mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
                mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
                mAnchorIv.setImageResource(R.mipmap.cover_default);
                DecimalFormat df = new DecimalFormat("##0.0");
                String seconds = df.format(currentAudio.getDuration() / 1000D);

                // Prefills the tag fields from the file's own metadata; a key the file lacks comes
                // back null, and setText shows that as empty text.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(currentAudio.getPath());
                String metaTitle = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String metaAlbum = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                String metaArtist = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                String metaYear = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                // A failure to release is ignored because the four values have already been read.
                try
                {
                    media.release();
                }
                catch (Exception e)
                {
                }
                mTitleEt.setText(metaTitle);
                mAlbumEt.setText(metaAlbum);
                mArtistEt.setText(metaArtist);
                mDateEt.setText(metaYear);
                durationMs = (int) currentAudio.getDuration();
                findViewById(R.id.add_audio).setVisibility(View.GONE);
                findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
                // mediaName keeps the display name without its extension.
                mediaName = currentAudio.getDisplayName();
                mediaName = FileUtils.removeExtension(mediaName);
            }

        }
        // Checked apart from the audio branch and even when data is null; decoding coverPath again
        // shows the newly saved image, while a missing file yields a null bitmap that clears the
        // view.
        if (requestCode == PictureSelectorActivity.RESULT_IMAGE_SELECTED)
        {
            mCoverImg.setImageBitmap(BitmapFactory.decodeFile(coverPath));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_add_cover);
        ButterKnife.bind(this);
        setPageTitle(getString(R.string.title_audio_add_cover));
        setupStatusBar(findViewById(R.id.head_layout), true);
        initViews();
        // One cover path per screen instance, named from the time the screen opened.
        coverPath = StoragePaths.getImagePath() + DateUtils.formatNowCompact() + ".jpg";
        DecimalFormat df = new DecimalFormat("##0.0");
        String seconds = df.format(durationMs / 1000D);
        // Restores the stored usage count, 0 when none was saved.
        usageCount = ((Integer) SpUtils.get(this, TAG, 0));

        findViewById(R.id.confirm).setOnClickListener(clickListener);
        findViewById(R.id.add_audio).setOnClickListener(clickListener);
        findViewById(R.id.change_audio).setOnClickListener(clickListener);
        findViewById(R.id.add_img).setOnClickListener(clickListener);
        findViewById(R.id.change_btn).setOnClickListener(clickListener);
        
        // An audio preset by launchWithAudios skips the select step; the info panel replaces the
        // add button just as after a selection.
        if (getIntent().getBundleExtra("audio_bundle") != null)
        {
            Bundle result = getIntent().getBundleExtra("audio_bundle");
            ArrayList<Mp3Info> audios = result.getParcelableArrayList("audios");
            currentAudio = audios.get(0);

            mAudioTitle.setText(currentAudio.getDisplayName());
            mArtistTv.setText(CommonHelper.newBuilderFromString("作者：").append(currentAudio.getArtist()).toString());
            mDurationTv.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(currentAudio.getDuration())).toString());
            mAnchorIv.setImageResource(R.mipmap.cover_default);
            durationMs = (int) currentAudio.getDuration();

            findViewById(R.id.add_audio).setVisibility(View.GONE);
            findViewById(R.id.audio_info).setVisibility(View.VISIBLE);
            mediaName = currentAudio.getDisplayName();
            mediaName = FileUtils.removeExtension(mediaName);
        }
    }


}
