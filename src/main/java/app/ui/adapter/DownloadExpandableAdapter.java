/*
 * Backs an expandable list where each DownPage group holds a list of tracks. children.get(i) must
 * be the list for group i, so groups and children must line up index by index. The single pair
 * (selectedGroup, selectedChild) decides which child shows the pause cover and the select icon.
 * Every other child shows the play cover and the unselect icon. Each group header shows the
 * DownPage's name and its own count.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.gsd.R;
import com.mg.gsd.ui.bean.DownPage;
import com.my.mylib.player.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;

public class DownloadExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private ArrayList<DownPage> groups;       // 组列表
    private ArrayList<List<Mp3Info>> children;    // 子项列表
    /**
     * Created once from the context and used for group headers. Child rows inflate through
     * View.inflate instead.
     */
    private final LayoutInflater inflater;


    private MusicSelectAdapter.OnItemSelectListener listener;

    /**
     * Replaced with the current group's children on every getChildView, so between calls it holds
     * whichever group was bound last.
     */
    private List<Mp3Info> items = new ArrayList<>();
    private ArrayList<Mp3Info> selectedItems = new ArrayList<Mp3Info>();

    /**
     * -1 means no child is selected for playback.
     */
    private int selectedGroup = -1;        // 播放选择Group
    private int selectedChild = -1;        // 播放选择Child
    private int lastGroup = -1;
    private int lastChild = -1;

    public DownloadExpandableAdapter(Context context, ArrayList<DownPage> groups, ArrayList<List<Mp3Info>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<Mp3Info> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Sets both indexes together and redraws. Passing -1 makes no child match, so every child
     * shows the play cover and the unselect icon.
     */
    public void setSelected(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
        notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Takes this group's list first, because the child index below is relative to it.
        items = children.get(groupPosition);
        final DownloadChildViewHolder holder;
        if (convertView == null) {
            holder = new DownloadChildViewHolder();
            convertView = View.inflate(context, R.layout.down_child_item, null);
            holder.albumImage = (ImageView) convertView.findViewById(R.id.img_album);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_crate_time);
            holder.selectLayout = (LinearLayout)convertView.findViewById(R.id.select_layout) ;
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_img) ;
            convertView.setTag(holder);

        } else {
            holder = (DownloadChildViewHolder) convertView.getTag();
        }

        // Both indexes must match. For example, selection (1,0) highlights child 0 of group 1
        // only, not child 0 of group 0.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            holder.albumImage.setImageResource(R.mipmap.cover_pause);

        } else {
            holder.albumImage.setImageResource(R.mipmap.cover_play);
        }

        holder.titleText.setText(items.get(childPosition).getName());
        holder.timeText.setText(items.get(childPosition).getCreateTime());

        // The selected child shows the select icon and every other child the unselect icon.
        // lastGroup and lastChild record the pair last drawn as selected.
        if (selectedGroup != -1 && selectedChild != -1) {
            if (selectedGroup == groupPosition && selectedChild == childPosition) {
                holder.selectImage.setImageResource(R.mipmap.icon_select);
                lastGroup = selectedGroup;
                lastChild = selectedChild;
            }else{
                holder.selectImage.setImageResource(R.mipmap.icon_unselect);
            }
        } else {
            holder.selectImage.setImageResource(R.mipmap.icon_unselect);
        }

        holder.titleText.setTag(childPosition);
        return convertView;
    }

    /**
     * 下载界面部分（Child）
     */
    public class DownloadChildViewHolder {
        public ImageView albumImage;
        public TextView titleText, timeText;
        public LinearLayout selectLayout;
        public ImageView selectImage;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and false applies its layout params without attaching the
            // view, which the list does itself.
            convertView = inflater.inflate(R.layout.expand_item_group, parent, false);
        }
        TextView groupName = convertView.findViewById(R.id.tv_group);
        groupName.setText(groups.get(groupPosition).getGroupName());
        TextView totalCount = convertView.findViewById(R.id.group_total_count);
        // Shows the DownPage's own count, not the size of that group's children list.
        totalCount.setText(String.valueOf(groups.get(groupPosition).getGroupCount()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets a child click reach the list's child click listener.
        return true;
    }
}
