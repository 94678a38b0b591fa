/*
 * A base fragment with a text argument, a reusable progress dialog, status-bar styling through
 * ImmersionBar, margin and activity-launch helpers, and a VIP prompt. onCreate reads the text
 * argument and runs initData. onViewCreated runs initView, and onActivityCreated and onResume run
 * refreshData, so subclasses override these hooks. showDialog and closeDialog post work to the UI
 * thread and re-check that the fragment is still attached. This fragment is the dialog's listener,
 * and its onCancel and onDismiss only log.
 */
package d.t.a.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mg.gsd.R;
import com.mg.gsd.ui.main.usercenter.VipActivity;

import app.dialog.ConfirmDialog2;
import app.dialog.ProgressController;
import app.log.core.Logger;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment extends Fragment implements ProgressController.ProgressListener {
    /**
     * This key is read from the arguments in onCreate and from the saved-state bundle in
     * onActivityCreated.
     */
    public static final String EXTRA_TEXT = "extra_text";

    /**
     * Not assigned in this class; setTitle needs a subclass to set it to a view that contains
     * R.id.title.
     */
    public View rootView;


    public String text;


    /**
     * Created on the first showDialog and reused after that, so the msg of later calls does not
     * change its text.
     */
    public ProgressController dialog;

    /**
     * The parameters run left, right, top, bottom and are reordered for setMargins. Existing
     * margin params are changed in place; other params are copied into new MarginLayoutParams,
     * keeping width and height. A null view returns null.
     */
    public static ViewGroup.LayoutParams setViewMargins(View view, int l, int r, int t, int b) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMargins(l, t, r, b);
        view.setLayoutParams(marginLayoutParams);
        return marginLayoutParams;
    }


    @Override
    public void onCancel() {
        Logger.e("onBackClick");
    }

    public void initView() {

    }

    public void closeDialog() {
        // The checks are repeated inside the posted run because the fragment can detach before it
        // runs. The dialog is dismissed but kept, so it can be reused.
        if (null != dialog && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && getActivity() != null) {
                        dialog.dismiss();
                    }

                }
            });

        }
    }

    public void setTranslucentStatus() {
        getActivity().getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    /**
     * Uses light status-bar and navigation icons.
     */
    public void applyStatusBar(View statusBar) {
        applyStatusBarWithFlag(statusBar, false);
    }

    public void applyStatusBarWithFlag(View statusBar, boolean darkIcons) {
        // statusBarView sizes the given view to the status bar; applyTitleBar instead offsets a
        // title bar below it.
        ImmersionBar.with(this)
                .statusBarView(statusBar)
                .statusBarDarkFont(darkIcons)
                .navigationBarDarkIcon(darkIcons)
                .init();
    }

    @Override
    public void onDismiss() {
        Logger.e("onDialogConfirm");
    }

    /**
     * Returns false whatever the dialog's state.
     */
    public boolean onBackPressed() {
        if (dialog != null) {
            dialog.isShowing();
        }
        return false;
    }

    public void setTitle(String text) {
        TextView tv = (TextView) rootView.findViewById(R.id.title);
        tv.setText(text);
    }

    public void initData() {

    }

    public abstract int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState);

    public void refreshData() {
    }

    public void showVipDialog() {
        // The child fragment manager ties the prompt to this fragment. Only the positive button
        // acts, by opening VipActivity.
        ConfirmDialog2.showVipRechargeTip(getChildFragmentManager(), new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive() {
                VipActivity.start(getActivity());
            }
        });
    }


    public void showDialog(final String msg) {
        // Returns early when detached, since there is no activity to post to or to build the
        // dialog with.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // the progress dialog is created once and reused afterwards
                if (dialog == null) {
                    dialog = new ProgressController(getActivity(), msg, BaseFragment.this);
                }
                dialog.show();
            }
        });

    }

    public void clearTranslucentStatus() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void openActivityWithExtras(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(getContext(), activityClass);
        // With null extras the activity starts with a plain intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void applyTitleBar(View titleBar, boolean darkIcons) {
        ImmersionBar.with(this)
                .titleBar(titleBar)
                .statusBarDarkFont(darkIcons)
                .navigationBarDarkIcon(darkIcons)
                .init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a recreated fragment gets here. onResume then calls refreshData again, so on
        // restore it runs twice.
        if (null != savedInstanceState) {
            text = savedInstanceState.getString(EXTRA_TEXT);
            refreshData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; a missing key gives null text. initData runs before any
        // view exists, so it must not touch rootView.
        text = getArguments().getString(EXTRA_TEXT);

        initData();
    }

    public void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, which makes it the place for data that
        // must stay current.
        refreshData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs once the view exists, after onCreate's initData.
        initView();
    }

    /**
     * Both getters return null while the fragment is detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public FragmentActivity getHostContext() {
        return getActivity();
    }

    public FragmentManager getParentFragmentManager() {
        // requireFragmentManager throws IllegalStateException when the fragment is not attached to
        // a manager.
        return requireFragmentManager();
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(getContext(), activityClass));
    }
}
