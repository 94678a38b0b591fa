/*
 * Lets the user choose one video, preview it, pick a rotation or flip, and write a transformed
 * copy. The video comes either from the "video" intent extra or from the picker opened with
 * request code 66. playSelectedMedia loads it into the VideoView, and PlaybackTicker calls onTick
 * to move the seek bar and stop playback once the prepared duration is passed. The start button
 * turns the selected tiles into a filter string, and startRotation hands it to MediaTasks with a
 * temporary target path. The task callback reads and writes activity state through the static
 * accessors, then moves the output, shows a rename dialog and, on confirm, saves the usage count
 * and broadcasts before finishing.
 */
package com.mg.gsd.ui.main.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.PickerConfig;
import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioBaseActivity;
import com.my.mylib.bizinterface.model.FormatInfo;

import d.t.a.callback.IndexCallback;
import app.config2.StoragePaths;
import app.media.data.MediaItem;
import app.file.util.AppHelper;
import app.file.util.PermissionUtils;
import app.dialog.AudioPickerDialog;
import app.dialog.DialogHelper;
import app.media.ffmpeg.MediaTasks;
import app.audio.player.PlaybackTicker;
import app.audio.player.VideoViewHelper;
import app.util2.DateUtils;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import app.util2.SpUtils;
import app.util.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotate video.
 */
public class VideoRotateActivity extends AudioBaseActivity implements PlaybackTicker.TickListener, View.OnClickListener {
	private static final String TAG = "VideoRotateActivity";

	/**
	 * The video being previewed and transformed. It is set from the intent extra, from the first
	 * picker result, or from the index chosen in the picker dialog.
	 */
	private Media selectedMedia;
	/**
	 * Playback offset in milliseconds used to resume after a pause. It is reset to 0 when a new
	 * video loads and when playback completes.
	 */
	private int seekPosition = 0;
	/**
	 * Filled in onPrepared from the VideoView. onTick stops playback once the current position
	 * passes it.
	 */
	private int durationMs;
	public PlaybackTicker playbackController;
	public TextView selectNumView;
	public ImageView arrowImage;
	public LinearLayout chooseLayout;
	public ImageView playImage;
	public TextView changeView;
	public LinearLayout horizontalLayout;
	public LinearLayout verticalLayout;
	public LinearLayout leftLayout;
	public LinearLayout rightLayout;

	/*视频预览*/
	public VideoView videoView;
	public VideoViewHelper playerHelper;
	public SeekBar seekBar;
	public TextView positionText;
	public TextView durationText;
	public TextView numText;
	public List<Media> selectedMediaList = new ArrayList<>();
	public ArrayList<Media> selectResult;
	/**
	 * Copied from selectedMedia in playSelectedMedia. The start button refuses to run while it is
	 * still null, so it serves as the "a video is loaded" check.
	 */
	public String videoPath;
	/**
	 * Built in startRotation under the temp directory. After a successful run it is replaced by
	 * the same path with its extension removed.
	 */
	public String targetPath;
	public boolean cleanupEnabled;
	public List<String> pathList = new ArrayList<>();
	public List<FormatInfo> formats;
	/**
	 * Starts true so that an empty result from the picker opened in onCreate closes the page. The
	 * add button sets it false first, so an empty pick made from there leaves the page open.
	 */
	public boolean finishWhenEmpty = true;//是否在选择框没有选择视频时，关闭页面
	/**
	 * Filter text chosen by the start button and passed to MediaTasks.transcodeWithFilter. It is
	 * reset to "" on each press.
	 */
	public String filterArgs;

	/**
	 * 开启提取页面
	 */
	public static void startExtractActivity(Activity activity, int actionType) {
		// Launches VideoExtractActivity rather than this class, with request code 1000. Any result
		// code other than 66 lands in the else branch of onActivityResult.
		Intent intent = new Intent(activity, VideoExtractActivity.class);
		intent.putExtra("ActionType", actionType);
		activity.startActivityForResult(intent, 1000);
	}

	@Override
	public void onTick(long millis) {
		// Progress is a percentage of the duration: at 30000 ms of a 120000 ms video the bar is
		// set to 25.
		positionText.setText(MediaUtil.formatMinutesSeconds(videoView.getCurrentPosition()));
		seekBar.setProgress((int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
		// durationMs is 0 until onPrepared runs, so a tick before that stops playback at once.
		if (durationMs < videoView.getCurrentPosition()) {
			videoView.pause();
			playbackController.stop();
			playImage.setImageResource(R.mipmap.img_play_white);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 66 is the picker request from openVideoPicker. Only its results replace the selection
		// and restart the preview.
		if (requestCode == 66) {
			if (data != null) {
				selectResult = data.getParcelableArrayListExtra("select_result");
				if (selectResult.size() > 0) {
					selectedMediaList.clear();
					selectedMediaList.addAll(selectResult);
					selectedMedia = selectedMediaList.get(0);
					playSelectedMedia();
					// Refreshes both count labels and reveals the player only after a non-empty
					// pick.
					CommonHelper.setListSizeText(selectedMediaList, CommonHelper.newBuilderFromString("正在处理："), "个", numText);
					CommonHelper.setListSizeText(selectedMediaList, new StringBuilder(), "", selectNumView);
					findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
				} else {
					if (finishWhenEmpty) {
						finish();
						return;
					}
				}
			} else {
				showWarningToast("未获取到数据");
			}
		} else {
			// For any other request, including the 1000 used by startExtractActivity, a cancel
			// shows the add-video entry again.
			if (resultCode == RESULT_CANCELED) {
				findViewById(R.id.add_video).setVisibility(View.VISIBLE);
			}
		}
	}

	//开始选择视频
	private void openVideoPicker() {
		Intent intent = new Intent();
		intent.setClass(this, PickerActivity.class);
		intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
		// Asks the picker for a single video. The list handling below still takes the first
		// element of whatever comes back.
		intent.putExtra("max_select_count", 1);
		startActivityForResult(intent, 66);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.m_add_tv:
				// Without storage permission it opens the permission screen and returns, so the
				// picker is not opened on this tap.
				if (!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
					ArrayList<String> messages = CommonHelper.singletonList("读写权限用于音频提取功能，获取SD卡里视频文件，以便进行音频提取");
					ArrayList<String> permissions = new ArrayList<>();
					permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
					AppHelper.startPermissionActivity(this, messages, permissions);
					return;
				}
				finishWhenEmpty = false;
				openVideoPicker();
				break;

			case R.id.m_left_ll:
				// Left and right act as a pair: selecting one clears the other and swaps the
				// highlighted background. The orientation pair below follows the same pattern.
				leftLayout.setSelected(true);
				rightLayout.setSelected(false);
				leftLayout.setBackgroundResource(R.drawable.rect_light_theme_8);
				rightLayout.setBackgroundResource(R.drawable.rect_gray_8);
				break;

			case R.id.m_right_ll:
				leftLayout.setSelected(false);
				rightLayout.setSelected(true);
				leftLayout.setBackgroundResource(R.drawable.rect_gray_8);
				rightLayout.setBackgroundResource(R.drawable.rect_light_theme_8);
				break;

			case R.id.m_vertical_ll:
				horizontalLayout.setSelected(false);
				verticalLayout.setSelected(true);
				horizontalLayout.setBackgroundResource(R.drawable.rect_gray_8);
				verticalLayout.setBackgroundResource(R.drawable.rect_light_theme_8);
				break;

			case R.id.m_horizontal_ll:
				horizontalLayout.setSelected(true);
				verticalLayout.setSelected(false);
				verticalLayout.setBackgroundResource(R.drawable.rect_gray_8);
				horizontalLayout.setBackgroundResource(R.drawable.rect_light_theme_8);
				break;

			case R.id.m_change_tv://旋转开始
				// Processing goes ahead only when checkUsageAllowed returns false. A true result
				// ends the click here.
				if (checkUsageAllowed()) {
					break;
				}
				if (videoPath == null) {
					showWarningToast("请选择视频文件！");
					break;
				}
				// Pauses the preview before the task starts and resets the play icon to match.
				if (videoView.isPlaying()) {
					videoView.pause();
					playImage.setImageResource(R.mipmap.img_play_white);
				}
				filterArgs = "";
				// Orientation chooses the filter family and direction refines it. For example,
				// horizontal plus right gives "transpose=3", and horizontal alone gives "hflip".
				// With no orientation, left gives "transpose=2" and right gives "transpose=1".
				if (horizontalLayout.isSelected() || verticalLayout.isSelected() || rightLayout.isSelected() || leftLayout.isSelected()) {
					if (horizontalLayout.isSelected()) {
						if (leftLayout.isSelected()) {//水平逆时针转 90
							filterArgs = "transpose=0";
						} else if (rightLayout.isSelected()) {//水平顺时针旋转 90
							filterArgs = "transpose=3";
						} else {//水平镜像
							filterArgs = "hflip";
						}
					} else if (verticalLayout.isSelected()) {
						if (leftLayout.isSelected()) {//垂直顺时针旋转 90
							filterArgs = "transpose=3";
						} else if (rightLayout.isSelected()) {//垂直逆时针转 90
							filterArgs = "transpose=0";
						} else {//垂直镜像
							filterArgs = "vflip";
						}
					} else {
						if (leftLayout.isSelected()) {
							filterArgs = "transpose=2";
						} else if (rightLayout.isSelected()) {
							filterArgs = "transpose=1";
						}
					}
				} else {
					showWarningToast("请选择操作！");
					// Returns before showLoading, so no spinner is left open when nothing is
					// selected.
					return;
				}
				showLoading("处理中");
				startRotation();
				break;

			case R.id.m_choose_ll:
				final AudioPickerDialog pickerDialog = new AudioPickerDialog(VideoRotateActivity.this);
				pickerDialog.setMediaList(selectedMediaList);
				pickerDialog.setListener(new IndexCallback() {
					@Override
					public void onIndexChanged(int position) {
						// Switching videos in the dialog reloads the preview but does not change
						// the stored selection list.
						selectedMedia = selectedMediaList.get(position);
						playSelectedMedia();
					}
				});
				pickerDialog.show();
				break;
			case R.id.play_img:
				if (videoView.isPlaying()) {
					playImage.setImageResource(R.mipmap.img_play_white);
					videoView.pause();
					// The position is saved on pause because the resume branch seeks back to
					// seekPosition before it calls start.
					seekPosition = videoView.getCurrentPosition();
				} else {
					playImage.setImageResource(R.mipmap.img_pause_white);
					videoView.seekTo(seekPosition);
					videoView.start();
					playbackController.start(0);
				}
				break;
		}
	}

	/**
	 * The static accessors below let the task and dialog callbacks read and write fields. Several
	 * of those fields are inherited from AudioBaseActivity.
	 */
	public static int setDurationMs(VideoRotateActivity activity, int duration) {
		activity.durationMs = duration;
		return duration;
	}

	public static int getRotateCount(VideoRotateActivity activity) {
		return activity.usageCount;
	}

	public static Media setSelectedMedia(VideoRotateActivity activity, Media media) {
		activity.selectedMedia = media;
		return media;
	}

	/**
	 * setSucceeded, setCancelled and setFailed all store their argument in the inherited processed
	 * flag. Callers pass true only on success.
	 */
	public static boolean setSucceeded(VideoRotateActivity activity, boolean processed) {
		return activity.processed = processed;
	}

	public static boolean setCancelled(VideoRotateActivity activity, boolean processed) {
		return activity.processed = processed;
	}

	public static boolean setFailed(VideoRotateActivity activity, boolean processed) {
		return activity.processed = processed;
	}

	public static void showToast(VideoRotateActivity activity, String text) {
		activity.showWarningToast(text);
	}

	public static boolean isCleanupEnabled(VideoRotateActivity activity) {
		return activity.cleanupEnabled;
	}

	public static String getOutputPath(VideoRotateActivity activity) {
		return activity.outputPath;
	}

	public static void refreshPreview(VideoRotateActivity activity) {
		activity.playSelectedMedia();
	}

	public static String getTargetPath(VideoRotateActivity activity) {
		return activity.targetPath;
	}

	public static String getTargetName(VideoRotateActivity activity) {
		return activity.targetPath;
	}

	public static String setTargetPath(VideoRotateActivity activity, String targetPath) {
		return activity.targetPath = targetPath;
	}

	public static String getTargetFile(VideoRotateActivity activity) {
		return activity.targetPath;
	}

	public static MediaItem getTask(VideoRotateActivity activity) {
		return activity.mediaItem;
	}

	public static String getMediaName(VideoRotateActivity activity) {
		return activity.mediaName;
	}

	public static int addRotateCount(VideoRotateActivity activity, int count) {
		return activity.usageCount += count;
	}

	private void startRotation() {
		// Each run creates a fresh MediaItem, named with a compact timestamp and using the source
		// extension. The action and type codes are then stored on it.
		mediaItem = new MediaItem();
		mediaItem.setName(DateUtils.formatNowCompact());
		mediaItem.setFormat(selectedMedia.extension);
		mediaItem.setAction(22);
		mediaItem.setType(1);

		// The target path is the builder from setPathAndNewBuilder, plus the temp directory and
		// the item name, completed by appendFormat from the item.
		StringBuilder sb = CommonHelper.setPathAndNewBuilder(mediaItem);
		sb.append(StoragePaths.getTmpPath());
		sb.append(mediaItem.getName());
		targetPath = CommonHelper.appendFormat(mediaItem, sb);

		String sourcePath = selectedMedia.path;
		// outputPath holds the source path. It is the file removed at the end of the callback when
		// cleanupEnabled is true.
		outputPath = sourcePath;

		MediaTasks.transcodeWithFilter(sourcePath, targetPath, filterArgs, new MediaTasks.TaskCallback() {
			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onResult(int rc, String log) {
				// rc 0 is success, rc 255 is handled quietly with no toast, and any other code
				// shows a failure toast that includes the number.
				if (rc == 0) {
					// The file is moved to the same path without its extension, and targetPath is
					// then updated to match.
					FileUtils.moveFile(getTargetPath(VideoRotateActivity.this), FileUtils.removeExtension(getTargetName(VideoRotateActivity.this)));
					setTargetPath(VideoRotateActivity.this, FileUtils.removeExtension(getTargetFile(VideoRotateActivity.this)));
					DialogHelper.showRenameDialogWithName(VideoRotateActivity.this, getTask(VideoRotateActivity.this), false, getMediaName(VideoRotateActivity.this), new DialogHelper.ConfirmListener() {

						@Override
						public void onConfirm() {
							// The count is raised and saved under the "VideoRotateActivity" key
							// only when the rename is confirmed. onCreate reads that same key
							// back.
							addRotateCount(VideoRotateActivity.this, 1);
							SpUtils.put(VideoRotateActivity.this, "VideoRotateActivity", getRotateCount(VideoRotateActivity.this));
							Intent broadcast = new Intent();
							broadcast.setAction("com.mg.gsd.switch_work_video");
							sendBroadcast(broadcast);
							finish();
						}

						@Override
						public void onCancel() {

						}
					});

					setSucceeded(VideoRotateActivity.this, true);
				} else if (rc == 255) {
					setCancelled(VideoRotateActivity.this, false);
				} else {
					setFailed(VideoRotateActivity.this, false);
					showToast(VideoRotateActivity.this, rc + "操作失败，文件不支持或已损坏");
				}
				// The spinner is dismissed on every result code, after the matching branch has
				// run.
				dismissLoading();
				if (isCleanupEnabled(VideoRotateActivity.this))
					FileUtils.deleteIfExists(getOutputPath(VideoRotateActivity.this));
			}
		});
	}

	private void playSelectedMedia() {
		videoPath = selectedMedia.path;
		seekPosition = 0;
		// The path goes to the VideoView and to the helper. When preparation finishes, onPrepared
		// sets durationMs and the duration label.
		videoView.setVideoPath(selectedMedia.path);
		this.playerHelper.loadVideo(selectedMedia.path);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_rotate);
		setupStatusBar(findViewById(R.id.head_layout), true);
		setPageTitle("旋转视频");
		// A video passed in the intent skips the picker. Without one, the picker opens right away
		// and finishWhenEmpty is still true.
		selectedMedia = getIntent().getParcelableExtra("video");
		videoView = (VideoView) findViewById(R.id.videoView);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		positionText = (TextView) findViewById(R.id.tv_position);
		this.durationText = (TextView) findViewById(R.id.tv_duration);
		this.numText = (TextView) findViewById(R.id.tv_num);
		this.selectNumView = (TextView) findViewById(R.id.m_select_num_tv);
		this.arrowImage = (ImageView) findViewById(R.id.m_arrow_iv);//视频选择箭头
		this.changeView = (TextView) findViewById(R.id.m_change_tv);
		this.playImage = (ImageView) findViewById(R.id.play_img);
		chooseLayout = (LinearLayout) findViewById(R.id.m_choose_ll);
		leftLayout = (LinearLayout) findViewById(R.id.m_left_ll);
		rightLayout = (LinearLayout) findViewById(R.id.m_right_ll);
		verticalLayout = (LinearLayout) findViewById(R.id.m_vertical_ll);
		horizontalLayout = (LinearLayout) findViewById(R.id.m_horizontal_ll);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.m_add_tv).setOnClickListener(this);//手动加号
		this.changeView.setOnClickListener(this);
		this.playImage.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		verticalLayout.setOnClickListener(this);
		horizontalLayout.setOnClickListener(this);

		if (selectedMedia == null) {
			openVideoPicker();
		}
		formats = AppHelper.getAudioFormats();
		playbackController = new PlaybackTicker(this);
		// The saved usage count is read under the same key startRotation writes, with 0 as the
		// default.
		usageCount = (int) SpUtils.get(this, "VideoRotateActivity", 0);
		playerHelper = new VideoViewHelper(videoView);
		// When playback completes it rewinds to 0 and stops ticking, so the next play starts from
		// the beginning.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				seekPosition = 0;
				playbackController.stop();
				playImage.setImageResource(R.mipmap.img_play_white);
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// The background is cleared once the first video frame renders. Returning true
				// marks every info event as handled.
				if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					videoView.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				durationMs = videoView.getDuration();
				durationText.setText(MediaUtil.formatMinutesSeconds(videoView.getDuration()));
			}
		});

		// Mirrors the picker path in onActivityResult so that an intent-supplied video shows the
		// same labels and player.
		if (selectedMedia != null) {
			selectedMediaList.clear();
			selectedMediaList.add(selectedMedia);
			playSelectedMedia();
			CommonHelper.setListSizeText(selectedMediaList, CommonHelper.newBuilderFromString("正在处理："), "个", numText);
			CommonHelper.setListSizeText(selectedMediaList, new StringBuilder(), "", selectNumView);
			findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Stopping the ticker and any running tasks is wrapped so that an exception is printed and
		// super.onDestroy still runs.
		try {
			playbackController.stop();
			MediaTasks.stopAllTasks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
