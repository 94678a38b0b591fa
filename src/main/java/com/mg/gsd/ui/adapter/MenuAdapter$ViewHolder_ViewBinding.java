/*
 * Binds a menu row's holder to its layout: the constructor looks up the icon image view and the
 * title text view by id, casting each and failing if it is absent. unbind clears both fields and
 * the held target.
 */
package com.mg.gsd.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.gsd.R;

public class MenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.ViewHolder target;

  @UiThread
  public MenuAdapter$ViewHolder_ViewBinding(MenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.HeadIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'HeadIv'", ImageView.class);
    target.TitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'TitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, since target was already cleared to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.HeadIv = null;
    target.TitleTv = null;
  }
}
