/*
 * Lists the device tracks that match a keyword. The first list uses
 * AudioSelectActivity.searchKeyword, and each post on the RxBus "search" tag replaces it with a
 * new search. The fragment stays registered on the bus from onCreate to onDestroy, so posts can
 * arrive before the view exists; those are skipped. The selection is the first item
 * SearchListAdapter reports.
 */
package app.audio;

import android.text.TextUtils;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.player.model.TextHolder;
import app.ui.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: the device's music whose name or title holds AudioSelectActivity.searchKeyword, refreshed
 * by each "search" post. The row being played is the one selected.
 */
public class SearchFragment extends AudioPickFragment {
    public static final String TAG = SearchFragment.class.getSimpleName();
    private SearchListAdapter adapter;

    public static Fragment newInstance(String hint, int actionType) {
        Fragment fragment = new SearchFragment();
        fragment.setArguments(arguments(hint, actionType));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so it listens for the whole fragment lifetime; onDestroy
        // unregisters.
        RxBus.get().register(this);
    }

    @Subscribe(tags = {@Tag("search")}, thread = EventThread.MAIN_THREAD)
    public void onSearch(TextHolder holder) {
        // Posts that arrive before the view is built are ignored; the list then comes from
        // loadSongs in initView.
        if (musicListView != null) {
            showSongs(search(holder.text));
        }
    }

    private List<Mp3Info> search(String keyword) {
        List<Mp3Info> found = new ArrayList<>();
        List<Mp3Info> all = playerController.getSongs();
        // An empty keyword gives no rows, not the whole library; matching is case-sensitive on
        // name or title.
        if (TextUtils.isEmpty(keyword) || all == null) {
            return found;
        }
        for (Mp3Info song : all) {
            if ((song.getName() != null && song.getName().contains(keyword)) || (song.getTitle() != null && song.getTitle().contains(keyword))) {
                found.add(song);
            }
        }
        return found;
    }

    @Override
    public List<Mp3Info> loadSongs() {
        return search(AudioSelectActivity.searchKeyword);
    }

    @Override
    public void bindSongs(List<Mp3Info> songs) {
        adapter = new SearchListAdapter(getContext());
        adapter.setData(songs);
        musicListView.setAdapter(adapter);
    }

    @Override
    public void setPlayingPosition(int position) {
        adapter.setPlayingPosition(position);
    }

    @Override
    public ArrayList<Mp3Info> getSelectedItems() {
        ArrayList<Mp3Info> items = adapter.getSelectedItems();
        // Only the first reported item is kept, so confirm hands over a single track.
        return items.isEmpty() ? items : new ArrayList<>(items.subList(0, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
