/*
 * Builder fills a vertical LinearLayout with one TextView per LyricLine and makes it the popup's
 * content. Each row's click reads selectListener only when tapped, so the listener can be set
 * before or after setItems; show opens the popup below the anchor.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ui.view.popup.BasePopup;
import app.media.playlist.LyricLine;

import java.util.List;

/**
 * Popup list of fade lengths under an anchor: each row shows a line's text; a tap hands that line
 * to the listener and closes the popup.
 */
public final class FadePopup {

    public interface SelectListener<T> {
        void onSelected(BasePopup popup, int position, T item);
    }

    public static final class Builder extends BasePopup.BaseBuilder<Builder> {

        private final LinearLayout listView;
        private SelectListener<LyricLine> selectListener;

        public Builder(Context context) {
            super(context);
            listView = new LinearLayout(context);
            listView.setOrientation(LinearLayout.VERTICAL);
            listView.setBackgroundColor(Color.WHITE);
            setContentView(listView);
        }

        /**
         * Removes earlier rows first, so calling it again replaces the list; null leaves it empty.
         */
        public Builder setItems(List<LyricLine> items) {
            listView.removeAllViews();
            if (items == null) {
                return this;
            }
            // 10 dp in pixels: at density 2.0 each row gets 20 px vertical and 40 px horizontal
            // padding.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final LyricLine line = items.get(i);
                TextView row = new TextView(getContext());
                row.setText(line.text);
                row.setTextColor(Color.DKGRAY);
                row.setGravity(Gravity.CENTER);
                row.setPadding(padding * 2, padding, padding * 2, padding);
                row.setOnClickListener(v -> {
                    // Dismisses first, so the popup is already closed when the listener runs.
                    dismiss();
                    if (selectListener != null) {
                        // position and line are fixed per row when it is built, so they match the
                        // list as it was passed, even if that list changes later.
                        selectListener.onSelected(getPopup(), position, line);
                    }
                });
                listView.addView(row);
            }
            return this;
        }

        public Builder onShow(BasePopup.OnShowListener listener) {
            return setOnShowListener(listener);
        }

        public Builder onDismiss(BasePopup.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        public Builder setSelectListener(SelectListener<LyricLine> listener) {
            selectListener = listener;
            return this;
        }

        public void show(View anchor) {
            showAsDropDown(anchor);
        }
    }
}
