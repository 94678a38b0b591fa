/*
 * Builds list rows for an ordered set of audio pieces to be merged. Each Mp3Info is shown either
 * as a music track or as a silent delay whose length is edited with a seek bar. The host supplies
 * the list with setItems and a MergeActionListener with setListener. getView binds each row and
 * forwards button taps as a position plus an action code. Delay edits are written straight back
 * into the shared Mp3Info objects, so the host reads the chosen lengths from the same list it
 * passed in.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mg.gsd.R;
import com.my.mylib.player.bean.Mp3Info;

import app.util.CommonHelper;
import app.util2.MediaUtil;

import java.util.List;

public class AudioMergeAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; setItems does not call notifyDataSetChanged, so the caller
     * must refresh the list after replacing it.
     */
    public List<Mp3Info> items;
    /**
     * Called without a null check from every row button, so it must be set before any row can be
     * tapped.
     */
    public MergeActionListener listener;
    public Context context;

    public AudioMergeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Mp3Info> items) {
        this.items = items;
    }

    public void setListener(MergeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list asks for no positions until setItems has been
        // called.
        return items == null ? 0 : items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge, null);
            holder = new ViewHolder();
            holder.musicLayout = convertView.findViewById(R.id.m_music_ll);
            holder.headImage = convertView.findViewById(R.id.m_head_iv);
            holder.titleView = convertView.findViewById(R.id.m_title_tv);
            holder.anchorView = convertView.findViewById(R.id.m_anchor_tv);
            holder.musicView = convertView.findViewById(R.id.m_music_tv);
            holder.upMusicImage = convertView.findViewById(R.id.m_up_music_iv);
            holder.downMusicImage = convertView.findViewById(R.id.m_down_music_iv);
            holder.closeMusicImage = convertView.findViewById(R.id.m_close_music_iv);
            holder.delayLayout = convertView.findViewById(R.id.m_delay_rl);
            holder.delaySeekBar = convertView.findViewById(R.id.m_delay_bar);
            holder.secondsView = convertView.findViewById(R.id.m_seconds_tv);
            holder.upDelayImage = convertView.findViewById(R.id.m_up_delay_iv);
            holder.downDelayImage = convertView.findViewById(R.id.m_down_delay_iv);
            holder.closeDelayImage = convertView.findViewById(R.id.m_close_delay_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type 1 marks a music piece and any other type is treated as a delay. Each branch hides
        // the other layout because a recycled view may have shown the other kind last time.
        if (items.get(position).getType() == 1) {//音乐
            holder.musicLayout.setVisibility(View.VISIBLE);
            holder.delayLayout.setVisibility(View.GONE);
            holder.headImage.setImageResource(R.mipmap.cover_default);
            holder.titleView.setText(items.get(position).getName());
            holder.anchorView.setText(CommonHelper.newBuilderFromString("作者：").append(items.get(position).getArtist()).toString());
            holder.musicView.setText(CommonHelper.newBuilderFromString("时长：").append(MediaUtil.formatMinutesSeconds(items.get(position).getDuration())).toString());
            // These action codes are shared with the delay branch: 1 for the up button, 2 for
            // down, 3 for close. The host decides what each means.
            holder.upMusicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 1);
                }
            });
            holder.downMusicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 2);

                }
            });
            holder.closeMusicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 3);
                }
            });
        } else {//静音
            holder.musicLayout.setVisibility(View.GONE);
            holder.delayLayout.setVisibility(View.VISIBLE);
            // The old listener is removed before setProgress so that moving the bar to this row's
            // value does not fire a listener still bound to the row this view showed before and
            // overwrite that row's duration.
            holder.delaySeekBar.setOnSeekBarChangeListener(null);
            // Duration is held in milliseconds and the bar in whole seconds. Integer division
            // truncates, so 2500 ms puts the bar at 2 and the text at 2秒.
            holder.delaySeekBar.setProgress((int) (items.get(position).getDuration() / 1000));
            holder.secondsView.setText((int) (items.get(position).getDuration() / 1000) + "秒");
            holder.delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    holder.secondsView.setText(progress + "秒");
                    // Fires for drags and programmatic changes alike. Progress 7 stores 7000 ms
                    // back into the shared item, so a value set here is a whole number of seconds.
                    items.get(position).setDuration(progress * 1000);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            holder.upDelayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 1);

                }
            });
            holder.downDelayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 2);

                }
            });
            holder.closeDelayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 3);

                }
            });


        }

        return convertView;
    }

    /**
     * Receives the row position and an action code of 1, 2 or 3 from that row's up, down or close
     * button.
     */
    public interface MergeActionListener {
        void onAction(int position, int action);
    }

    /**
     * Caches the row's child views in the view's tag so findViewById runs only when a row is first
     * inflated.
     */
    public static class ViewHolder {
        public LinearLayout musicLayout;
        public ImageView headImage;
        public TextView titleView;
        public TextView anchorView;
        public TextView musicView;
        public ImageView upMusicImage;
        public ImageView downMusicImage;
        public ImageView closeMusicImage;
        public RelativeLayout delayLayout;
        public SeekBar delaySeekBar;
        public TextView secondsView;
        public ImageView upDelayImage;
        public ImageView downDelayImage;
        public ImageView closeDelayImage;
    }
}
