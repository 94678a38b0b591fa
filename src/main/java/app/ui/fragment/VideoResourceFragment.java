/*
 * Loads media through loader id 100, splits it by file extension into GIFs and other items, and
 * shows the non-GIF items in a selectable grid. onData does the split, posts the GIF list on RxBus
 * with index 5, and shows the rest through updateList. filterMedia repeats both steps on
 * name-filtered copies. Taps on the grid post a bean with index 2. The loader is destroyed in
 * onDestroyView, so each new view starts it again.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Folder;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;
import com.hwangjr.rxbus.RxBus;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.view.SpacingDecoration;
import com.dmcbig.mediapicker.data.ImageLoader;
import com.mg.gsd.ui.bean.OnSelectLocalResBean;

import com.dmcbig.mediapicker.adapter.MediaGridAdapter;
import com.dmcbig.mediapicker.data.DataCallback;

import java.util.ArrayList;

public class VideoResourceFragment extends Fragment implements DataCallback {
    public int index;
    public RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Both lists are replaced, not cleared, on every onData; they hold the unfiltered split that
     * filterMedia searches.
     */
    public ArrayList<Media> videos = new ArrayList<>();
    public ArrayList<Media> gifs = new ArrayList<>();
    /**
     * Created once per fragment instance, so repeated loadData calls pass the same callbacks
     * object.
     */
    private ImageLoader loaderCallbacks = null;

    public MediaGridAdapter adapter;

    private void initViews(View contentView) {
        Bundle args = getArguments();
        // getArguments is expected non-null; newInstance always sets a bundle holding "index".
        index = args.getInt("index");

        recyclerView = contentView.findViewById(R.id.recycler_view);
        emptyView = contentView.findViewById(R.id.tv_empty);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), PickerConfig.GridSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        SpacingDecoration decoration = new SpacingDecoration(PickerConfig.GridSpanCount, PickerConfig.GridSpace);
        recyclerView.addItemDecoration(decoration);

        ArrayList<Media> medias = new ArrayList<>();
        // newInstance does not write these keys, so unless the caller adds them, defaultSelections
        // is null, at most 1 item can be selected and the size cap is the given default.
        ArrayList<Media> defaultSelections = args.getParcelableArrayList("default_list");
        int maxSelectCount = args.getInt("max_select_count", 1);
        long maxSelectFileSize = args.getLong("max_select_size", 488743680L);
        adapter = new MediaGridAdapter(medias, getActivity(), defaultSelections, maxSelectCount, maxSelectFileSize);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MediaGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Media item, ArrayList<Media> selections) {
                // Index 2 marks picks from this tab for listeners.
                OnSelectLocalResBean resBean = new OnSelectLocalResBean(2);
                resBean.setMedia(item);
                resBean.setSelected(selections.contains(item));
                RxBus.get().post(resBean);
            }
        });

        // Results arrive later in onData, which fills videos and gifs.
        loadData();
    }

    public static VideoResourceFragment newInstance(int index) {
        VideoResourceFragment fragment = new VideoResourceFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateList(ArrayList<Media> list) {
        // An empty list hides the grid without touching the adapter, so it keeps its previous
        // rows.
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.updateAdapter(list);
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        if (loaderCallbacks == null) {
            loaderCallbacks = new ImageLoader(getActivity(), this);
        }
        // With id 100 already present, initLoader keeps that loader and its results; destroying it
        // in onDestroyView makes the next view creation query again.
        getActivity().getLoaderManager().initLoader(100, null, loaderCallbacks);
    }

    // GIFs are handed to the GIF tab with index 5, the rest stays in this list
    public void filterMedia(String name) {
        // Example: with gifs ["a.gif"] and videos ["a.mp4", "b.mp4"], name "a" posts ["a.gif"] to
        // the GIF tab and shows only "a.mp4" here.
        if (!TextUtils.isEmpty(name)) {
            ArrayList<Media> filterVideos = new ArrayList<>();
            ArrayList<Media> filterGifs = new ArrayList<>();
            if (gifs.size() > 0) {
                for (Media video : gifs) {
                    if (video.name.contains(name)) {
                        filterGifs.add(video);
                    }
                }
            }

            if (videos.size() > 0) {
                for (Media video : videos) {
                    if (video.name.contains(name)) {
                        filterVideos.add(video);
                    }
                }
            }

            // Always posts a non-null list, even an empty one, which clears the GIF tab's grid.
            OnSelectLocalResBean resBean = new OnSelectLocalResBean(5);
            resBean.setMedias(filterGifs);
            RxBus.get().post(resBean);
            updateList(filterVideos);
        }else {
            OnSelectLocalResBean resBean = new OnSelectLocalResBean(5);
            // Posts the gifs field itself; the GIF tab copies it into its own list.
            resBean.setMedias(gifs);
            RxBus.get().post(resBean);
            updateList(videos);
        }
    }

    @Override
    public void onData(ArrayList<Folder> folders) {
        // Only the first folder is read, so folders must be non-empty or get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<Media> medias = folders.get(0).getMedias();
        videos = new ArrayList<>();
        gifs = new ArrayList<>();

        for (Media media : medias) {
            // The comparison ignores case, so ".GIF" also counts as a GIF; a null extension goes
            // to videos, since equalsIgnoreCase returns false for null.
            if (!".gif".equalsIgnoreCase(media.extension)) {
                videos.add(media);
            }else {
                gifs.add(media);
            }
        }

        OnSelectLocalResBean resBean = new OnSelectLocalResBean(5);
        resBean.setMedias(gifs);
        // Posted on every load, so the GIF tab refreshes each time this loader delivers.
        RxBus.get().post(resBean);
        updateList(videos);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_videoresource, null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Guards against a detached fragment, where getActivity returns null; destroying id 100
        // also removes the loader that LocalGifFragment.loadData would start under that id.
        if (getActivity() != null && getActivity().getLoaderManager() != null) {
            getActivity().getLoaderManager().destroyLoader(100);
        }
        super.onDestroyView();
    }
}
