/*
 * Connects PictureToPDFActivity's view fields and click handler to views in its layout, and undoes
 * the connection on unbind. The constructor looks up each required view by id, stores three of
 * them in the activity, and sends clicks on save, picture_add and picture_switch_btn through
 * debouncing listeners to onViewClicked; unbind clears the fields and listeners and can run only
 * once.
 */
package com.mg.gsd.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mg.gsd.R;
import com.my.widget.layout.WrapRecyclerView;

public class PictureToPDFActivity_ViewBinding implements Unbinder {
  private PictureToPDFActivity target;

  private View viewSave;

  private View viewPictureAdd;

  private View viewPictureSwitchBtn;

  @UiThread
  public PictureToPDFActivity_ViewBinding(PictureToPDFActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureToPDFActivity_ViewBinding(final PictureToPDFActivity target, View source) {
    this.target = target;

    View view;
    // The save view is both stored in a field and given a click listener, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.save, "field 'addTextView' and method 'onViewClicked'");
    target.addTextView = Utils.castView(view, R.id.save, "field 'addTextView'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addLL = Utils.findRequiredViewAsType(source, R.id.picture_add_ll, "field 'addLL'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'recyclerView'", WrapRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.picture_add, "method 'onViewClicked'");
    viewPictureAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.picture_switch_btn, "method 'onViewClicked'");
    viewPictureSwitchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureToPDFActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTextView = null;
    target.addLL = null;
    target.recyclerView = null;

    // Removing the listeners drops the views' references to the activity held inside the anonymous
    // listeners.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewPictureAdd.setOnClickListener(null);
    viewPictureAdd = null;
    viewPictureSwitchBtn.setOnClickListener(null);
    viewPictureSwitchBtn = null;
  }
}
