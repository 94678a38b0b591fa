/*
 * Lists titled rows that can expand into a detail panel, filled from the collection record at the
 * same index. In mode 1 each row shows only its title and cannot expand. Otherwise tapping a
 * header flips that row in expandedStates, where at most one row is open, and then redraws the
 * list. The look button in an open panel starts a screen chosen by the record's category. titles
 * sets the row count, and details must hold a record for every position that gets expanded.
 */
package com.mg.gsd.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mg.gsd.R;
import com.mg.gsd.ui.bill.BillsActivity;
import com.mg.gsd.ui.home.HomeActivity;
import com.mg.gsd.ui.main.personal.HistoryActivity;
import com.mg.gsd.ui.main.usercenter.UserInfoActivity;

import app.db.CollectRecord;

import java.util.HashMap;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {

    public Context context;
    public String[] titles;
    public List<CollectRecord> details;
    public int mode;//为1时只显示标题，不可展开
    public HashMap<Integer, Boolean> expandedStates = new HashMap<>();//记录展开的item

    public PersonalAdapter(Context context) {
        this.context = context;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setDetails(List<CollectRecord> details) {
        this.details = details;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // Row count comes from titles only; details is never checked for length here.
        return null == titles ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_personal, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        viewHolder.mNameTv.setText(titles[position]);
        // With mode 1 the detail panel stays hidden and no header listener is set, so the rows
        // never expand.
        if (mode == 1)
            viewHolder.layout.setVisibility(View.GONE);
        else {
            // A missing key counts as collapsed, so an empty map shows every row closed.
            if (expandedStates.get(position) != null && expandedStates.get(position)) {
                viewHolder.layout.setVisibility(View.VISIBLE);
                viewHolder.mArrowIv.setImageResource(R.mipmap.icon_arrow_down_gray);
                viewHolder.mObjectiveTv.setText(details.get(position).purpose);
                viewHolder.mSceneTv.setText(details.get(position).scene);
                // Rows in the peiyin and consume categories hide the collection count; every other
                // category shows it.
                if (details.get(position).category.equals("peiyin")||details.get(position).category.equals("consume"))
                    viewHolder.mCollectNumTv.setVisibility(View.GONE);
                else {
                    viewHolder.mCollectNumTv.setVisibility(View.VISIBLE);
                    viewHolder.mCollectNumTv.setText(details.get(position).collection);
                }
                // The listener is set again on each bind because the row may be recycled, and it
                // must act on this position's record.
                viewHolder.mLookTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        if (details.get(position).category.equals("userinfo_phone") || details.get(position).category.equals("userinfo_third"))
                            intent.setClass(context, UserInfoActivity.class);
                        else if (details.get(position).category.equals("peiyin")){
                            intent.setClass(context, HomeActivity.class);
                            intent.putExtra("index",0);
                            context.startActivity(intent);
                            return;
                        }
                        else if (details.get(position).category.equals("consume"))
                            intent.setClass(context, BillsActivity.class);
                        else if (details.get(position).category.equals("history"))
                            intent.setClass(context, HistoryActivity.class).putExtra("key", details.get(position).key);
                        else
                            return;
                        context.startActivity(intent);
                    }
                });
            } else {
                // The arrow is reset as well, so a recycled row that was expanded before does not
                // keep a down arrow.
                viewHolder.layout.setVisibility(View.GONE);
                viewHolder.mArrowIv.setImageResource(R.mipmap.icon_arrow_right_gray);
            }
            viewHolder.mInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an open row only marks it closed. Tapping a closed row clears every
                    // entry first, so opening one row closes any other. For example, with
                    // {0:true}, tapping row 2 gives {2:true}, and tapping row 2 again gives
                    // {2:false}.
                    if (expandedStates.get(position) != null && expandedStates.get(position))
                        expandedStates.put(position, false);
                    else {
                        expandedStates.clear();
                        expandedStates.put(position, true);
                    }
                    // Redraws every row, so each one reads its state from the updated map.
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    public static class ViewHolder {
        @BindView(R.id.m_name_tv)
        public TextView mNameTv;
        @BindView(R.id.m_arrow_iv)
        public ImageView mArrowIv;
        @BindView(R.id.m_info_ll)
        public LinearLayout mInfoLl;
        @BindView(R.id.layout)
        public LinearLayout layout;
        @BindView(R.id.m_objective_tv)
        public TextView mObjectiveTv;
        @BindView(R.id.m_scene_tv)
        public TextView mSceneTv;
        @BindView(R.id.m_collect_num_tv)
        public TextView mCollectNumTv;
        @BindView(R.id.m_look_tv)
        public TextView mLookTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
