/*
 * Base for the audio picker tabs: each subclass supplies its tracks (loadSongs), shows them in its
 * own adapter (bindSongs) and reports what is selected. This class owns the list view, the confirm
 * button and previews through the shared PlayerManager singleton. initView loads and binds the
 * rows through showSongs, and a row tap goes to preview. The player's callbacks (onPlay,
 * onPlayerStop) reach every registered tab, and each tab uses the static previewOwner to decide
 * whether the playing row is its own. Folder tabs build their Mp3Info rows with scanFolder and
 * fromFile.
 */
package app.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.dialog.TipDialog;
import app.util2.FileUtils;
import app.util2.MediaUtil;
import d.t.a.fragment.BaseFragment;
import media.player.PlayerListener;
import media.player.PlayerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tab of AudioSelectActivity built like ObleRioFragment: a track list where a tap plays a preview
 * through PlayerManager, and confirm hands the selection to AudioSelectActivity.dispatchAudios.
 * Outside the picker (the home screen's media tab) there is no confirm.
 */
public abstract class AudioPickFragment extends BaseFragment implements View.OnClickListener, PlayerListener {
    /**
     * Extensions the tabs that read folders list.
     */
    static final String[] AUDIO_EXTENSIONS = {"mp3", "aac", "wav", "flac", "m4a", "wma", "ogg", "amr"};
    /**
     * Found by R.id.music_list in initView; a subclass may cast it when its layout uses a ListView
     * subtype there.
     */
    public ListView musicListView;
    public PlayerManager playerController;
    /**
     * -1 means no row has been tapped yet.
     */
    public int selectedPosition = -1;
    /**
     * Tab whose preview was last started through the shared player (ObleRioFragment included).
     */
    static Object previewOwner;
    /**
     * Rows as last passed to showSongs; preview, selectedPosition and setPlayingPosition all index
     * into this list, and showSongs resets selectedPosition whenever the list is replaced.
     */
    public List<Mp3Info> songs = new ArrayList<>();
    /**
     * Overwritten in initView from the "ActionType" argument (2 when absent) and read by
     * selectMode.
     */
    public int actionType = 1;

    /**
     * Every newInstance sets these arguments: the hint under "extra_text" and the action under
     * "ActionType", which initView reads back.
     */
    static Bundle arguments(String hint, int actionType) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", hint);
        bundle.putInt("ActionType", actionType);
        return bundle;
    }

    /**
     * Mp3Info of an audio file found on disk.
     */
    static Mp3Info fromFile(File file) {
        Mp3Info info = new Mp3Info();
        String path = file.getAbsolutePath();
        info.setFullPath(path);
        info.setName(file.getName());
        info.setFileName(file.getName());
        info.setDisplayName(file.getName());
        info.setTitle(FileUtils.getFileNameWithoutExtension(path));
        info.setSize(file.length());
        info.setDuration(MediaUtil.getAudioDuration(path));
        // Both time fields get the same minute-precision text from the file's modification time.
        // DownloadPageFragment groups rows on its first ten characters, the yyyy-MM-dd part, so
        // the pattern must keep that prefix.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
        info.setLastModified(time);
        info.setCreateTime(time);
        return info;
    }

    static boolean isAudioFile(File file) {
        if (!file.isFile()) {
            return false;
        }
        // Lower-cased with the ROOT locale so the match ignores case whatever the device language:
        // "Song.MP3" becomes "song.mp3" and matches the "mp3" entry.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : AUDIO_EXTENSIONS) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Audio files of a folder and its subfolders, newest first.
     */
    static List<Mp3Info> scanFolder(String dir) {
        List<File> files = new ArrayList<>();
        collect(new File(dir), files);
        // Sorts by modification time, descending, so the newest file comes first; files from every
        // folder depth are merged into this one order.
        java.util.Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<Mp3Info> result = new ArrayList<>();
        for (File f : files) {
            result.add(fromFile(f));
        }
        return result;
    }

    private static void collect(File dir, List<File> out) {
        // listFiles gives null when the path is not a readable directory, so a missing folder
        // yields an empty result instead of an exception.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (isAudioFile(child)) {
                out.add(child);
            }
        }
    }

    /**
     * The tracks this tab lists.
     */
    public abstract List<Mp3Info> loadSongs();

    /**
     * Shows songs in musicListView; a tap on a track calls preview with its index in songs.
     */
    public abstract void bindSongs(List<Mp3Info> songs);

    /**
     * Marks the track at this index of songs as playing, -1 for none.
     */
    public abstract void setPlayingPosition(int position);

    public abstract ArrayList<Mp3Info> getSelectedItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated view in rootView, which initView reads, so initView must run after
        // this.
        return rootView = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_clip_select;
    }

    @Override
    public void initView() {
        super.initView();
        // R.id.confirm is used without a null check, so both layouts must contain it; it is hidden
        // outside AudioSelectActivity, the activity onClick hands the selection to.
        View confirm = rootView.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        if (!(getActivity() instanceof AudioSelectActivity)) {
            confirm.setVisibility(View.GONE);
        }
        musicListView = rootView.findViewById(R.id.music_list);
        playerController = PlayerManager.getInstance();
        // Each tab registers itself, so every player event reaches all open tabs; onDestroy
        // removes the registration.
        playerController.addListener(this);
        // Read before showSongs because bindSongs calls selectMode, which depends on actionType.
        // getArguments must not be null, and newInstance ensures it is set.
        actionType = getArguments().getInt("ActionType", 2);
        showSongs(loadSongs());
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preview(position);
            }
        });
    }

    /**
     * Same as the works tab: the playing track pauses, another track plays instead.
     */
    public void preview(int position) {
        // Three cases. A preview is playing and the same row of this tab is tapped again: it only
        // pauses. A preview is playing and another row, or another tab's preview, is involved: it
        // pauses, then plays the new path. Nothing is playing: the tapped row plays. Example: row
        // 3 playing, tap 3 pauses it; tap 5 pauses 3, row 5 plays and selectedPosition becomes 5.
        if (playerController.isPlayerPlaying()) {
            playerController.pause();
            // The highlight returns through onPlay if the new preview starts.
            setPlayingPosition(-1);
            if (position != selectedPosition || previewOwner != this) {
                // Set before playPath so that onPlay, whenever it arrives, sees this tab as the
                // owner.
                previewOwner = this;
                playerController.playPath(songs.get(position).getPath());
            }
        } else {
            previewOwner = this;
            playerController.playPath(songs.get(position).getPath());
        }
        // Recorded even when the tap only paused. A later tap on the same row while stopped then
        // plays it again, and DownloadPageFragment returns this row as the selection.
        selectedPosition = position;
    }

    public void showSongs(List<Mp3Info> list) {
        // A null list becomes an empty one so subclasses never bind null; the old selection index
        // is dropped because it no longer matches the new rows.
        songs = list == null ? new ArrayList<Mp3Info>() : list;
        selectedPosition = -1;
        bindSongs(songs);
    }

    /**
     * Selection mode of the adapters: 2 (several) when merging, else 1 (one).
     */
    public int selectMode() {
        // Example: actionType 1 gives mode 2; the default 2 gives mode 1.
        return actionType == 1 ? 2 : 1;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            ArrayList<Mp3Info> selected = getSelectedItems();
            // With nothing selected, a tip dialog shows and nothing is dispatched.
            if (selected.isEmpty()) {
                new TipDialog(getHostActivity()).setTitle("出错了").setTip("请先选择音频，然后才可以进入下一步！").setLeftText("知道了").setSad(Boolean.TRUE).show();
            } else {
                AudioSelectActivity.dispatchAudios(requireActivity(), selected);
            }
        }
    }

    @Override
    public void onPlay() {
        // Every registered tab receives this; the owner highlights selectedPosition and the others
        // clear theirs, so only one tab marks a playing row.
        setPlayingPosition(previewOwner == this ? selectedPosition : -1);
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPlayerStop() {
        // A stop clears the highlight in every tab, whoever owns the preview.
        setPlayingPosition(-1);
    }

    @Override
    public void onProgress(int currentTime, int total) {
    }

    @Override
    public void onPlayerPrepared() {
    }

    @Override
    public void onPlayerOpening() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onPlayerCompletion() {
    }

    @Override
    public void onPlayerRefresh() {
    }

    @Override
    public void onSongSelected(int position) {
    }

    @Override
    public void onSourceChanged(int position, String path) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null controller means initView never ran. Otherwise whatever is playing is paused
        // before the listener is removed.
        if (playerController != null) {
            if (playerController.isPlayerPlaying()) {
                playerController.pause();
            }
            playerController.removeListener(this);
        }
        // The owner is cleared only when it is this tab, so another tab's claim stays.
        if (previewOwner == this) {
            previewOwner = null;
        }
    }
}
