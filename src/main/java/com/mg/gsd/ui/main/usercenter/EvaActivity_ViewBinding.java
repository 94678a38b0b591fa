/*
 * Finds the rating, input and counter views inside the activity's view tree and stores them in its
 * public fields, and unbind clears them again. The lookups go through ButterKnife's required-view
 * helpers, which throw if an id is absent or the view has the wrong type.
 */
package com.mg.gsd.ui.main.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mg.gsd.R;

public class EvaActivity_ViewBinding implements Unbinder {
  private EvaActivity target;

  @UiThread
  public EvaActivity_ViewBinding(EvaActivity target) {
    // Uses the window's decor view as the lookup root, so the ids must lie within the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaActivity_ViewBinding(EvaActivity target, View source) {
    this.target = target;

    target.mEvaStar = Utils.findRequiredViewAsType(source, R.id.m_eva_star, "field 'mEvaStar'", SimpleRatingBar.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mLimitTv = Utils.findRequiredViewAsType(source, R.id.m_limit_tv, "field 'mLimitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEvaStar = null;
    target.mInputEt = null;
    target.mLimitTv = null;
  }
}
