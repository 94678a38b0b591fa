/*
 * Lists every audio file under the external storage root, scanned on a ThreadPools worker and
 * delivered back on the UI thread, with selection kept by SelectableMp3Adapter.
 */
package app.audio;

import android.os.Environment;

import androidx.fragment.app.Fragment;

import com.my.mylib.player.bean.Mp3Info;

import app.ui.adapter.SelectableMp3Adapter;
import app.util2.ThreadPools;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有文件: every audio file on the storage card, read off the main thread.
 */
public class AudioSelectFragment extends AudioPickFragment implements SelectableMp3Adapter.ItemSelectListener {
    public static final String TAG = AudioSelectFragment.class.getSimpleName();
    private SelectableMp3Adapter adapter;

    public static Fragment newInstance(String hint, int actionType) {
        Fragment fragment = new AudioSelectFragment();
        fragment.setArguments(arguments(hint, actionType));
        return fragment;
    }

    @Override
    public List<Mp3Info> loadSongs() {
        // The scan walks the whole storage tree, so it runs off the main thread. initView first
        // binds the empty list returned below, and the real rows arrive later through showSongs.
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<Mp3Info> found = scanFolder(Environment.getExternalStorageDirectory().getAbsolutePath());
                // If the fragment is detached when the scan ends, the result is dropped. A null
                // musicListView means the view was never built, so there is nothing to show the
                // rows in.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (musicListView != null) {
                                showSongs(found);
                            }
                        }
                    });
                }
            }
        });
        return new ArrayList<>();
    }

    @Override
    public void bindSongs(List<Mp3Info> songs) {
        // A new adapter on each bind, so the empty placeholder and the scanned list each get their
        // own; selection made before a rebind is not carried over.
        adapter = new SelectableMp3Adapter(getContext());
        adapter.setItemsWithListener(songs, this, selectMode());
        musicListView.setAdapter(adapter);
    }

    @Override
    public void setPlayingPosition(int position) {
        adapter.setPlayingPosition(position);
    }

    @Override
    public ArrayList<Mp3Info> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    public void onItemSelect(int position) {
    }
}
