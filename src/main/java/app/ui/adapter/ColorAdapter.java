/*
 * Shows colour swatches from the text_color string array resource, with the selected one checked.
 * getSelectedColor parses the selected entry into a colour int.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mg.gsd.R;
import com.my.mylib.view.ColorButton;

public class ColorAdapter extends BaseAdapter {

    private Context context;
    private String[] colors;
    private int selected = 0;

    public ColorAdapter(Context context) {
        this.context = context;
        // Each entry must be a string that Color.parseColor accepts, such as "#RRGGBB". Any other
        // value throws IllegalArgumentException when parsed.
        colors = context.getResources().getStringArray(R.array.text_color);
    }

    /**
     * Moves the check mark and redraws. The index must lie within the array for getSelectedColor
     * to work.
     */
    public void setSelected(int selected){
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelectedColor() {
        return Color.parseColor(colors[selected]);
    }

    @Override
    public int getCount() {
        return colors == null ? 0 : colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors == null ? "#fff" : colors[position];
    }

    @Override
    public long getItemId(int position) {
        return colors == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView.
        convertView = View.inflate(context, R.layout.color_item, null);
        ColorButton img = (ColorButton) convertView.findViewById(R.id.iv_color);
        img.setChecked(this.selected == position);
        img.setColor(Color.parseColor(colors[position]));
        // The first swatch is always drawn transparent, which overrides the colour set just above.
        if (position == 0) {
            img.setColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
