/*
 * ButterKnife binding for AudioVoiceChangeActivity. The constructor finds six required views under
 * a source view and stores them in the activity's public fields. unbind clears those fields and
 * the target reference, so a second unbind throws.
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

public class AudioVoiceChangeActivity_ViewBinding implements Unbinder {
  private AudioVoiceChangeActivity mTarget;

  @UiThread
  public AudioVoiceChangeActivity_ViewBinding(AudioVoiceChangeActivity target) {
    // With no source view given, the window's decor view is searched, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioVoiceChangeActivity_ViewBinding(AudioVoiceChangeActivity target, View source) {
    this.mTarget = target;

    // Each lookup fails with the quoted field name in its message if the view is missing or of the
    // wrong type.
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'mHintTv'", TextView.class);
    target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mAudioTitle'", TextView.class);
    target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'mAnchorIv'", ImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioVoiceChangeActivity target = this.mTarget;
    // Clearing mTarget first makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mHintTv = null;
    target.mAudioTitle = null;
    target.mArtistTv = null;
    target.mDurationTv = null;
    target.mAnchorIv = null;
    target.mSave = null;
  }
}
