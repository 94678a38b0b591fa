/*
 * Connects HomeActivity's eight bottom-bar icon and label views and its two text colours by
 * resource id, and unbind clears them again. The two-argument constructor does all the lookups;
 * the one-argument form uses the window's decor view as the search root.
 */
package com.mg.gsd.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity activity;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity homeActivity) {
        // Searches the whole window, so the ids only need to exist somewhere in the activity's
        // layout.
        this(homeActivity, homeActivity.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity homeActivity, View view) {
        this.activity = homeActivity;
        // Each lookup fails with an exception naming the quoted field if the id is missing or the
        // view has a different type, so a layout change breaks here rather than later.
        homeActivity.mHomeImg = Utils.findRequiredViewAsType(view, R.id.tab_home_img, "field 'mHomeImg'", ImageView.class);
        homeActivity.mHomeTv = Utils.findRequiredViewAsType(view, R.id.tab_home_tv, "field 'mHomeTv'", TextView.class);
        homeActivity.mLocalImg = Utils.findRequiredViewAsType(view, R.id.tab_local_img, "field 'mLocalImg'", ImageView.class);
        homeActivity.mLocalTv = Utils.findRequiredViewAsType(view, R.id.tab_local_tv, "field 'mLocalTv'", TextView.class);
        homeActivity.mWorkImg = Utils.findRequiredViewAsType(view, R.id.tab_work_img, "field 'mWorkImg'", ImageView.class);
        homeActivity.mWorkTv = Utils.findRequiredViewAsType(view, R.id.tab_work_tv, "field 'mWorkTv'", TextView.class);
        homeActivity.mUserImg = Utils.findRequiredViewAsType(view, R.id.tab_user_img, "field 'mUserImg'", ImageView.class);
        homeActivity.mUserTv = Utils.findRequiredViewAsType(view, R.id.tab_user_tv, "field 'mUserTv'", TextView.class);
        Context context = view.getContext();
        // Colours are read through the view's context with ContextCompat, which resolves them for
        // the current theme and API level.
        homeActivity.mTextSelect = ContextCompat.getColor(context, R.color.text_select);
        homeActivity.mTextUnselect = ContextCompat.getColor(context, R.color.text_unselect);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeActivity homeActivity = this.activity;
        // A second unbind throws instead of silently passing, because activity is cleared on the
        // first call.
        if (homeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        // Only the view fields are nulled; the two colour ints are plain values and stay set.
        homeActivity.mHomeImg = null;
        homeActivity.mHomeTv = null;
        homeActivity.mLocalImg = null;
        homeActivity.mLocalTv = null;
        homeActivity.mWorkImg = null;
        homeActivity.mWorkTv = null;
        homeActivity.mUserImg = null;
        homeActivity.mUserTv = null;
    }
}
