/*
 * Shows saved works whose type is 5 and decides on each tap how to open a work from its action
 * value. Works come from DbManager, are filtered into the shared items list and handed to
 * WorkImageAdapter, whose row callbacks reach onMoreClick and onExportClick with an index into
 * that list. Actions 33 and 34 open in an image viewer and are passed to the media scanner, 35
 * opens in a video viewer, and 36 opens the system document picker aimed at the work's folder
 * through openSpecifyFolder. A receiver for "gsd_add_work_data", registered in onCreate and
 * removed in onDestroy, reloads the list through refreshData once initView has built the adapter.
 */
package app.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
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

public class VideoWorkFragment2 extends BaseFragment implements WorkImageAdapter.WorkItemActionListener {

    public static final String TAG = VideoWorkFragment2.class.getSimpleName();
    private ListView listView;
    private WorkImageAdapter adapter;
    private View placeholderView;
    private WorkDataReceiver receiver;
    private int selectedIndex = -1;
    private List<MediaItem> items = new ArrayList<>();
    /**
     * Prefix tested by isSdcardPath; its length of 19 characters is the count that
     * encodeFolderPath strips.
     */
    private final String rootPath = "/storage/emulated/0";

    private void sendPositionBroadcast(String action, int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setAction(action);
        getHostActivity().sendBroadcast(intent);
    }

    // Strips the "/storage/emulated/0" prefix and escapes the separators for a document id
    private String encodeFolderPath(String path) {
        // Callers must check isSdcardPath first. For example, "/storage/emulated/0/DCIM/out"
        // becomes "/DCIM/out" and then "%2fDCIM%2fout"; a path shorter than 19 characters would
        // throw StringIndexOutOfBoundsException.
        return path.substring(19).replace("/", "%2f");
    }

    private boolean isSdcardPath(String path) {
        return path.startsWith(rootPath);
    }

    public static Fragment newInstance(String text) {
        Fragment fragment = new VideoWorkFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void sendIntentBroadcast(String action) {
        Intent newActionIntent = CommonHelper.newActionIntent(action);
        getHostActivity().sendBroadcast(newActionIntent);
    }

    @Override
    public void initView() {
        super.initView();
        listView = rootView.findViewById(R.id.music_list);
        adapter = new WorkImageAdapter(getContext());
        List<MediaItem> searchVideosByType = DbManager.getInstance().getWorks();
        // Cleared before refilling so that repeated calls do not duplicate rows; only type 5 works
        // are kept, in DbManager's order.
        items.clear();
        for (MediaItem mediaItem : searchVideosByType) {
            if (mediaItem.getType() == 5) {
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
        // The click position indexes items directly, so the adapter must hold this same list in
        // the same order.
        adapter.setItemsWithListener(items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, items.get(position).getFileName() + "fileMD5::" + FileUtils.getMd5(new File(items.get(position).getFullPath())));

                // The action decides the handler; values other than 33, 34, 35 and 36 make the tap
                // do nothing beyond the log line.
                if (items.get(position).getAction() == 34 || items.get(position).getAction() == 33) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FileProvider content URI under the app's authority; getUriForFile throws
                    // IllegalArgumentException for a file outside its configured roots.
                    Uri uri = FileProvider.getUriForFile(requireActivity(), "com.mg.gsd.fileprovider",
                            new File(items.get(position).getFullPath()));
                    requireActivity().getApplicationContext().grantUriPermission("packageName", uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(uri, "image/*");
                    // setFlags replaces the intent's flags, which here leaves only the pair of URI
                    // grants the viewer needs to read and write the file.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                    // After the viewer is started, a file-scheme URI of the same file is broadcast
                    // to the media scanner so the media store picks it up.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(items.get(position).getFullPath())));
                    getHostActivity().sendBroadcast(scanIntent);
                } else if (items.get(position).getAction() == 35) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(requireActivity(), "com.mg.gsd.fileprovider",
                            new File(items.get(position).getFullPath()));
                    requireActivity().getApplicationContext().grantUriPermission("packageName", uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Same steps as the image branch, but typed as video and without the
                    // media-scanner broadcast.
                    intent.setDataAndType(uri, "video/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                } else if (items.get(position).getAction() == 36) {
                    openSpecifyFolder(items.get(position).getFullPath());
                }
            }
        });
    }

    @Override
    public void onMoreClick(int index) {
        // Copies the name, file name, path, duration and id of the tapped work into an Mp3Info,
        // plus the file's last-modified string, for MoreToolsActivity.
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
        // Export is reserved for VIP users; others get showVipDialog and no export starts.
        if (AppInit.isVip()) {
            ExportActivity.launch(getHostActivity(), items.get(index));
        } else {
            showVipDialog();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Skipped until initView has created the adapter, so an early broadcast never touches the
        // null listView or rootView. setItems is enough because the listener was attached in
        // initView.
        if (adapter != null) {
            List<MediaItem> searchVideosByType = DbManager.getInstance().getWorks();
            items.clear();
            for (MediaItem mediaItem : searchVideosByType) {
                if (mediaItem.getType() == 5) {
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
        // Registered before the view exists and kept until onDestroy; the adapter check in
        // refreshData covers the gap.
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
        // Cleared after unregistering so that a second onDestroy cannot unregister the same
        // receiver again, which would throw.
        if (receiver != null) {
            getHostActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Acts only on an existing directory. The raw path is parsed into a Uri with no scheme and
     * sent with ACTION_GET_CONTENT, and a missing handler is caught and printed.
     */
    public void openLocalFolder(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            Log.e("openLocalFolder", path);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            Uri uri = Uri.parse(path);
            intent.setDataAndType(uri, "*/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an external-storage document id under "primary:" and passes it as the picker's
     * initial location. For a path starting with the prefix, the prefix is dropped before
     * escaping. Any other path has every separator escaped as it stands, so "/data/x" becomes
     * "%2fdata%2fx". EXTRA_INITIAL_URI is only a hint to the document UI, and startActivity here
     * has no catch, so a missing handler throws ActivityNotFoundException.
     */
    public void openSpecifyFolder(@NonNull String path) {
        String documentPath ;

        if (isSdcardPath(path)) {
            documentPath = encodeFolderPath(path);
        } else {
            documentPath =path.replace("/", "%2f");
        }
        Log.e("openSpecifyFolder", documentPath);
        Uri initialUri = Uri.parse("content://com.android.externalstorage.documents/document/primary:" + documentPath);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);

        startActivity(intent);
    }

    /**
     * Non-static so that onReceive can call the enclosing fragment's refreshData; the private
     * constructor keeps creation inside this fragment.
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
