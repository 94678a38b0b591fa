/*
 * Copies views from an activity's layout into the activity's fields and sends clicks on three of
 * those views to the activity's single onViewClicked handler. unbind reverses this. The
 * constructor must run on the UI thread after the layout exists. unbind clears the target first,
 * so a second unbind throws instead of touching views that are already cleared. Listeners are
 * detached so the views no longer hold the activity through the anonymous click classes.
 */
package com.mg.gsd.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;

public class ImportFileBaseActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ImportFileBaseActivity targetActivity;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View bottomBtnView;

  private View saveView;

  /**
   * file_add has no field on the activity, so this is the only reference to it.
   */
  private View addView;

  @UiThread
  public ImportFileBaseActivity_ViewBinding(ImportFileBaseActivity activity) {
    // Searches the whole window decor view, so any view attached to the window can be found.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ImportFileBaseActivity_ViewBinding(ImportFileBaseActivity activity, View source) {
    this.targetActivity = activity;

    // Throws if the id is missing or the view has the wrong type; the quoted description is used
    // in that error message.
    activity.addLL = Utils.findRequiredViewAsType(source, R.id.file_add_ll, "field 'addLL'", LinearLayout.class);
    activity.listView = Utils.findRequiredViewAsType(source, R.id.file_lv, "field 'listView'", ListView.class);
    View view;
    // The view is looked up once and then cast, so the same instance fills the field and gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.file_botto_btn, "field 'bottomBtn' and method 'onViewClicked'");
    activity.bottomBtn = Utils.castView(view, R.id.file_botto_btn, "field 'bottomBtn'", Button.class);
    bottomBtnView = view;
    // A debouncing listener drops rapid repeated clicks, so onViewClicked does not fire twice for
    // one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'mTvRight' and method 'onViewClicked'");
    activity.mTvRight = Utils.castView(view, R.id.save, "field 'mTvRight'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // This view is only listened to; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.file_add, "method 'onViewClicked'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportFileBaseActivity activity = this.targetActivity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.targetActivity = null;

    activity.addLL = null;
    activity.listView = null;
    activity.bottomBtn = null;
    activity.mEtSearch = null;
    activity.mTvRight = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    bottomBtnView.setOnClickListener(null);
    bottomBtnView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
