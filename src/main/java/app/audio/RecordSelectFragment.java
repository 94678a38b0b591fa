package app.audio;


import androidx.fragment.app.Fragment;

import com.my.mylib.player.bean.Mp3Info;

import app.config2.StoragePaths;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.ui.adapter.RecordListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音: the recorders' works (action 11) and the audio files in the record folder. The row being
 * played is the one selected.
 */
public class RecordSelectFragment extends AudioPickFragment implements RecordListAdapter.OnItemSelectListener {
    public static final String TAG = RecordSelectFragment.class.getSimpleName();
    private RecordListAdapter adapter;

    public static Fragment newInstance(String hint, int actionType) {
        Fragment fragment = new RecordSelectFragment();
        fragment.setArguments(arguments(hint, actionType));
        return fragment;
    }

    @Override
    public List<Mp3Info> loadSongs() {
        List<Mp3Info> list = new ArrayList<>();
        for (MediaItem work : DbManager.getInstance().getWorks()) {
            if (work.getAction() == 11 && new File(work.getFullPath()).exists()) {
                list.add(fromFile(new File(work.getFullPath())));
            }
        }
        list.addAll(scanFolder(StoragePaths.getRecordPath()));
        return list;
    }

    @Override
    public void bindSongs(List<Mp3Info> songs) {
        adapter = new RecordListAdapter(getContext());
        adapter.setData(songs, this, selectMode());
        musicListView.setAdapter(adapter);
    }

    @Override
    public void setPlayingPosition(int position) {
        adapter.setPlayingPosition(position);
    }

    @Override
    public ArrayList<Mp3Info> getSelectedItems() {
        // The adapter puts the highlighted row in front of its list on every call: that row is the
        // selection.
        ArrayList<Mp3Info> items = adapter.getSelectedItems();
        return items.isEmpty() ? items : new ArrayList<>(items.subList(0, 1));
    }

    @Override
    public void onSelect(int position) {
    }
}
