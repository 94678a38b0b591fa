/*
 * Lists the device music from PlayerManager.getSongs in a SelectableMp3Adapter and can filter it
 * by keyword. Outside AudioSelectActivity, each selection change and each started preview is
 * posted on RxBus as an OnSelectLocalResBean with the track and whether it is now selected. Inside
 * the picker nothing is posted, and confirm reads the adapter's selection.
 */
package app.audio;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.mg.gsd.ui.bean.OnSelectLocalResBean;
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.ui.adapter.SelectableMp3Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库: the device's music (MediaStore, through PlayerManager.getSongs). On the home screen's
 * media page (index 1 there) each selection is posted as an OnSelectLocalResBean.
 */
public class LocalMusicFragment extends AudioPickFragment implements SelectableMp3Adapter.ItemSelectListener {
    public static final String TAG = LocalMusicFragment.class.getSimpleName();
    private SelectableMp3Adapter adapter;
    /**
     * The unfiltered list. filterMusicList always starts from it, so successive filters do not
     * narrow each other.
     */
    private List<Mp3Info> allSongs;

    public static Fragment newInstance(String hint, int actionType) {
        Fragment fragment = new LocalMusicFragment();
        fragment.setArguments(arguments(hint, actionType));
        return fragment;
    }

    @Override
    public List<Mp3Info> loadSongs() {
        // Kept apart from songs, which showSongs may replace with a filtered subset.
        allSongs = playerController.getSongs();
        return allSongs;
    }

    @Override
    public void bindSongs(List<Mp3Info> songs) {
        adapter = new SelectableMp3Adapter(getContext());
        adapter.setItemsWithListener(songs, this, selectMode());
        musicListView.setAdapter(adapter);
    }

    @Override
    public void setPlayingPosition(int position) {
        adapter.setPlayingPosition(position);
        // A started preview also counts as a selection event, so listeners outside the picker
        // learn about the playing track.
        if (position != -1) {
            onItemSelect(position);
        }
    }

    @Override
    public ArrayList<Mp3Info> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    /**
     * Keeps the tracks whose name or title holds the keyword; an empty keyword lists all.
     */
    public void filterMusicList(String keyword) {
        // Before loadSongs and initView have run there is nothing to filter.
        if (allSongs == null || musicListView == null) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            showSongs(allSongs);
            return;
        }
        List<Mp3Info> found = new ArrayList<>();
        for (Mp3Info song : allSongs) {
            // contains is case-sensitive; a null name or title only fails its half of the test.
            if ((song.getName() != null && song.getName().contains(keyword)) || (song.getTitle() != null && song.getTitle().contains(keyword))) {
                found.add(song);
            }
        }
        showSongs(found);
    }

    @Override
    public void onItemSelect(int position) {
        if (getActivity() instanceof AudioSelectActivity) {
            return;
        }
        OnSelectLocalResBean resBean = new OnSelectLocalResBean(1);
        // Tells receivers whether the row is now selected or deselected, taken from the adapter's
        // current selection.
        resBean.setSelected(adapter.getSelectedItems().contains(songs.get(position)));
        resBean.setMp3Info(songs.get(position));
        RxBus.get().post(resBean);
    }
}
