/*
 * Shows GIF media in a selectable grid, mirroring whatever GIF list arrives over the RxBus.
 * initViews builds the grid and a MediaGridAdapter from the fragment arguments. onReceiveGifData
 * copies each delivered list into gifs and pushes it to the adapter. updateEmptyState then chooses
 * between the grid and the empty text from the size of gifs. Each tap on a cell posts a bean with
 * index 4 carrying the tapped media and its selection state.
 */
package app.ui.fragment;

import android.os.Bundle;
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
import com.hwangjr.rxbus.annotation.Subscribe;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.view.SpacingDecoration;
import com.dmcbig.mediapicker.data.ImageLoader;
import com.mg.gsd.ui.bean.OnSelectLocalResBean;

import com.dmcbig.mediapicker.adapter.MediaGridAdapter;
import com.dmcbig.mediapicker.data.DataCallback;

import java.util.ArrayList;

/**
 * GIF tab. Its list is filled only from beans with index 5 handed to it through RxBus, not
 * by a loader of its own. It registers in initViews and unregisters in onDestroy.
 */
public class LocalGifFragment extends Fragment implements View.OnClickListener , DataCallback {
    /**
     * Read from the "index" argument in initViews; newInstance writes it.
     */
    public int index = 0;
    public RecyclerView recyclerView;
    private TextView emptyView;

    public MediaGridAdapter adapter;
    /**
     * Latest GIF list received from the bus; its size alone decides whether the grid or the empty
     * text is shown.
     */
    public ArrayList<Media> gifs = new ArrayList<>();

    private void initViews(View contentView) {
        RxBus.get().register(this);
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
        // The adapter starts on an empty list; rows appear only once onReceiveGifData calls
        // updateAdapter.
        adapter = new MediaGridAdapter(medias, getActivity(), defaultSelections, maxSelectCount, maxSelectFileSize);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MediaGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Media item, ArrayList<Media> selections) {
                // Index 4 marks GIF picks for listeners; the tab's own index field is not used
                // here.
                OnSelectLocalResBean resBean = new OnSelectLocalResBean(4);
                resBean.setSelected(selections.contains(item));
                resBean.setMedia(item);

                RxBus.get().post(resBean);
            }
        });
        // On first creation gifs is empty, so the empty text shows until a GIF list arrives.
        updateEmptyState();
    }

    public static LocalGifFragment newInstance(int index) {
        LocalGifFragment fragment = new LocalGifFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    // Index 5 carries the GIFs split off by the video resource tab
    @Subscribe
    public void onReceiveGifData(OnSelectLocalResBean resBean) {
        // Every OnSelectLocalResBean posted on the bus reaches this method, including the index 4
        // beans this tab posts itself, so anything but index 5 is dropped.
        if (resBean.getIndex() != 5) {
            return;
        }

        // A null list leaves the current GIFs in place, while an empty list clears them and shows
        // the empty text.
        if (resBean.getMedias() != null) {
            // Copying into the existing list means a later change to the sender's list does not
            // alter this tab's rows.
            gifs.clear();
            gifs.addAll(resBean.getMedias());
            adapter.updateAdapter(gifs);
        }

        updateEmptyState();
    }

    private void updateEmptyState() {
        if (gifs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        ImageLoader callbacks = new ImageLoader(getActivity(), this);
        // Id 100 is also the id VideoResourceFragment uses on the activity's LoaderManager, and
        // initLoader reuses an existing loader with that id instead of creating another.
        getActivity().getLoaderManager().initLoader(100, null, callbacks);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the container does not apply the layout root's params.
        View contentView = inflater.inflate(R.layout.fragment_local_gif, null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onData(ArrayList<Folder> folders) {

    }

}
