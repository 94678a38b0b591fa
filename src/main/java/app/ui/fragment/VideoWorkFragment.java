/*
 * Shows the signed-in user's stored works of type 2 in a list. A row click either plays or pauses
 * the work in the shared PlayerManager, or opens it in an external video viewer. Row buttons
 * forward the work to other screens. initView loads the list and registers the fragment as a
 * player listener. refreshData reloads it whenever the "gsd_add_work_data" broadcast arrives or
 * the page is hidden during playback. onDestroyView and onDestroy undo those registrations.
 * playingIndex is shared by click handling and the player callbacks, so the adapter highlight
 * follows the row this list started.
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

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.mg.gsd.R;
import app.util.CommonHelper;
import com.mg.gsd.ui.main.ExportActivity;
import com.mg.gsd.ui.main.MoreToolsActivity;
import com.my.mylib.player.bean.Mp3Info;

import d.t.a.fragment.BaseFragment;
import app.ui.adapter.WorkListAdapter;
import app.util2.ToastUtils;
import app.util2.FileUtils;
import app.config2.AppInit;
import app.db.DbManager;
import app.media.data.MediaItem;
import media.player.PlayerListener;
import media.player.PlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoWorkFragment extends BaseFragment implements WorkListAdapter.ItemActionListener, PlayerListener {
    public   static final String TAG = VideoWorkFragment.class.getSimpleName();
    private ListView listView;
    /**
     * Obtained from PlayerManager.getInstance(), so isPlayerPlaying may report playback that this
     * list did not start.
     */
    private PlayerManager player;
    private WorkListAdapter musicAdapter;
    
    // 记录当前播放的位置
    private int playingIndex = -1;
    
    // 定义音乐列表
    private List<MediaItem> items = new ArrayList<>();
    private MusicAddReceiver receiver;

   private   View cachedView;

    /** 发送当前音乐的位置信息广播 */
    private void sendPositionBroadcast (String action, int currentPosition) {
        Intent intent = new Intent();
        intent.putExtra("position", currentPosition);
        intent.setAction(action);
        getHostActivity().sendBroadcast(intent);
    }

    private void sendActionBroadcast (String action) {
        Intent intent = CommonHelper.newActionIntent(action);
        getHostActivity().sendBroadcast(intent);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_video_work;
    }
    /**
     * The text goes into the arguments Bundle, so it survives the platform re-creating the
     * fragment.
     */
    public static Fragment newInstance(String text) {
        VideoWorkFragment tabFragment = new VideoWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    
    @Override
    public void initData() {
        super.initData();
    }



    
    @Override
    public void initView() {
        super.initView();
        // Reads rootView, which onCreateView assigns.
        listView = rootView.findViewById(R.id.music_list);
        player = PlayerManager.getInstance();
        // Added once per built view and removed again in onDestroyView.
        player.addListener(this);
        musicAdapter =new WorkListAdapter(getContext());

        // Only audio works (type 2), the same filter as refreshData.
        if(AppInit.getInstance().getUserId()>0){
            items.clear();
            for(MediaItem item:DbManager.getInstance().getWorks()){
                if(item.getType()==2){
                    items.add(item);
                }
            }
        }
        // The list and empty_layout are toggled so that exactly one is visible; refreshData
        // repeats the same rule.
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        musicAdapter.setItemsAndListener(items, this);
        listView.setAdapter(musicAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // This runs inside the try, so any exception from reading the file or the
                    // index ends in the catch below and shows the toast.
                    Log.d(TAG,items.get(position).getFileName()+"fileMD5::"+FileUtils.getMd5(new File(items.get(position).getFullPath())));

                    // Works whose action code is in this set open in an external viewer as video;
                    // every other work plays in the shared player. In the external branch, a click
                    // while anything is playing only pauses and returns, without opening the
                    // viewer.
                    if (items.get(position).getAction()==14||items.get(position).getAction()==16
                            ||items.get(position).getAction()==19||items.get(position).getAction()==20||items.get(position).getAction()==21
                            ||items.get(position).getAction()==23 ||items.get(position).getAction()==22 ||items.get(position).getAction()==24
                            ||items.get(position).getAction()==25  ||items.get(position).getAction()==26  ||items.get(position).getAction()==27
                            ||items.get(position).getAction()==35  ||items.get(position).getAction()==37 || items.get(position).getAction()==17 ) {
                        if (player.isPlayerPlaying()) {
                            musicAdapter.setSelectedPosition(-1);
                            player.pause();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // FileProvider turns the private file into a content URI. The authority
                        // must match a provider declared by the app, and getUriForFile throws if
                        // the file lies outside its configured paths.
                        Uri uri = FileProvider.getUriForFile(requireActivity(), "com.mg.gsd.fileprovider", new File(items.get(position).getFullPath()));
                        requireActivity().getApplicationContext().grantUriPermission("packageName", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//这一行的意思是授权
                        intent.setDataAndType(uri, "video/*");
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(intent);

                    }else {
                        // Clicking the row already marked as playing toggles it: pause if it is
                        // playing, otherwise call playPath on the same path again.
                        if (playingIndex == position) {
                            if (player.isPlayerPlaying()) {
                                musicAdapter.setSelectedPosition(-1);
                                player.pause();
                                return;
                            } else {
                                player.playPath(items.get(position).getFullPath());
                            }
                        } else {
                            // Clicking a different row pauses whatever is playing before the new
                            // path starts.
                            if (player.isPlayerPlaying()) {
                                musicAdapter.setSelectedPosition(-1);
                                player.pause();
                            }

                            player.playPath(items.get(position).getFullPath());

                        }
                        playingIndex = position;
                        musicAdapter.setSelectedPosition(playingIndex);


                    }

                    // Both branches reach this point unless they returned early, so a work opened
                    // externally is also marked as the selected row.
                    playingIndex = position;
                    musicAdapter.setSelectedPosition(playingIndex);

                }catch (Exception e){
                    e.printStackTrace();
                    // getContext is null once the fragment is detached, so the toast is skipped
                    // then.
                    if(getContext() != null){
                        ToastUtils.showText(getContext(),"\u97f3\u9891\u6587\u4ef6\u635f\u5bb3\uff01");
                    }


                }

            }
        });



    }
    
    /** 接收广播过滤器 */
    public void registerAddWorkReceiver() {
        receiver = new MusicAddReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("gsd_add_work_data");
        getHostActivity().registerReceiver(receiver, filter);
    }
    /**
     * Reloads the list on each "gsd_add_work_data" broadcast; the private constructor means only
     * this fragment creates it.
     */
    public class MusicAddReceiver extends BroadcastReceiver {
        private MusicAddReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }
    
    @Override
    public void refreshData() {
        super.refreshData();
        // musicAdapter is null until initView runs, so a broadcast arriving earlier does nothing.
        // Unlike initView, this path does not check the user id, and playingIndex is left
        // unchanged.
        if (musicAdapter != null) {
            List<MediaItem> works =  DbManager.getInstance().getWorks();
            items.clear();
            for(MediaItem item:works){
                if(item.getType()==2){
                    items.add(item);
                }
            }
            if (items.size() == 0) {
                listView.setVisibility(View.GONE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            musicAdapter.replaceItems(items);
        }
    }
    
    @Override
    public void onPlayerRefresh() {
    
    }
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAddWorkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is also kept in rootView, which initView and refreshData read.
        return rootView = inflater.inflate(R.layout.fragment_video_work, container, false);
    }
    
    @Override
    public void onPlayerPause () {
    
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView adds the fragment to the shared player for each view it builds.
        if (player != null) {
            player.removeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check plus the reset means a repeated onDestroy does not unregister twice.
        if (receiver != null) {
            getHostActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
    
    @Override
    public void onPlayerStop() {
        // Only the highlight is cleared; playingIndex is kept, so a later onPlay highlights the
        // same row again.
        musicAdapter.setSelectedPosition(-1);
    }
    
    @Override
    public void onPlayerOpening () {
    
    }

    @Override
    public void onSourceChanged (int sessionId, String path) {
    
    }
    
    @Override
    public void onProgress (int percent, int second) {
    
    }
    
    @Override
    public void onPlayerPrepared () {
    
    }
    
    @Override
    public void onPlayerCompletion () {
    
    }
    
    @Override
    public void onReset () {
    
    }
    
    @Override
    public void onPlay () {
        // Restores the highlight for playingIndex; with -1 this clears it.
        musicAdapter.setSelectedPosition(playingIndex);
    }

    

    
    @Override
    public void onResume() {
        super.onResume();



    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // player is null until initView has run.
        if (player == null) { return;}
        if (isVisibleToUser) {
            if (player.isPlayerPlaying()) { return; }
        } else {
            // Hiding the page while audio plays pauses it and reloads the list; becoming visible
            // changes nothing.
            if (player.isPlayerPlaying()) {
                player.pause();
                refreshData();
                return;
            }
        }
    }

    @Override
    public void onMoreClick(int position) {
        // Playback is paused only when the row being opened is the one playing.
        if (playingIndex == position && player.isPlayerPlaying()) {
            player.pause();
        }
        // Copies the work into an Mp3Info for MoreToolsActivity; the last-modified text is read
        // from the file at fullPath.
        Mp3Info mp3Info = new Mp3Info();
        mp3Info.setFileName(items.get(position).getFileName());
        mp3Info.setName(items.get(position).getName());
        mp3Info.setFullPath(items.get(position).getFullPath());
        mp3Info.setDuration(items.get(position).getDuration());
        mp3Info.setId(items.get(position).getId());
        mp3Info.setLastModified(FileUtils.getLastModifiedString(items.get(position).getFullPath()));
        MoreToolsActivity.start(getHostActivity(), mp3Info);

    }

    @Override
    public void onExportClick(int position) {
        // Non-VIP users get the VIP dialog instead of the export screen.
        if(AppInit.isVip()){
            ExportActivity.launch(getHostActivity(), items.get(position));
        }else {
            showVipDialog();
        }
    }

    @Override
    public void onSongSelected(int position) {

    }

}
