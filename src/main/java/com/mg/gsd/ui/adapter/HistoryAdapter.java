/*
 * Supplies a list view with collection records, one row per record showing its time and its
 * content after a fixed label. Each row is inflated once and then recycled, with its ViewHolder
 * kept in the view's tag. setItems only swaps the list reference and does not call
 * notifyDataSetChanged, so callers refresh the list themselves.
 */
package com.mg.gsd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mg.gsd.R;

import app.db.CollectRecord;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    public Context context;
    public List<CollectRecord> items;

    public HistoryAdapter(Context context) {
        this.context=context;
    }

    public void setItems(List<CollectRecord> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is ever
        // called.
        return null==items?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever records are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and bound; a recycled row reuses the holder in its tag and
        // skips the view lookups.
        if (null==view){
            view=LayoutInflater.from(context).inflate(R.layout.adapter_history,null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else
            viewHolder= (ViewHolder) view.getTag();
        viewHolder.mTimeTv.setText(items.get(position).time);
        // Both text views are reset on every call, because a recycled row still shows the previous
        // record's text.
        viewHolder.mContentTv.setText("收集内容：" + items.get(position).content);
        return view;
    }

    public static class ViewHolder {
        @BindView(R.id.m_time_tv)
        public TextView mTimeTv;
        @BindView(R.id.m_content_tv)
        public TextView mContentTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
