/*
 * Assigns the four @BindView fields of BindMobileActivity from the layout and routes four clicks
 * to onViewClicked. Each listener is a ButterKnife DebouncingOnClickListener, which ignores rapid
 * repeat clicks. Each clickable view is kept in its own field so unbind can detach its listener.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.mg.gsd.ui.main.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.gsd.R;
import com.my.mylib.view.GradientView;

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  private View view2131296426;

  private View view2131296855;

  private View view2131296866;

  private View view2131296925;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the view is missing or has the wrong type; the description text is used in the
    // error.
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.m_phone_et, "field 'mPhoneEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.m_code_et, "field 'mCodeEt'", EditText.class);
    // m_code_tv is both a bound field and a click target, so it is found once, cast, stored and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.m_code_tv, "field 'mCodeTv' and method 'onViewClicked'");
    target.mCodeTv = Utils.castView(view, R.id.m_code_tv, "field 'mCodeTv'", TextView.class);
    view2131296866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_skip_tv, "field 'mSkipTv' and method 'onViewClicked'");
    target.mSkipTv = Utils.castView(view, R.id.m_skip_tv, "field 'mSkipTv'", GradientView.class);
    view2131296925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back and m_bind_tv only receive click handlers and are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_bind_tv, "method 'onViewClicked'");
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMobileActivity target = this.target;
    // target is nulled on the first call, so this guard rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneEt = null;
    target.mCodeEt = null;
    target.mCodeTv = null;
    target.mSkipTv = null;

    // Detaching the listeners ends their references to target.
    view2131296866.setOnClickListener(null);
    view2131296866 = null;
    view2131296925.setOnClickListener(null);
    view2131296925 = null;
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
  }
}
