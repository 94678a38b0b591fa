/*
 * Connects AudioCutActivity's annotated fields to their views by id and sends clicks on the play,
 * choose, change and back views to its onClick. Each click listener is a ButterKnife debouncing
 * listener, which drops a repeat click made before the previous one has been handled. unbind
 * undoes all of this once and refuses a second call.
 */
package com.mg.gsd.ui.main.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.mg.gsd.R;

public class AudioCutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; its being null marks the bindings as cleared.
   */
  private AudioCutActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners; only back is kept without a
   * matching field on the activity.
   */
  private View viewPlayBtn;

  private View viewChangeTv;

  private View viewChooseLl;

  private View viewBack;

  /**
   * Uses the window's decor view as the root, so ids anywhere in the activity's layout are found.
   */
  @UiThread
  public AudioCutActivity_ViewBinding(AudioCutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioCutActivity_ViewBinding(final AudioCutActivity target, View source) {
    this.target = target;

    View view;
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", TextView.class);
    target.tvAudioType = Utils.findRequiredViewAsType(source, R.id.tv_audio_type, "field 'tvAudioType'", TextView.class);
    // The play view is found once and used for both the field and the listener, which is why the
    // lookup is split from the cast.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayImg' and method 'onClick'");
    target.mPlayImg = Utils.castView(view, R.id.play_btn, "field 'mPlayImg'", ImageView.class);
    viewPlayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mCurrentTimeTv'", TextView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mEndTimeTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'ivAudio'", ImageView.class);
    target.mVideoCutTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_video_cut_time, "field 'mVideoCutTimeTv'", TextView.class);
    target.mVideoCutSeekBar = Utils.findRequiredViewAsType(source, R.id.rsb_video_cut, "field 'mVideoCutSeekBar'", RangeSeekBar.class);
    view = Utils.findRequiredView(source, R.id.m_choose_ll, "field 'mChooseLl' and method 'onClick'");
    target.mChooseLl = Utils.castView(view, R.id.m_choose_ll, "field 'mChooseLl'", LinearLayout.class);
    viewChooseLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "field 'mChangeTv' and method 'onClick'");
    target.mChangeTv = Utils.castView(view, R.id.m_change_tv, "field 'mChangeTv'", TextView.class);
    viewChangeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Back has only a click handler, so it is looked up without being stored on the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the activity's view fields and detaches every click listener so the activity no longer
   * holds its views; a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    AudioCutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioNameTv = null;
    target.tvAudioType = null;
    target.mPlayImg = null;
    target.mCurrentTimeTv = null;
    target.mEndTimeTv = null;
    target.mSeekBar = null;
    target.ivAudio = null;
    target.mVideoCutTimeTv = null;
    target.mVideoCutSeekBar = null;
    target.mChooseLl = null;
    target.mChangeTv = null;

    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;
    viewChooseLl.setOnClickListener(null);
    viewChooseLl = null;
    viewChangeTv.setOnClickListener(null);
    viewChangeTv = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
