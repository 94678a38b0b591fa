/*
 * Shows a searchable list of WorksFileBean entries, each with a type icon, a time and detail line,
 * and a selected or unselected mark. Two lists are kept: allFiles, the full set captured on the
 * first setFiles call, and filteredFiles, the adapter's own list of what is shown. getFilter
 * matches item names against a keyword in performFiltering, which Android runs off the UI thread.
 * publishResults then copies the matches into filteredFiles and refreshes the list; an empty
 * keyword restores the full set.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.gsd.R;

import app.files.FileTypes;

import java.util.ArrayList;
import java.util.List;

public class ImportFileAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Owned by the adapter, so clearing it never empties the caller's list held in allFiles.
     */
    private List<WorksFileBean> filteredFiles = new ArrayList<>();
    private List<WorksFileBean> allFiles;

    public ImportFileAdapter(Context context) {
        this.context = context;
    }

    public void setFiles(List<WorksFileBean> files) {
        // allFiles is captured only while nothing is shown yet, normally on the first call. Later
        // calls change what is shown but keep the original full set for future searches.
        if (filteredFiles.size() < 1) {
            allFiles = files;
        }
        // No notifyDataSetChanged is called here, so a caller of setFiles must refresh the list
        // itself.
        filteredFiles.clear();
        filteredFiles.addAll(files);
    }

    @Override
    public int getCount() {
        return filteredFiles == null ? 10 : filteredFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_import_file, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.import_file_title_tv);
            viewHolder.timeView = convertView.findViewById(R.id.import_file_time_tv);
            viewHolder.icon = convertView.findViewById(R.id.import_file_iv);
            viewHolder.selectIcon = convertView.findViewById(R.id.import_file_select_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorksFileBean bean = filteredFiles.get(position);
        viewHolder.icon.setImageResource(FileTypes.getIconRes(bean.getType()));
        // Time and detail share one line, separated by a run of spaces.
        viewHolder.timeView.setText(bean.getTime() + "      " + bean.getDetail());
        viewHolder.titleView.setText(bean.getTitle());
        // Selection is read from the bean on each bind, so a change to a bean's flag appears only
        // after the list is redrawn.
        if (bean.isSelected()) {
            viewHolder.selectIcon.setImageResource(R.mipmap.icon_select);
        } else {
            viewHolder.selectIcon.setImageResource(R.mipmap.icon_unselect);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A new FilterResults has no values yet, so every run first copies the full data
                // before matching.
                List<WorksFileBean> source = new ArrayList<>();
                if (results.values == null) {
                    source.addAll(allFiles);//重新初始化为全部数据，再进行筛选
                }
                // A null or empty keyword skips matching and yields the full set.
                if (constraint != null && constraint.length() != 0) {
                    String keyword = constraint.toString();
                    int count = source.size();
                    ArrayList<WorksFileBean> newValues = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        WorksFileBean value = source.get(i);
                        String name = value.getName();
                        // Matching is a case-sensitive substring test: keyword "rec" matches "my
                        // record" but not "Record 1". Each matching item is added once, because
                        // the inner loop stops at the first matching part.
                        if (!name.contains(keyword)) {//名称不直接包含关键字时，按空格拆分后逐段匹配
                            String[] parts = name.split(" ");
                            for (String part : parts
                            ) {
                                if (part.contains(keyword)) {//这个是对名称而言,筛选
                                    newValues.add(value);
                                    break;
                                }
                            }

                        } else {
                            newValues.add(value);
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                } else {
                    // The full list itself is passed on, not a copy; publishResults copies its
                    // items into filteredFiles.
                    results.values = allFiles;
                    results.count = allFiles.size();
                }


                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. filteredFiles is cleared and refilled from the result
                // before the view is told to change.
                if (results.values == null) return;
                filteredFiles.clear();
                List shown = (List) results.values;
                if (shown == null) return;
                filteredFiles.addAll(shown);
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // With a keyword and no matches, the list is redrawn empty. With no keyword
                    // and zero items, the full set is passed back through setFiles.
                    if (constraint != null && constraint.length() != 0) {//有关键字但没有筛选结果
                        notifyDataSetChanged();
                    } else {
                        setFiles(allFiles);
                    }

                }
            }
        };
        return filter;
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public ImageView icon;
        public ImageView selectIcon;
    }
}
