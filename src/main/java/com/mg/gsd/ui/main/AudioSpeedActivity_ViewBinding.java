/*
 * Binds the four @BindView fields of AudioSpeedActivity to their views and later clears them. The
 * one-argument constructor searches the window's decor view. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails when the id is missing or the view has another type.
 * unbind can succeed once, and a second call throws.
 */
package com.mg.gsd.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.gsd.R;

public class AudioSpeedActivity_ViewBinding implements Unbinder {
    private AudioSpeedActivity target;
    @UiThread
    public AudioSpeedActivity_ViewBinding(AudioSpeedActivity target) {
        // Searches the whole window, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }
    @UiThread
    public AudioSpeedActivity_ViewBinding(AudioSpeedActivity target, View source) {
        this.target = target;
        target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mAudioTitle'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
        target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'mAnchorIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioSpeedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call throw.
        this.target = null;
        target.mAudioTitle = null;
        target.mArtistTv = null;
        target.mDurationTv = null;
        target.mAnchorIv = null;
    }
}
