/*
 * Turns a list of Media records into list rows, each showing a round cover loaded from the file
 * path, the item name, a minutes-and-seconds duration and a formatted timestamp. The list is
 * installed with setMedias, which does not refresh the view itself, so callers call
 * notifyDataSetChanged afterwards. Until a list is set, the null list reports zero rows. getView
 * reuses recycled rows through the AudioHolder stored as the view tag and rebinds every field on
 * each call.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.gsd.MyApplication;
import com.mg.gsd.R;
import com.my.mylib.view.GradientView;

import app.billing.AudioPlayer;
import app.image.transform.ImageRequestBuilder;
import app.util2.DeviceUtils;
import app.util2.MediaUtil;

import java.io.File;
import java.util.List;

public class AudioAdapter extends BaseAdapter {

    public Context context;
    public List<Media> medias;
    public AudioAdapter(Context ctx) {
        context = ctx;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getItem or getView for anything
        // before setMedias has run.
        return medias == null ? 0 : medias.size();
    }

    @Override
    public Object getItem(int position) {
        return medias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * Caches the four child views found once per inflated row; the holder travels with the row as
     * its tag.
     */
    public static class AudioHolder {
        public ImageView coverImage;
        public TextView  titleView;
        public TextView timeView;
        public GradientView durationView;

        private AudioHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioHolder holder;
        if (convertView == null) {
            // Rows are inflated from the application context with no parent, so the root layout
            // parameters in the XML are not applied here.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.adapter_audio, null);
            holder = new AudioHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.m_pic_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.m_title_tv);
            holder.durationView = (GradientView) convertView.findViewById(R.id.m_dur_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.m_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (AudioHolder) convertView.getTag();
        }

        ImageRequestBuilder.of(this.context)
                .configureShape("round")
                .setSource(Uri.fromFile(new File(medias.get(position).path)))
                .loadIntoView(holder.coverImage);
        holder.titleView.setText(medias.get(position).name);
        // The duration is read from the file on every bind, and the log line below calls
        // extractDuration again with the same path.
        holder.durationView.setText(MediaUtil.formatMinutesSeconds(AudioPlayer.extractDuration(medias.get(position).path)));
        Log.e("##################", "getDuration ==" + AudioPlayer.extractDuration(medias.get(position).path));
        // The numeric time is turned into a string by concatenation before formatDate applies the
        // yyyy-MM-dd HH:mm pattern.
        holder.timeView.setText(DeviceUtils.formatDate(medias.get(position).time+"", "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}
