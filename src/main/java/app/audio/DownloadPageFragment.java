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
import com.mg.gsd.ui.main.AudioSelectActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.config2.StoragePaths;
import app.dialog.TipDialog;
import app.ui.adapter.DownloadExpandableAdapter;
import d.t.a.fragment.BaseFragment;
import media.player.PlayerListener;
import media.player.PlayerManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载库: the audio files of the download folder grouped by day, newest first. A tap plays the
 * track and selects it; confirm hands it to AudioSelectActivity.dispatchAudios.
 */
public class DownloadPageFragment extends BaseFragment implements View.OnClickListener, PlayerListener {
    public static final String TAG = DownloadPageFragment.class.getSimpleName();
    private ExpandableListView listView;
    private DownloadExpandableAdapter adapter;
    private PlayerManager playerController;
    private ArrayList<List<Mp3Info>> children = new ArrayList<>();
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public static Fragment newInstance(String hint, int actionType) {
        Fragment fragment = new DownloadPageFragment();
        fragment.setArguments(AudioPickFragment.arguments(hint, actionType));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_download_select, container, false);
    }

    @Override
    public int getLayoutId(LayoutInflater layoutInflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_download_select;
    }

    @Override
    public void initView() {
        super.initView();
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
        listView = rootView.findViewById(R.id.download_list);
        playerController = PlayerManager.getInstance();
        playerController.addListener(this);
        // Days in the order of the newest-first scan.
        Map<String, List<Mp3Info>> days = new LinkedHashMap<>();
        for (Mp3Info info : AudioPickFragment.scanFolder(StoragePaths.getDownloadPath())) {
            String day = info.getCreateTime().substring(0, 10);
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<Mp3Info>());
            }
            days.get(day).add(info);
        }
        ArrayList<DownPage> groups = new ArrayList<>();
        for (Map.Entry<String, List<Mp3Info>> entry : days.entrySet()) {
            groups.add(new DownPage(entry.getKey(), entry.getValue().size()));
            children.add(entry.getValue());
        }
        adapter = new DownloadExpandableAdapter(getContext(), groups, children);
        listView.setAdapter(adapter);
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean same = groupPosition == selectedGroup && childPosition == selectedChild;
                if (playerController.isPlayerPlaying()) {
                    playerController.pause();
                    adapter.setSelected(-1, -1);
                    if (!same) {
                        play(groupPosition, childPosition);
                    }
                } else {
                    play(groupPosition, childPosition);
                }
                return true;
            }
        });
    }

    private void play(int group, int child) {
        selectedGroup = group;
        selectedChild = child;
        playerController.playPath(children.get(group).get(child).getPath());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            if (selectedGroup == -1) {
                new TipDialog(getHostActivity()).setTitle("出错了").setTip("请先选择音频，然后才可以进入下一步！").setLeftText("知道了").setSad(Boolean.TRUE).show();
            } else {
                ArrayList<Mp3Info> selected = new ArrayList<>();
                selected.add(children.get(selectedGroup).get(selectedChild));
                AudioSelectActivity.dispatchAudios(requireActivity(), selected);
            }
        }
    }

    @Override
    public void onPlay() {
        adapter.setSelected(selectedGroup, selectedChild);
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onStop2() {
        adapter.setSelected(-1, -1);
    }

    @Override
    public void onProgress(int currentTime, int total) {
    }

    @Override
    public void onPrepared2() {
    }

    @Override
    public void onError3() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onCompletion2() {
    }

    @Override
    public void onRefresh2() {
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
        if (playerController != null) {
            if (playerController.isPlayerPlaying()) {
                playerController.pause();
            }
            playerController.removeListener(this);
        }
    }
}
