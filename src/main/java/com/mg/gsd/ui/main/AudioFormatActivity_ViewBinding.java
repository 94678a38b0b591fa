/*
 * Looks up the four views annotated with BindView on AudioFormatActivity and assigns them to its
 * fields, then clears them on unbind. The one-argument constructor searches from the activity
 * window's decor view.
 */
package com.mg.gsd.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;

public class AudioFormatActivity_ViewBinding implements Unbinder {
    private AudioFormatActivity target;

    @UiThread
    public AudioFormatActivity_ViewBinding(AudioFormatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioFormatActivity_ViewBinding(AudioFormatActivity target, View source) {
        this.target = target;


        // Each view must exist and have the given type; the quoted field name labels the error
        // when the lookup fails.
        target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mAudioTitle'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
        target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'mAnchorIv'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AudioFormatActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mAudioTitle = null;
        target.mArtistTv = null;
        target.mDurationTv = null;
        target.mAnchorIv = null;
    }
}
