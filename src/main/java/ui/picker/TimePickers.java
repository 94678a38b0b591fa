/*
 * Builds a minute/second/millisecond picker dialog on top of Dialogs.BaseDialog. It shows three
 * RecyclerView wheels, each driven by a PickerLayoutManager and a PickerAdapter of text labels.
 * setTime or the scrollTo methods set the starting positions, and confirm passes the picked
 * positions to TimePickerListener. Minute and second positions equal their values 0–59. The
 * millisecond position is an index of 50 ms steps, so position 3 means 150 ms.
 */
package ui.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.gsd.R;
import com.mg.gsd.ui.manager.PickerLayoutManager;

import app.ui.adapter.BaseListAdapter;
import app.base.DialogBuilder;

import java.util.ArrayList;

public final class TimePickers {

    public interface TimePickerListener {

        /**
         * All three arguments are wheel positions. millisecond is an index from 0 to 19 and must
         * be multiplied by 50 to get milliseconds.
         */
        void onConfirm (DialogBuilder dialog, int minute, int second, int millisecond);

        default void onCancel (DialogBuilder dialog) {}
    }

    public static final class TimePickerDialog
            extends Dialogs.BaseDialog<TimePickerDialog> {

        private final RecyclerView millisecondList;
        private final RecyclerView minuteList;
        private final RecyclerView secondList;

        private final PickerLayoutManager millisecondLayoutManager;
        private final PickerLayoutManager minuteLayoutManager;
        private final PickerLayoutManager secondLayoutManager;

        private final PickerAdapter minuteAdapter;
        private final PickerAdapter secondAdapter;
        private final PickerAdapter millisecondAdapter;

        private long timeSeconds;
        private long timeMillis;

        @Nullable
        private TimePickerListener listener;

        public TimePickerDialog (Context context) {
            super(context);

            // The content layout must be added before the wheel lists are looked up, because they
            // live in dialog_time.
            setContentLayoutRes(R.layout.dialog_time);
            setTitle("");

            millisecondList = (RecyclerView) findViewById(R.id.rv_time_millisecond);
            minuteList = (RecyclerView) findViewById(R.id.rv_time_minute);
            secondList = (RecyclerView) findViewById(R.id.rv_time_second);

            minuteAdapter = new PickerAdapter(context);
            secondAdapter = new PickerAdapter(context);
            millisecondAdapter = new PickerAdapter(context);

            // Labels: minutes and seconds run "00" to "59"; milliseconds run "0", "50" … "950",
            // which is 20 steps.
            ArrayList<String> millisecondItems = new ArrayList<>(20);
            ArrayList<String> minuteItems = new ArrayList<>(60);
            ArrayList<String> secondItems = new ArrayList<>(60);

            for (int i = 0; i <= 59; i++) {
                // Zero-padded below 10, so i = 7 gives "07" and i = 12 gives "12".
                minuteItems.add("" + (i < 10 ? "0" : "") + i + "");
            }

            for (int i = 0; i <= 59; i++) {
                secondItems.add("" + (i < 10 ? "0" : "") + i + "");
            }

            for (int i = 0; i <= 19; i++) {
                millisecondItems.add((i*50) + "");
            }

            millisecondAdapter.setItems(millisecondItems);
            minuteAdapter.setItems(minuteItems);
            secondAdapter.setItems(secondItems);

            millisecondLayoutManager = new PickerLayoutManager.Builder(context)
                    .build();

            minuteLayoutManager = new PickerLayoutManager.Builder(context)
                    .build();

            secondLayoutManager = new PickerLayoutManager.Builder(context)
                    .build();

            millisecondList.setLayoutManager(millisecondLayoutManager);
            minuteList.setLayoutManager(minuteLayoutManager);
            secondList.setLayoutManager(secondLayoutManager);

            millisecondList.setAdapter(millisecondAdapter);
            minuteList.setAdapter(minuteAdapter);
            secondList.setAdapter(secondAdapter);
        }

        /**
         * Only hides the wheel; confirm still reports its picked position.
         */
        public TimePickerDialog hideSeconds () {
            secondList.setVisibility(View.GONE);
            return this;
        }

        public TimePickerDialog setListener (TimePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public TimePickerDialog scrollToMillisecond (int millisecond) {
            // Integer division rounds down to a step: 149 gives 2 (100 ms) and 1000 gives 20,
            // which is clamped to 19. Any negative input ends at index 0.
            int index = millisecond / 50;

            if (index < 0 || millisecond == 20) {
                index = 0;
            } else if (index > millisecondAdapter.size() - 1) {
                index = millisecondAdapter.size() - 1;
            }

            millisecondList.scrollToPosition(index);
            return this;
        }

        public TimePickerDialog scrollToMillisecondText (String millisecond) {
            // Integer.parseInt throws NumberFormatException on text that is not a plain integer;
            // "150" gives step 3.
            return scrollToMillisecond(Integer.parseInt(millisecond));
        }

        public TimePickerDialog scrollToMinute (int minute) {
            // Labels 0–59 sit at their own positions, so the value is the index; 75 is clamped to
            // 59 and -3 to 0.
            int index = minute;

            if (minute < 0) {
                index = 0;
            } else if (minute > minuteAdapter.size() - 1) {
                index = minuteAdapter.size() - 1;
            }

            minuteList.scrollToPosition(index);
            return this;
        }

        public TimePickerDialog scrollToMinuteText (String minute) {
            return scrollToMinute(Integer.parseInt(minute));
        }

        public TimePickerDialog scrollToSecond (int second) {
            // Same mapping and clamping as for minutes.
            int index = second;

            if (second < 0) {
                index = 0;
            } else if (second > secondAdapter.size() - 1) {
                index = secondAdapter.size() - 1;
            }

            secondList.scrollToPosition(index);
            return this;
        }

        public TimePickerDialog scrollToSecondText (String second) {
            return scrollToSecond(Integer.parseInt(second));
        }

        /**
         * For 125350 ms: ms = 350 (step 7), second = 125, s = 5, m = 2. Whole hours are dropped by
         * minute % 60, so 3725000 ms (62 min 5 s) shows 02:05.
         */
        public TimePickerDialog setTime (long millis) {
            int ms = (int) (millis % 1000);
            int second = (int) (millis / 1000);

            int s = (second % 60);

            int minute = second / 60;
            int m = (minute % 60);

            scrollToMinute(m);
            scrollToSecond(s);
            scrollToMillisecond(ms);

            return this;
        }

        @Override
        public void onClick (View v) {
            int id = v.getId();

            if (id == R.id.tv_ui_confirm) {
                // The dialog is dismissed first (unless dismissal was turned off), so the listener
                // runs after it has closed.
                dismissIfNeeded();

                TimePickerListener listener = this.listener;
                if (listener == null) {
                    return;
                }

                // getPickedPosition gives indexes, which equal the values for minute and second;
                // the millisecond index still needs ×50.
                listener.onConfirm(getDialog(),
                        minuteLayoutManager.getPickedPosition(), secondLayoutManager.getPickedPosition(), millisecondLayoutManager.getPickedPosition());
                return;

            } else if (id == R.id.tv_ui_cancel) {
                dismissIfNeeded();

                TimePickerListener listener = this.listener;
                if (listener == null) {
                    return;
                }

                listener.onCancel(getDialog());
                return;
            }
        }
    }

    /**
     * Holds the label strings for one wheel; the private constructor means only TimePickerDialog
     * creates it.
     */
    public static final class PickerAdapter
            extends BaseListAdapter<String> {

        private PickerAdapter (Context context) {
            super(context);
        }

        @NonNull
        @Override
        public PickerViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored, so every row uses picker_item.
            return new PickerViewHolder();
        }

        public final class PickerViewHolder
                extends AppViewHolder {

            private final TextView nameView;

            public PickerViewHolder () {
                super(R.layout.picker_item);

                nameView = (TextView) findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView (int position) {
                // Shows the label string stored at this position.
                nameView.setText(getItemAt(position));
            }
        }
    }
}
