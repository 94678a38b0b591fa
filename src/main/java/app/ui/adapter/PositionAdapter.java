/*
 * Lists five fixed position labels and keeps exactly one selected. The selected label is drawn
 * white on a blue circle, the others black on a gray background. Tapping a label makes it the
 * selection and redraws the list, and getSelectedIndex reports its index into the label array.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.gsd.R;

public class PositionAdapter extends BaseAdapter {

    private Context context;
    private String[] names = new String[] {"左上", "左下", "中间", "右上", "右下"};
    /**
     * Starts on index 2, the third label, until something is tapped.
     */
    private int selectedIndex = 2;

    public PositionAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PositionViewHolder viewHolder;
        if (view == null) {
            viewHolder = new PositionViewHolder();
            view = View.inflate(context, R.layout.position_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PositionViewHolder) view.getTag();
        }
        viewHolder.nameView.setText(names[position]);
        if (selectedIndex == position) {
            viewHolder.nameView.setBackgroundResource(R.drawable.blue_circle_bg);
            viewHolder.nameView.setTextColor(Color.WHITE);
        } else {
            viewHolder.nameView.setBackgroundResource(R.drawable.gray_round_bg_4);
            viewHolder.nameView.setTextColor(Color.BLACK);
        }
        // The listener captures this row's position and is replaced on each bind, so a recycled
        // view selects the label it currently shows. The redraw turns the previous selection back
        // to gray.
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });

        return view;
    }
    public class PositionViewHolder {
        public TextView nameView;
    }
}
