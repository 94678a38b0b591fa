/*
 * Shows the user's saved video works (database works of type 1) in a list, with an empty-state
 * layout when there are none. initView loads the works only for a logged-in user, binds the
 * adapter and sets up row taps. Tapping a row whose action is in a fixed set opens the file in an
 * outside video viewer. The receiver registered in onCreate listens for "gsd_add_work_data" and
 * calls refreshData, which reloads the works and toggles the empty layout. The adapter reports
 * more and export clicks back to this fragment. The items list is cleared and refilled in place,
 * never replaced, so every method works on one instance.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.ExportActivity;
import com.mg.gsd.ui.main.MoreToolsActivity;
import com.my.mylib.player.bean.Mp3Info;

import app.config2.AppInit;
import app.db.DbManager;
import app.media.data.MediaItem;
import d.t.a.fragment.BaseFragment;
import app.ui.adapter.VideoListAdapter;
import app.util2.FileUtils;
import app.util.CommonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaFragment2 extends BaseFragment implements VideoListAdapter.VideoActionListener {

    public static final String TAG = LocalMediaFragment2.class.getSimpleName();
    private VideoListAdapter adapter;

    private ListView listView;
    private ItemsChangedReceiver receiver;
    private View emptyView;
    private int selectedPosition = -1;

    /**
     * Backing list for the adapter; loadVideoWorks clears and refills this same instance.
     */
    private List<MediaItem> items = new ArrayList<>();

    /**
     * Puts the given text into the fragment arguments under the key extra_text.
     */
    public static Fragment newInstance(String text) {
        Fragment fragment = new LocalMediaFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Sends a broadcast through the host activity, using an intent built by CommonHelper for the
     * given action.
     */
    private void sendActionBroadcast(String action) {
        Intent intent = CommonHelper.newActionIntent(action);
        getHostActivity().sendBroadcast(intent);
    }
    /**
     * Broadcasts the action with the row position as an int extra named position.
     */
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
        adapter = new VideoListAdapter(getContext());
        // Works are loaded only when the user id is positive; otherwise items stays empty and the
        // empty layout is shown.
        if (AppInit.getInstance().getUserId() > 0) {
            loadVideoWorks();
        }

        // Same visibility switch as in refreshData: the list and the empty layout are never both
        // visible.
        if(items.size() == 0) {
            listView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }

        // Registers this fragment as the adapter's action listener, so row buttons reach
        // onMoreClick and onExportClick.
        adapter.setData(items, this);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the tapped file's name with the MD5 of its contents.
                Log.d(TAG, items.get(position).getFileName() + "fileMD5::" + FileUtils.getMd5(new File(items.get(position).getFullPath())));
                // Only rows whose action is one of these codes open a viewer; a tap on any other
                // row does nothing.
                if(items.get(position).getAction() == 14
                        || items.get(position).getAction() == 16
                        || items.get(position).getAction() == 19
                        || items.get(position).getAction() == 20
                        || items.get(position).getAction() == 21
                        || items.get(position).getAction() == 23
                        || items.get(position).getAction() == 22
                        || items.get(position).getAction() == 24
                        || items.get(position).getAction() == 25
                        || items.get(position).getAction() == 26
                        || items.get(position).getAction() == 27
                        || items.get(position).getAction() == 35
                        || items.get(position).getAction() == 37
                        || items.get(position).getAction() == 17
                ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File imageFile = new File(items.get(position).getFullPath());
                    // The authority string must match the FileProvider declared for the app, or no
                    // content URI can be built for the file.
                    Uri contentUri = FileProvider.getUriForFile(
                            requireActivity(), // 上下文对象
                            "com.mg.gsd.fileprovider", // 应用的 FileProvider authority
                            imageFile);
                    requireActivity().getApplicationContext().grantUriPermission("packageName",contentUri,Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "video/*");
                    // The read and write grant flags let the receiving viewer open the content
                    // URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onMoreClick(int position) {
        // Copies the row's name, path, duration and id into an Mp3Info, with the last-modified
        // time formatted from the file path, and passes it to MoreToolsActivity.
        Mp3Info music = new Mp3Info();
        music.setFileName(items.get(position).getFileName());
        music.setName(items.get(position).getName());
        music.setFullPath(items.get(position).getFullPath());
        music.setDuration(items.get(position).getDuration());
        music.setId(items.get(position).getId());
        music.setLastModified(FileUtils.getLastModifiedString(items.get(position).getFullPath()));
        MoreToolsActivity.start(getHostActivity(), music);
    }

    @Override
    public void initData() {
        super.initData();
    }
    @Override
    public void onExportClick(int position) {
        // Export is offered only to VIP users; anyone else gets the VIP dialog.
        if(AppInit.isVip())
            ExportActivity.launch(getHostActivity(), items.get(position));
        else
            showVipDialog();

    }

    /** Fills the shown list in place with the video works (type 1). */
    private void loadVideoWorks() {
        // Rebuilds the list from the full set of works each time, so repeated calls never leave
        // duplicates.
        items.clear();
        for (MediaItem item : DbManager.getInstance().getWorks()) {
            if (item.getType() == 1)
                items.add(item);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The adapter is null until initView has run, so a broadcast that arrives before the view
        // exists is ignored.
        if(adapter != null) {
            loadVideoWorks();
            if(items.size() == 0) {
                listView.setVisibility(View.GONE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            // Hands the refilled list to the adapter so the rows match the new contents.
            adapter.setItems(items);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the view exists; this works because refreshData
        // returns early while the adapter is null.
        registerItemsReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Inflates the same layout that getLayoutId returns.
        rootView = inflater.inflate(R.layout.fragment_video_work, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(receiver != null) {
            // Pairs with the registration in onCreate; clearing the field keeps a second onDestroy
            // from unregistering twice.
            getHostActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public void registerItemsReceiver() {
        receiver = new ItemsChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gsd_add_work_data");
        // Registers on the host activity, so that activity must be attached by the time onCreate
        // runs.
        getHostActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public int getLayoutId(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_video_work;
    }

    /**
     * Inner, non-static class, so it can call the enclosing fragment's refreshData; the private
     * constructor means only this fragment creates it.
     */
    public class ItemsChangedReceiver extends BroadcastReceiver {

        private ItemsChangedReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
          refreshData();
        }
    }

}
