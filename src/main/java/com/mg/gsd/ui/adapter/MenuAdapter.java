/*
 * Shows menu entries as rows, each with an icon and a title. setItems uses the given list directly
 * for display and also copies its entries into cachedItems, a list the adapter owns. Rows are
 * recycled through a ViewHolder kept in each view's tag, and setItems does not refresh the list by
 * itself.
 */
package com.mg.gsd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mg.gsd.R;
import com.mg.gsd.ui.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    public Context context;
    /**
     * items is the caller's own list; cachedItems is created up front so setItems can clear and
     * refill it without a null check.
     */
    public List<MenuBean> items,cachedItems=new ArrayList<>();

    public MenuAdapter(Context context) {
        this.context=context;
    }

    public void setItems(List<MenuBean> items) {
        this.items = items;
        cachedItems.clear();
        // The passed list must not be null: addAll throws NullPointerException on null, after
        // items has already been replaced.
        cachedItems.addAll(items);
    }

    @Override
    public int getCount() {
        return null==items?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null==view){
            view=LayoutInflater.from(context).inflate(R.layout.item_menu,null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else
            viewHolder= (ViewHolder) view.getTag();
        // head is used as a drawable resource id, so it must name a real resource for
        // setImageResource to show it.
        viewHolder.HeadIv.setImageResource(items.get(position).head);
        viewHolder.TitleTv.setText(items.get(position).title);
        return view;
    }

    public static class ViewHolder {
        @BindView(R.id.iv_icon)
        public ImageView HeadIv;
        @BindView(R.id.tv_title)
        public TextView TitleTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
