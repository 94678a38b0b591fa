/*
 * Connects the fragment's grid view to its mMenuGv field and forwards each grid item tap to
 * OnItemClick with its position. unbind undoes both.
 */
package com.mg.gsd.ui.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.gsd.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  private View gridView;

  @UiThread
  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks this id; the message names the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.m_menu_gv, "field 'mMenuGv' and method 'OnItemClick'");
    target.mMenuGv = Utils.castView(view, R.id.m_menu_gv, "field 'mMenuGv'", GridView.class);
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    // target is cleared first, so a second unbind call throws instead of touching views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuGv = null;

    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    gridView = null;
  }
}
