/*
 * Feeds a list of icons, optionally with names, from two parallel arrays set after construction.
 * The row count follows the icon array. Names, when present, are read at the same index, so the
 * names array must be at least as long as the icons array. Rows use an icon-only layout when no
 * names are set, and an icon-and-name layout otherwise.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.gsd.R;

/**
 * 功能图标列表适配器
 * 接收功能名称、功能图片数组，适配显示
 */
public class PowerAdapter extends BaseAdapter {

    public Context context;
    public String[] names; //功能列表名
    public int[] icons; //功能列表图片

    public PowerAdapter(Context context) {
        this.context = context;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        // With no icons the adapter is empty, even if names were set.
        if (icons == null) {
            return 0;
        }
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon's drawable resource id, boxed as an Integer.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PowerViewHolder viewHolder;
        if (view == null) {
            viewHolder = new PowerViewHolder();
            // The layout is chosen only when a view is first created. A recycled view keeps the
            // layout and holder it was built with, even if the names array is set or cleared
            // later.
            if (names == null || names.length < 1) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_power2, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_power, null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.m_name_tv);
            }
            viewHolder.picView = (ImageView) view.findViewById(R.id.m_pic_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PowerViewHolder) view.getTag();
        }
        viewHolder.picView.setImageResource(icons[position]);
        // nameView stays null for the icon-only layout, which is how rows without names skip the
        // text.
        if (viewHolder.nameView != null) {
            viewHolder.nameView.setText(names[position]);
        }

        return view;
    }

    public static class PowerViewHolder {
        public ImageView picView;
        public TextView nameView;
    }
}
