/*
 * Shows a grid or list of images loaded with Glide from string paths. Each image has a close icon
 * that reports its position through an IndexCallback. The adapter never removes a path itself;
 * what happens on close is up to the callback owner, who also has to set new paths and refresh the
 * view. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.mg.gsd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mg.gsd.R;

import d.t.a.callback.IndexCallback;

import java.util.List;

public class PicAdapter extends BaseAdapter {
    public Context context;
    public List<String> paths;
    public IndexCallback callback;

    public PicAdapter(Context context) {
        this.context=context;
    }

    public void setCallback(IndexCallback callback) {
        this.callback = callback;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // A null path list counts as empty, so the adapter can be attached before setPaths.
        return null==paths?0:paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null==view){
            view=LayoutInflater.from(context).inflate(R.layout.adapter_pic,null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else
            viewHolder= (ViewHolder) view.getTag();
        // Visibility is set on every bind so that a recycled row always shows its close icon.
        viewHolder.mCloseIv.setVisibility(View.VISIBLE);
        // Glide loads the path as a bitmap into the reused image view, so the new request takes
        // the place of the row's earlier image.
        Glide.with(context).asBitmap().load(paths.get(position)).into(viewHolder.mPicIv);
        // The listener is replaced on each bind so a recycled row reports its current position and
        // not the one it was first created for.
        viewHolder.mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCallback must have been called before any close tap, or this call throws
                // NullPointerException.
                callback.onIndexChanged(position);
            }
        });
        return view;
    }

    public static class ViewHolder {
        @BindView(R.id.m_pic_iv)
        public ImageView mPicIv;
        @BindView(R.id.m_close_iv)
        public ImageView mCloseIv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
