/*
 * Connects LoginActivity to its layout. The constructor finds seven required views by id, stores
 * the checkbox image in the activity's mChoiceIv, and gives each view a debouncing click listener
 * that forwards to onViewClicked. Each view is kept in a field so that unbind can later remove its
 * listener and drop the reference.
 */
package com.mg.gsd.ui.login;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;
    private View viewChoice;
    private View viewWx;
    private View viewMobile;
    private View viewPrivacy;
    private View viewBack;
    private View viewOneLogin;
    private View viewUserStatement;

    /**
     * Uses the window's decor view as the root, so the content view must already be set, as
     * initView does before ButterKnife.bind.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity loginActivity) {
        this(loginActivity, loginActivity.getWindow().getDecorView());
    }

    /**
     * One-shot: target is nulled first, so a second call throws IllegalStateException instead of
     * clearing the listeners again; all seven views lose their click listeners.
     */
    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        LoginActivity loginActivity = this.target;
        if (loginActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            loginActivity.mChoiceIv = null;
            this.viewChoice.setOnClickListener(null);
            this.viewChoice = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewOneLogin.setOnClickListener(null);
            this.viewOneLogin = null;
            this.viewPrivacy.setOnClickListener(null);
            this.viewPrivacy = null;
            this.viewUserStatement.setOnClickListener(null);
            this.viewUserStatement = null;
            this.viewMobile.setOnClickListener(null);
            this.viewMobile = null;
            this.viewWx.setOnClickListener(null);
            this.viewWx = null;
        }
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity loginActivity, View view) {
        this.target = loginActivity;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        View m_choice_ivClick = Utils.findRequiredView(view, R.id.m_choice_iv, "field 'mChoiceIv' and method 'onViewClicked'");
        // Only m_choice_iv is also cast to ImageView and stored in the activity, because
        // onViewClicked swaps its image.
        loginActivity.mChoiceIv = Utils.castView(m_choice_ivClick, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
        this.viewChoice = m_choice_ivClick;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start the
        // same login twice.
        m_choice_ivClick.setOnClickListener(new DebouncingOnClickListener() { // from class: com.mg.gsd.ui.login.LoginActivity_ViewBinding.1
            @Override
            public void doClick(View view2) {
                loginActivity.onViewClicked(view2);
            }
        });
        // The remaining views are looked up only for their clicks; each listener hands the clicked
        // view to onViewClicked, which branches on its id.
        View m_back_ivClick = Utils.findRequiredView(view, R.id.m_back_iv, "method 'onViewClicked'");
        this.viewBack = m_back_ivClick;
        m_back_ivClick.setOnClickListener(new DebouncingOnClickListener() { // from class: com.mg.gsd.ui.login.LoginActivity_ViewBinding.2
            @Override
            public void doClick(View view2) {
                loginActivity.onViewClicked(view2);
            }
        });
        View m_one_login_llClick = Utils.findRequiredView(view, R.id.m_one_login_ll, "method 'onViewClicked'");
        this.viewOneLogin = m_one_login_llClick;
        m_one_login_llClick.setOnClickListener(new DebouncingOnClickListener() { // from class: com.mg.gsd.ui.login.LoginActivity_ViewBinding.3
            @Override
            public void doClick(View view2) {
                loginActivity.onViewClicked(view2);
            }
        });
        View user_statementClick = Utils.findRequiredView(view, R.id.user_statement, "method 'onViewClicked'");
        this.viewUserStatement = user_statementClick;
        user_statementClick.setOnClickListener(new DebouncingOnClickListener() { // from class: com.mg.gsd.ui.login.LoginActivity_ViewBinding.4
            @Override
            public void doClick(View view2) {
                loginActivity.onViewClicked(view2);
            }
        });
        View privacyClick = Utils.findRequiredView(view, R.id.privacy, "method 'onViewClicked'");
        this.viewPrivacy = privacyClick;
        privacyClick.setOnClickListener(new DebouncingOnClickListener() { // from class: com.mg.gsd.ui.login.LoginActivity_ViewBinding.5
            @Override
            public void doClick(View view2) {
                loginActivity.onViewClicked(view2);
            }
        });
        View mobileClick = Utils.findRequiredView(view, R.id.mobile, "method 'onViewClicked'");
        this.viewMobile = mobileClick;
        mobileClick.setOnClickListener(new DebouncingOnClickListener() { // from class: com.mg.gsd.ui.login.LoginActivity_ViewBinding.6
            @Override
            public void doClick(View view2) {
                loginActivity.onViewClicked(view2);
            }
        });
        View wxClick = Utils.findRequiredView(view, R.id.wx, "method 'onViewClicked'");
        this.viewWx = wxClick;
        wxClick.setOnClickListener(new DebouncingOnClickListener() { // from class: com.mg.gsd.ui.login.LoginActivity_ViewBinding.7
            @Override
            public void doClick(View view2) {
                loginActivity.onViewClicked(view2);
            }
        });
    }
}
