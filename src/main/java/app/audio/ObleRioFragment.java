/*
 * Shows the stored works whose type is 2 as a selectable list. Tapping a row previews that file,
 * and the confirm button sends the selected items to AudioSelectActivity. Preview uses the shared
 * PlayerManager singleton. The static AudioPickFragment.previewOwner records which fragment
 * started the current playback, so player callbacks highlight a row here only when this fragment
 * owns it. initView needs rootView, which onCreateView sets, and onDestroy pauses playback,
 * detaches the listener and gives up ownership.
 */
package app.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.AudioSelectActivity;

import app.db.DbManager;
import app.media.data.MediaItem;
import d.t.a.fragment.BaseFragment;
import app.ui.adapter.SelectWorkAdapter;
import app.dialog.TipDialog;
import media.player.PlayerListener;
import media.player.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class ObleRioFragment extends BaseFragment implements SelectWorkAdapter.SelectWorkListener, View.OnClickListener, PlayerListener {
    public static final String TAG = ObleRioFragment.class.getSimpleName();
    private ListView musicListView;
    private PlayerManager playerController;
    /**
     * The value -1 means no row has been tapped yet. It is updated on every tap, including one
     * that only stops playback.
     */
    private int selectedPosition = -1; // 当前选中的歌曲位置
    private SelectWorkAdapter clipAdapter;
    /**
     * Filled in initView. The click handler indexes it by list row position, so it must keep the
     * order handed to the adapter.
     */
    private List<MediaItem> songs = new ArrayList<>();
    /**
     * Derived from actionType in initView and passed to the adapter's setData.
     */
    private int actionMode = 1;
    private int actionType = 1;


    /**
     * Of these arguments, initView reads back only the "ActionType" entry.
     */
    public static Fragment newInstance(String hint, int actionType) {
        Fragment fragment = new ObleRioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", hint);
        bundle.putInt("ActionType", actionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned here because initView finds the confirm button and the list through
        // it.
        return rootView = inflater.inflate(R.layout.fragment_clip_select, container, false);
    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_clip_select;
    }

    @Override
    public void initView() {
        super.initView();
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        musicListView = rootView.findViewById(R.id.music_list);
        playerController = PlayerManager.getInstance();
        playerController.addListener(this);
        // With no argument, the default of 2 gives actionMode 1. Only actionType 1 selects mode 2.
        actionType = getArguments().getInt("ActionType", 2);
        if (actionType == 1) {
            actionMode = 2;
        } else {
            actionMode = 1;
        }
        clipAdapter = new SelectWorkAdapter(getContext());
        DbManager db = DbManager.getInstance();
        List<MediaItem> works = db.getWorks();
        // Cleared first so that a repeated initView does not append duplicates.
        songs.clear();
        for (MediaItem work : works) {
            if (work.getType() == 2) {
                songs.add(work);
            }
        }
        clipAdapter.setData(songs, this, actionMode);
        musicListView.setAdapter(clipAdapter);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap during playback always pauses first. It then starts the tapped file unless
                // that row is the one this fragment is already previewing, so a second tap on the
                // playing row acts as stop. Example: with row 3 playing from here, tapping 3 only
                // pauses, while tapping 5 pauses and plays row 5.
                if (playerController.isPlayerPlaying()) {
                    playerController.pause();
                    clipAdapter.setPlayingPosition(-1);
                    // If another fragment started the playback, the same position refers to that
                    // fragment's list, so playback restarts with this list's file.
                    if (position != selectedPosition || AudioPickFragment.previewOwner != ObleRioFragment.this) {
                        AudioPickFragment.previewOwner = ObleRioFragment.this;
                        playerController.playPath(songs.get(position).getFullPath());
                    }
                } else {
                    // Ownership is taken before playPath so that onPlay highlights a row in this
                    // list.
                    AudioPickFragment.previewOwner = ObleRioFragment.this;
                    playerController.playPath(songs.get(position).getFullPath());
                }
                selectedPosition = position;
            }
        });
    }

    @Override
    public void onItemSelect(int position) {
    }

    @Override
    public void onSongSelected(int position) {

    }

    @Override
    public void onItemPlay(int position) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.confirm) {
            clipAdapter.getSelectedMp3Infos();
            // An empty selection shows an error dialog instead of dispatching.
            if (clipAdapter.getSelectedMp3Infos().isEmpty()) {
                new TipDialog(getHostActivity()).setTitle("出错了").setTip("请先选择音频，然后才可以进入下一步！").setLeftText("知道了").setSad(Boolean.TRUE).show();
            } else {
                AudioSelectActivity.dispatchAudios(requireActivity(), clipAdapter.getSelectedMp3Infos());
            }
        }
    }

    @Override
    public void onPlay() {
        // A row is highlighted only when this fragment started the playback; otherwise any
        // highlight is cleared.
        clipAdapter.setPlayingPosition(AudioPickFragment.previewOwner == this ? selectedPosition : -1);
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPlayerStop() {
        // A stop clears the highlight whichever fragment owns the preview.
        clipAdapter.setPlayingPosition(-1);
    }

    @Override
    public void onProgress(int currentTime, int total) {
    }

    @Override
    public void onPlayerCompletion() {
    }

    @Override
    public void onSourceChanged(int position, String path) {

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
    public void onPlayerRefresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerController.isPlayerPlaying()) {
            playerController.pause();
        }
        playerController.removeListener(this);
        // Ownership is cleared only if this fragment still holds it, so a fragment that has taken
        // over preview keeps it.
        if (AudioPickFragment.previewOwner == this) {
            AudioPickFragment.previewOwner = null;
        }
    }

}
