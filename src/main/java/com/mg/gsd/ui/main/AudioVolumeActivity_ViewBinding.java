/*
 * Butter Knife binding for AudioVolumeActivity. The constructor fills the four @BindView fields
 * from the given view tree, which defaults to the window's decor view, and unbind clears them
 * again. findRequiredViewAsType fails when an id is missing or has the wrong type, and its message
 * names the quoted field.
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

public class AudioVolumeActivity_ViewBinding implements Unbinder {
  private AudioVolumeActivity target;

  @UiThread
  public AudioVolumeActivity_ViewBinding(AudioVolumeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioVolumeActivity_ViewBinding(AudioVolumeActivity target, View source) {
    this.target = target;

    target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mAudioTitle'", TextView.class);
    target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'mAnchorIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioVolumeActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioTitle = null;
    target.mArtistTv = null;
    target.mDurationTv = null;
    target.mAnchorIv = null;
  }
}
