/*
 * Shows saved works whose type is 3 in a list, or an empty layout when there are none, and
 * responds to taps and row actions. Works are read from DbManager, filtered into the shared items
 * list and handed to WorkImageAdapter, which calls back into onMoreClick and onExportClick with a
 * row index. A receiver registered in onCreate for the "gsd_add_work_data" broadcast calls
 * refreshData, which repeats the query and filter and updates the adapter. The receiver is
 * unregistered in onDestroy. refreshData does nothing until initView has created the adapter, so
 * broadcasts received before that are dropped.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.ExportActivity;
import com.mg.gsd.ui.main.MoreToolsActivity;
import com.my.mylib.player.bean.Mp3Info;

import d.t.a.fragment.BaseFragment;
import app.ui.adapter.WorkImageAdapter;
import app.config2.AppInit;
import app.db.DbManager;
import app.media.data.MediaItem;
import app.util.CommonHelper;
import app.util2.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioWorkFragment extends BaseFragment implements WorkImageAdapter.WorkItemActionListener {

    public static final String TAG = AudioWorkFragment.class.getSimpleName();
    private ListView listView;
    private WorkImageAdapter adapter;
    private View placeholderView;
    private WorkDataReceiver receiver;
    private int selectedIndex = -1;
    /**
     * Filtered works shown in the list. The item click handler, onMoreClick and onExportClick all
     * index into it by the position they are given, which assumes the adapter shows this list in
     * the same order.
     */
    private List<MediaItem> items = new ArrayList<>();

    public static Fragment newInstance(String text) {
        Fragment fragment = new AudioWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void sendIntentBroadcast(String action) {
        Intent newActionIntent = CommonHelper.newActionIntent(action);
        getHostActivity().sendBroadcast(newActionIntent);
    }

    private void sendPositionBroadcast(String action, int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setAction(action);
        getHostActivity().sendBroadcast(intent);
    }

    @Override
    public void initView() {
        super.initView();
        listView = rootView.findViewById(R.id.music_list);
        adapter = new WorkImageAdapter(getContext());
        List<MediaItem> works = DbManager.getInstance().getWorks();
        // Cleared before refilling so that running initView again does not duplicate rows; only
        // works with type 3 are kept, in the order DbManager returns them.
        items.clear();
        for (MediaItem mediaItem : works) {
            if (mediaItem.getType() == 3) {
                items.add(mediaItem);
            }
        }
        // Exactly one of the list and the empty layout is visible: with zero matching works the
        // list is hidden and empty_layout is shown.
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        adapter.setItemsWithListener(items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, items.get(position).getFileName() + "fileMD5::" + FileUtils.getMd5(new File(items.get(position).getFullPath())));
                // Only works whose action is one of 28 to 34 react to a tap; any other action
                // value falls through, and the tap does nothing beyond the log line above.
                if (items.get(position).getAction() == 28
                        || items.get(position).getAction() == 30
                        || items.get(position).getAction() == 31
                        || items.get(position).getAction() == 29
                        || items.get(position).getAction() == 32
                        || items.get(position).getAction() == 34
                        || items.get(position).getAction() == 33
                ) {
                    // Wraps the file in a content URI from FileProvider under the app's authority.
                    // FileProvider throws IllegalArgumentException if the path is not covered by
                    // its configured roots, and that is not caught here.
                    Uri uriForFile = FileProvider.getUriForFile(
                            requireActivity(),
                            "com.mg.gsd.fileprovider",
                            new File(items.get(position).getFullPath()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uriForFile, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Grant access to every app that can handle the view intent
                    List<ResolveInfo> resInfoList = requireActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        requireActivity().grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onMoreClick(int index) {
        // Copies the tapped work's name, file name, path, duration and id into an Mp3Info, adds
        // the file's last-modified time as a string from FileUtils, and opens MoreToolsActivity
        // with it.
        Mp3Info music = new Mp3Info();
        music.setFileName(items.get(index).getFileName());
        music.setName(items.get(index).getName());
        music.setPath(items.get(index).getFullPath());
        music.setDuration(items.get(index).getDuration());
        music.setId(items.get(index).getId());
        music.setLastModified(FileUtils.getLastModifiedString(items.get(index).getFullPath()));
        MoreToolsActivity.start(getHostActivity(), music);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onExportClick(int index) {
        // Export opens only for VIP users; everyone else gets showVipDialog and no export starts.
        if (AppInit.isVip()) {
            ExportActivity.launch(getHostActivity(), items.get(index));
        } else {
            showVipDialog();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The adapter is created in initView, so a broadcast that arrives before the view is built
        // is ignored rather than touching listView or rootView while they are null. setItems is
        // enough here because the listener was already attached in initView.
        if (adapter != null) {
            List<MediaItem> works = DbManager.getInstance().getWorks();
            items.clear();
            for (MediaItem mediaItem : works) {
                if (mediaItem.getType() == 3) {
                    items.add(mediaItem);
                }
            }
            if (items.size() == 0) {
                listView.setVisibility(View.GONE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            adapter.setItems(items);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here, before the view exists, and stays registered until
        // onDestroy; the adapter check in refreshData covers the gap before initView.
        registerWorkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_work, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset keep unregisterReceiver from being called a second time for the
        // same receiver, which would throw IllegalArgumentException.
        if (receiver != null) {
            getHostActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Non-static inner class so that onReceive can call the enclosing fragment's refreshData; its
     * private constructor limits creation to this fragment.
     */
    public class WorkDataReceiver extends BroadcastReceiver {
        private WorkDataReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }

    public void registerWorkReceiver() {
        receiver = new WorkDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gsd_add_work_data");
        getHostActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_video_work;
    }
}
