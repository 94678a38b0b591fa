/*
 * Fills the four annotated view fields of AudioTrackActivity from a root view and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root.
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

public class AudioTrackActivity_ViewBinding implements Unbinder {
    private AudioTrackActivity target;

    @UiThread
    public AudioTrackActivity_ViewBinding(AudioTrackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioTrackActivity_ViewBinding(AudioTrackActivity target, View source) {
        this.target = target;

        // Each lookup fails with the given field name when the id is missing or the view has
        // another type.
        target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mAudioTitle'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
        target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'mAnchorIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioTrackActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAudioTitle = null;
        target.mArtistTv = null;
        target.mDurationTv = null;
        target.mAnchorIv = null;

    }
}
