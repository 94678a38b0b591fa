/*
 * Shows device videos in a selectable grid filled through a LoaderManager, with a name filter.
 * initViews builds the grid and a MediaGridAdapter from the arguments, then starts the loader.
 * onData takes the first folder's media as videos and hands them to updateList, which shows either
 * the grid or the empty text. filterVideos narrows that list by name. Taps post a bean with index
 * 0 on RxBus, and the inner VideoAdapter reads the videos field directly.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Folder;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;
import com.hwangjr.rxbus.RxBus;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.view.SpacingDecoration;
import com.dmcbig.mediapicker.data.VideoLoader;
import com.mg.gsd.ui.bean.OnSelectLocalResBean;
import com.my.mylib.player.view.RoundImageView;

import com.dmcbig.mediapicker.adapter.MediaGridAdapter;
import com.dmcbig.mediapicker.data.DataCallback;

import java.util.ArrayList;

/**
 * Video list tab. The grid shows mediaAdapter, fed by loader id 102 through onData. Selections are
 * posted with index 0.
 */
public class VideoFragment extends Fragment implements DataCallback {
    /**
     * Read from the "index" argument in initViews; newInstance writes it.
     */
    public int index;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TextView emptyView;
    /**
     * VideoAdapter uses it to turn each video's size into text.
     */
    public com.dmcbig.mediapicker.utils.FileUtils sizeFormatter = new com.dmcbig.mediapicker.utils.FileUtils();

    private VideoAdapter adapter;
    public MediaGridAdapter mediaAdapter;

    /**
     * onData replaces this list object rather than adding to it.
     */
    public ArrayList<Media> videos = new ArrayList<>();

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
        // Starts on an empty list; rows appear when onData calls updateList.
        mediaAdapter = new MediaGridAdapter(medias, getActivity(), defaultSelections,
                maxSelectCount, maxSelectFileSize);
        recyclerView.setAdapter(mediaAdapter);

        mediaAdapter.setOnItemClickListener(new MediaGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Media item, ArrayList<Media> selections) {
                OnSelectLocalResBean resBean = new OnSelectLocalResBean(0);
                // The flag reports whether the tapped item is in the selections passed to the
                // callback; index 0 marks video picks for listeners.
                resBean.setSelected(selections.contains(item));
                resBean.setMedia(item);

                RxBus.get().post(resBean);
            }
        });

        // Results arrive in onData, which replaces videos and refreshes the grid.
        loadData();
    }

    public static VideoFragment newInstance(int index) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateList(ArrayList<Media> list) {
        // An empty list hides the grid without touching the adapter, so it keeps the rows from the
        // last non-empty list.
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mediaAdapter.updateAdapter(list);
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        VideoLoader callbacks = new VideoLoader(getActivity(), this);
        // Id 102 keeps this loader apart from id 100 on the same activity LoaderManager;
        // initLoader reuses an existing loader with the same id rather than starting a fresh one.
        getActivity().getLoaderManager().initLoader(102, null, callbacks);
    }

    public void filterVideos(String name) {
        // A null or empty name, or no videos loaded yet, restores the full list. Example: with
        // "cat.mp4" and "dog.mp4", name "cat" shows one cell.
        if (!TextUtils.isEmpty(name) && videos.size() > 0) {
            ArrayList<Media> filterGifs = new ArrayList<>();
            for (Media video : videos) {
                // The match is a case-sensitive substring test on name.
                if (video.name.contains(name)) {
                    filterGifs.add(video);
                }
            }
            // When nothing matches, the grid is hidden and the adapter keeps its previous rows.
            updateList(filterGifs);
        }else {
            updateList(videos);
        }
    }

    @Override
    public void onData(ArrayList<Folder> folders) {
        // Only the first folder is read, so folders must be non-empty or get(0) throws
        // IndexOutOfBoundsException.
        videos = folders.get(0).getMedias();
        updateList(videos);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the shared video resource layout, which must provide recycler_view and tv_empty for
        // initViews.
        View contentView = inflater.inflate(R.layout.fragment_videoresource, null);
        initViews(contentView);
        return contentView;
    }


    /**
     * A row adapter that keeps no list of its own and reads the fragment's videos field on each
     * call.
     */
    public class VideoAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            // The count is read from the field on each call, because onData can swap videos for another
            // list.
            return videos != null ? videos.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            // Position indexes straight into videos, so the adapter needs a notify call whenever
            // videos is replaced.
            Media media = videos.get(position);
            viewHolder.titleView.setText(media.name);
            // timeView receives the video's size, formatted by sizeFormatter.
            viewHolder.timeView.setText(sizeFormatter.getSizeByUnit(media.size));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the row's root layout params are not resolved against
            // the RecyclerView.
            View contentView = View.inflate(getActivity(), R.layout.item_video_resource, null);
            return new VideoViewHolder(contentView);
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public RoundImageView thumbnail;
            public TextView titleView;
            public TextView timeView;
            public TextView durationView;
            public ImageView selectView;

            public VideoViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_round);
                durationView = itemView.findViewById(R.id.tv_duration);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
                selectView = itemView.findViewById(R.id.iv_select);
            }
        }
    }

}
