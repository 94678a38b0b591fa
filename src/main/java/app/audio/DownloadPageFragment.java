/*
 * Shows the download folder's audio files in an ExpandableListView, with one expanded group per
 * day. bindSongs splits the newest-first list by the date prefix of each createTime. It keeps
 * children parallel to the groups, so a child click and setPlayingPosition can translate between
 * (group, child) and an index into songs. A tap previews the track and selects it, and the
 * selection is always just the last tapped row.
 */
package app.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mg.gsd.R;
import com.mg.gsd.ui.bean.DownPage;
import com.my.mylib.player.bean.Mp3Info;

import app.config2.StoragePaths;
import app.ui.adapter.DownloadExpandableAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载库: the audio files of the download folder grouped by day, newest first. A tap plays the
 * track and selects it.
 */
public class DownloadPageFragment extends AudioPickFragment {
    public static final String TAG = DownloadPageFragment.class.getSimpleName();
    private DownloadExpandableAdapter adapter;
    /**
     * children.get(g) holds the rows of group g, in the same order as the adapter's groups;
     * rebuilt on each bindSongs.
     */
    private final ArrayList<List<Mp3Info>> children = new ArrayList<>();

    public static Fragment newInstance(String hint, int actionType) {
        Fragment fragment = new DownloadPageFragment();
        fragment.setArguments(arguments(hint, actionType));
        return fragment;
    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        // R.id.music_list in this layout must be an ExpandableListView, because bindSongs casts
        // musicListView to one.
        return R.layout.fragment_download_select;
    }

    @Override
    public List<Mp3Info> loadSongs() {
        return scanFolder(StoragePaths.getDownloadPath());
    }

    @Override
    public void bindSongs(final List<Mp3Info> songs) {
        // Days in the order of the newest-first scan.
        Map<String, List<Mp3Info>> days = new LinkedHashMap<>();
        for (Mp3Info info : songs) {
            // createTime comes from fromFile as "yyyy-MM-dd HH:mm", so the first ten characters
            // are the day. Rows of the same day share a key and keep their scan order.
            String day = info.getCreateTime().substring(0, 10);
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<Mp3Info>());
            }
            days.get(day).add(info);
        }
        ArrayList<DownPage> groups = new ArrayList<>();
        children.clear();
        for (Map.Entry<String, List<Mp3Info>> entry : days.entrySet()) {
            groups.add(new DownPage(entry.getKey(), entry.getValue().size()));
            children.add(entry.getValue());
        }
        ExpandableListView listView = (ExpandableListView) musicListView;
        adapter = new DownloadExpandableAdapter(getContext(), groups, children);
        listView.setAdapter(adapter);
        for (int i = 0; i < groups.size(); i++) {
            // Every group starts expanded, so all rows are visible.
            listView.expandGroup(i);
        }
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Maps (group, child) back to an index in songs for preview. Example: songs a and
                // b from one day and c from an earlier day give children [[a, b], [c]]; group 1,
                // child 0 is c, which is index 2.
                preview(songs.indexOf(children.get(groupPosition).get(childPosition)));
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void setPlayingPosition(int position) {
        for (int g = 0; g < children.size(); g++) {
            // Looks for songs[position] in each group, and the first group holding it gives (g,
            // c). A position of -1, or a row found in no group, clears the mark with (-1, -1).
            int c = position == -1 ? -1 : children.get(g).indexOf(songs.get(position));
            if (c != -1) {
                adapter.setSelected(g, c);
                return;
            }
        }
        adapter.setSelected(-1, -1);
    }

    @Override
    public ArrayList<Mp3Info> getSelectedItems() {
        ArrayList<Mp3Info> selected = new ArrayList<>();
        // Only the last tapped row is returned, so at most one track goes out whatever selectMode
        // says.
        if (selectedPosition != -1) {
            selected.add(songs.get(selectedPosition));
        }
        return selected;
    }
}
