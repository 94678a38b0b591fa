/*
 * Shows a single-choice list in one of two modes. Mode 1 reads FormatInfo entries and shows each
 * format with its tip. Any other mode reads plain names and hides the tip. Selection is kept in
 * checkedStates by position, and each tap updates it and reports the new state to the
 * SelectionCallback. The setters do not redraw, so new data appears after a tap or after the
 * caller calls notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.my.mylib.bizinterface.model.FormatInfo;

import d.t.a.callback.SelectionCallback;

import java.util.HashMap;
import java.util.List;

public class FormatAdapter extends BaseAdapter {
    public Context context;
    public SelectionCallback listener;
    public List<FormatInfo> formats;
    public List<String> names;
    /**
     * 1 selects formats. Any other value, including the default 0, selects names.
     */
    public int mode;
    /**
     * At most one position maps to true. A row tapped off keeps an entry mapped to false.
     */
    public HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    public FormatAdapter(Context context) {
        this.context = context;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setFormats(List<FormatInfo> formats) {
        this.formats = formats;
    }

    public void setListener(SelectionCallback listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        if(mode == 1) {
            return formats == null ? 0 : formats.size();
        }else{
            return names == null ? 0 : names.size();
        }
    }


    @Override
    public Object getItem(int position) {
        return formats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        FormatViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.adapter_choice_format, null);

            holder = new FormatViewHolder();
            holder.checkIcon = (ImageView)view.findViewById(R.id.m_choice_iv);
            holder.tipText = (TextView) view.findViewById(R.id.m_tip_tv);
            holder.formatText = (TextView) view.findViewById(R.id.m_format_tv);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.root);

            view.setTag(holder);
        } else {
            holder = (FormatViewHolder) view.getTag();
        }

        if(mode==1) {
            holder.formatText.setText(formats.get(position).format);
            holder.tipText.setText(formats.get(position).tip);
            holder.tipText.setVisibility(View.VISIBLE);
        }else{
            holder.formatText.setText(names.get(position));
            holder.tipText.setVisibility(View.GONE);
        }
        // A missing key and false both draw the unselected icon. Only true draws the selected one.
        if (checkedStates.get(position) == null) {
            holder.checkIcon.setImageResource(R.mipmap.icon_unselect);
        } else {
            if (checkedStates.get(position)) {
                holder.checkIcon.setImageResource(R.mipmap.icon_select);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.icon_unselect);
            }
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap has three outcomes. No entry: clear all and select this row. True: set it
                // false, leaving nothing selected. False: clear all and select again. For example,
                // tap row 2 gives {2:true}, tap row 0 gives {0:true}, and tapping row 0 again
                // gives {0:false}. The listener is called with no null check, so it must be set
                // before any tap.
                if (checkedStates.get(position) == null) {
                    checkedStates.clear();
                    checkedStates.put(position, true);
                    listener.onSelected(position, true);
                } else if (checkedStates.get(position) == true) {
                    checkedStates.put(position, false);
                    listener.onSelected(position, false);
                } else {
                    checkedStates.clear();
                    checkedStates.put(position, true);
                    listener.onSelected(position, true);
                }

                // Redraws every row, so the previously selected row loses its icon.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    // View holder.
    public static class FormatViewHolder {
        public LinearLayout itemLayout;
        public ImageView checkIcon;
        public TextView tipText;
        public TextView formatText;
    }

}
