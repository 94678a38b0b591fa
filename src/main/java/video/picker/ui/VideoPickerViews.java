/*
 * Builds a popup that lists video Media items in a RecyclerView and reports which one the user
 * taps. VideoPopupBuilder creates the list and its VideoAdapter in its constructor and takes data
 * through setItems or setItemsArray. On a tap it optionally dismisses, rebinds the rows and passes
 * the position and item to an OnItemSelectedListener. showAbove measures the list's content height
 * and shifts the popup upward so it sits over an anchor view.
 */
package video.picker.ui;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.MediaUtil;
import app.base.AppAdapter;
import app.base.ui.view.popup.BasePopup;
import app.util2.FileUtils;
import app.files.ImageLoader;
import app.ui.adapter.BaseListAdapter;
import app.util.CommonHelper;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.R;

import java.util.Arrays;
import java.util.List;

public final class VideoPickerViews {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(BasePopup popupBuilder, int position, T item);
    }

    /**
     * 弹窗控件列表适配器
     */
    public static final class VideoAdapter
            extends BaseListAdapter<Media> {

        private VideoAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder();
        }

        /**
         * 刷新某一项的选择状态
         */
        public void refresh(int index) {
            // The index is not used: when items exist, every row is rebound; with null items
            // nothing happens.
            if (getItems() == null) return;
            notifyDataSetChanged();
        }


        /**
         * ViewHolder
         */
        public final class VideoHolder extends AppViewHolder {

            private final ImageView albumImage;
            private final TextView titleView;
            private final TextView artistView;
            private final TextView durationView;

            public VideoHolder() {
                super(R.layout.item_video_select);
                albumImage = (ImageView) findViewById(R.id.img_album);
                titleView = (TextView) findViewById(R.id.tv_title);
                artistView = (TextView) findViewById(R.id.tv_artist);
                durationView = (TextView) findViewById(R.id.tv_duration);
            }

            @Override
            public void onBindView(int adapterPosition) {
                final Media media = getItemAt(adapterPosition);
                ImageLoader.load(Uri.parse(CommonHelper.newBuilderFromString("file://")
                        .append(media.path).toString()), albumImage, R.mipmap.video);
                titleView.setText(media.name);

                // Duration and size are computed from the path each time a row binds. The artist
                // view is filled with the formatted file size.
                durationView.setText(MediaUtil.formatMinutesSeconds(MediaUtil.getAudioDuration(media.path)));
                artistView.setText(FileUtils.getFormattedFileSize(media.path));
            }
        }
    }

    /**
     * 列表选择弹窗
     *
     */
    public static final class VideoPopupBuilder
            extends BasePopup.BaseBuilder<VideoPopupBuilder>
            implements AppAdapter.OnItemClickListener {

        private final VideoAdapter adapter;

        private OnItemSelectedListener itemListener;

        /**
         * True by default, so a tap closes the popup unless setDismissOnSelect(false) is called.
         */
        private boolean dismissOnSelect = true;

        public VideoPopupBuilder(Context context) {
            super(context);
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            recyclerView.setBackgroundColor(getColor(R.color.baseBg));
            setContentView(recyclerView);
            adapter = new VideoAdapter(getContext());
            adapter.setOnItemClickListener(VideoPopupBuilder.this);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View view, int adapterPosition) {
            // Dismissal comes first, so the popup closes even when no listener is set. The refresh
            // and the callback run only when a listener exists.
            if (dismissOnSelect) {
                dismiss();
            }
            if (itemListener == null) {
                return;
            }
            adapter.refresh(adapterPosition);
            itemListener.onItemSelected(getPopup(), adapterPosition, adapter.getItemAt(adapterPosition));
        }

        private int measureContentHeight(Context context, VideoPopupBuilder builder) {
            int maxContentHeight = 0;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            // A fixed popup height above 0 is used directly. Otherwise the content is measured at
            // a width chosen from the popup width, with an UNSPECIFIED height, so the full list
            // height comes back.
            if (builder.getPopup().getHeight() > 0) {
                maxContentHeight = builder.getPopup().getHeight();
            } else {
                // A width not matched below, such as 0 or another negative value, keeps spec 0,
                // which means UNSPECIFIED with size 0.
                int specWidth = 0;
                int popupWidth = builder.getPopup().getWidth();
                if (popupWidth > 0) {
                    specWidth = View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY);
                }
                //宽度
                if (popupWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                    specWidth = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
                }
                //宽度
                if (popupWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // WRAP_CONTENT is replaced by half the screen width, and that width is written
                    // back to the builder: on a 1080-pixel screen the popup becomes 540 wide.
                    int width = screenWidth / 2;
                    builder.setWidth(width);
                    specWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                }

                builder.getContentView().measure(specWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                maxContentHeight = builder.getContentView().getMeasuredHeight();
            }
            return maxContentHeight;
        }

        /**
         * 控件的高度
         * {@link View#getHeight()}
         */
        private int getViewHeight(View view) {
            // Equals the laid-out height, which is 0 before the view has been laid out.
            return view.getBottom() - view.getTop();
        }

        public VideoPopupBuilder setDismissOnSelect(boolean dismiss) {
            dismissOnSelect = dismiss;
            return this;
        }

        @Override
        public VideoPopupBuilder setGravity(int gravity) {
            // Centered gravities also get the scale animation; the gravity itself is always passed
            // on to the base builder.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                //设置动画
                setAnimationStyle(R.style.ScaleAnimStyle);
            }
            return super.setGravity(gravity);
        }

        public VideoPopupBuilder setItems(List data) {
            adapter.setItems(data);
            return this;
        }

        public VideoPopupBuilder setItemsArray(Media... data) {
            // Arrays.asList wraps the varargs array in a fixed-size list.
            setItems(Arrays.asList(data));
            return this;
        }

        public VideoPopupBuilder setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.itemListener = listener;
            return this;
        }

        /**
         * 将窗口显示在指定的view上方
         */
        public void showAbove(Context context, View view) {
            int contentHeight = 0;

            int viewHeight = view != null ? getViewHeight(view) : 0;

            contentHeight += measureContentHeight(context, VideoPopupBuilder.this);

            // showAsDropDown places the popup below the anchor. Shifting it up by the anchor
            // height plus the content height puts the popup's bottom at the anchor's top. Example:
            // an anchor 100 high and content 600 high give a yOffset of -700.
            int yOffset = -(viewHeight + contentHeight);

            getPopup().showAsDropDown(view, 0, yOffset);
        }

    }
}
