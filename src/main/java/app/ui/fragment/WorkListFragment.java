/*
 * Lists the saved works of type 4 from DbManager.getWorks in a ListView, and shows an empty layout
 * when there are none. initView and refreshData both refill the shared files list in place. That
 * list backs the adapter, the row click handler, and the export and more callbacks, which all look
 * items up by position. A receiver registered in onCreate calls refreshData on
 * "gsd_add_work_data", and onDestroy unregisters it. Tapping a row opens the file in an external
 * viewer through a FileProvider URI, with a MIME type chosen from its extension.
 */
package app.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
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
import app.ui.adapter.WorkImageListAdapter;
import app.db.DbManager;
import app.config2.AppInit;
import app.media.data.MediaItem;
import app.util.CommonHelper;
import app.util2.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkListFragment extends BaseFragment implements WorkImageListAdapter.ItemActionListener {

    public static final String TAG = WorkListFragment.class.getSimpleName();
    private int selectedIndex = -1;
    private ListView fileListView;
    private WorkImageListAdapter listAdapter;
    private RefreshReceiver receiver;
    /**
     * The same list instance goes to the adapter and is refilled in place, so adapter positions
     * and files.get(position) always refer to the same entries.
     */
    private List<MediaItem> files = new ArrayList<>();
    private View placeholderView;

    public static Fragment newInstance(String text) {
        Fragment fragment = new WorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void sendActionBroadcast(String action) {
        Intent intent = null;
        intent = CommonHelper.newActionIntent(action);
        getHostContext().sendBroadcast(intent);
    }

    /**
     * Sends the index under the "position" extra with the given action.
     */
    private void sendPositionBroadcast(String action, int selectedIndex) {
        Intent intent = new Intent();
        intent.putExtra("position", selectedIndex);
        intent.setAction(action);
        getHostContext().sendBroadcast(intent);
    }

    @Override
    public void initView() {
        super.initView();
        fileListView = rootView.findViewById(R.id.music_list);
        listAdapter = new WorkImageListAdapter(getContext());
        List<MediaItem> photos = DbManager.getInstance().getWorks();
        files.clear();
        // Keeps only entries whose type is 4. An empty result switches to the empty layout below.
        for(MediaItem mm :photos
        ){
            if (mm.getType() == 4) files.add(mm);
        }
        if(files.size() == 0) {
            fileListView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        }
        else {
            fileListView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }

        // Registers this fragment as the adapter's listener, so its export and more buttons call
        // onExportClick and onMoreClick with the row position.
        listAdapter.setItemsAndListener(files, this);
        fileListView.setAdapter(listAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem item = files.get(position);

                String mimeType = "";
                // The string switch is exact and case-sensitive, so ".JPEG" or ".png" leave
                // mimeType empty and the data is sent with that empty type.
                switch (item.getFormat()){
                    case ".pdf":
                        mimeType = "application/pdf";
                        break;
                    case ".ppt":
                    case ".pptx":
                        mimeType = "application/vnd.ms-powerpoint";
                        break;
                    case ".doc":
                    case ".docx":
                        mimeType = "application/msword";
                        break;
                    case ".xls":
                    case ".xlsx":
                        mimeType = "application/vnd.ms-excel";
                        break;
                    case ".jpeg":
                        mimeType = "image/*";
                        break;
                    case ".txt":
                        mimeType = "text/plain";
                        break;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri photoURI = FileProvider.getUriForFile(requireActivity(),
                        "com.mg.gsd.fileprovider", new File(item.getFullPath()));
                requireActivity().getApplicationContext().grantUriPermission("packageName",
                        photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(photoURI, mimeType);
                // Gives the receiving viewer read and write access to the content URI for this
                // intent.
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When no app can handle the type, the exception is printed and nothing opens.
                try {
                    WorkListFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onExportClick(int position) {
        // Only VIP users reach ExportActivity. Everyone else gets the VIP dialog.
        if(AppInit.isVip()){

            ExportActivity.launch(getHostContext(), files.get(position));
        }else{
            showVipDialog();
        }

    }

    @Override
    public void onMoreClick(int position) {
        // Copies the work's fields into an Mp3Info for MoreToolsActivity. The last-modified text
        // is read from the file on disk, not from the database.
        Mp3Info music = new Mp3Info();
        music.setFileName(files.get(position).getFileName());
        music.setName(files.get(position).getName());
        music.setFullPath(files.get(position).getFullPath());
        music.setDuration(files.get(position).getDuration());
        music.setId(files.get(position).getId());
        music.setLastModified(FileUtils.getLastModifiedString(files.get(position).getFullPath()));
        MoreToolsActivity.start(getHostContext(), music);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // The receiver is registered in onCreate and can fire before initView has built the
        // adapter, so the method does nothing until then.
        if (listAdapter != null) {

            List<MediaItem> photos = DbManager.getInstance().getWorks();
            files.clear();
            for(MediaItem mm :photos
            ){
                if (mm.getType() == 4) files.add(mm);
            }
            if(files.size() == 0) {
                fileListView.setVisibility(View.GONE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            }
            else {
                fileListView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            listAdapter.setItems(files);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the receiver alive across view
        // recreation, while the listAdapter check in refreshData covers the time before the view
        // exists.
        registerRefreshReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_work, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering stops a second onDestroy from unregistering the
        // same receiver twice.
        if (receiver != null) {
            getHostContext().unregisterReceiver(receiver);
            receiver = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Only registerRefreshReceiver creates it, because its constructor is private. Every broadcast
     * it receives reloads the list.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        private RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }

    public void registerRefreshReceiver() {
        this.receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("gsd_add_work_data");
        getHostContext().registerReceiver(this.receiver, filter);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_video_work;
    }
}
