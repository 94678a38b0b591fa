/*
 * Wires Personal2Activity's annotated fields and its back-button handler to views found under a
 * source view. unbind detaches them.
 */
package com.mg.gsd.ui.main.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;

public class Personal2Activity_ViewBinding implements Unbinder {
  private Personal2Activity target;

  private View backView;

  @UiThread
  public Personal2Activity_ViewBinding(Personal2Activity target) {
    // With no source view given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Personal2Activity_ViewBinding(final Personal2Activity target, View source) {
    this.target = target;

    target.mPersonalLv = Utils.findRequiredViewAsType(source, R.id.m_personal_lv, "field 'mPersonalLv'", ListView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    backView = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    // The debouncing listener lets a fast double tap on back trigger onViewClicked only once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Personal2Activity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPersonalLv = null;
    target.mNameTv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
