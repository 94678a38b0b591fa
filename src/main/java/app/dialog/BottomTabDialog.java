/*
 * Shows a bottom dialog whose panel holds a tab strip over a ViewPager of five MenuFragment pages,
 * one per entry in tabTitles. onCreate applies the dialog theme. onCreateView then configures the
 * Dialog, inflates the layout into rootView, places and sizes the window, and calls setupViews.
 * setupViews must run after inflation because it looks up its views in rootView. Neither the back
 * key nor a touch outside closes the dialog, so in the UI only the close button dismisses it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.mg.gsd.R;
import com.mg.gsd.ui.home.MenuFragment;


import app.ui.adapter.FragmentPageAdapter;
import app.util2.ScreenUtils;

import java.util.ArrayList;

public class BottomTabDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView closeButton;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles = new String[]{"视频", "音频", "图片", "PDF", "GIF"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentPageAdapter pagerAdapter;
    private View rootView;

    public static BottomTabDialog newInstance() {
        return new BottomTabDialog();
    }

    /**
     * Creates the dialog and adds it under the tag "function_dialog"; the returned instance lets
     * the caller dismiss it later.
     */
    public static BottomTabDialog show(@NonNull FragmentManager manager) {
        BottomTabDialog dialog = newInstance();
        dialog.show(manager, "function_dialog");
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called in onCreate, before the Dialog is built in onCreateDialog, or the theme
        // does not take effect.
        setStyle(STYLE_NORMAL, R.style.BottomNotFloatingDialog);
    }

    private void setupViews() {
        closeButton = rootView.findViewById(R.id.iv_close);
        tabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);

        closeButton.setOnClickListener(this);
        // Builds one page per title with indexes 0 to 4, so the adapter's page count matches the
        // five titles given to the tab layout below.
        for (int i = 0; i < tabTitles.length; i++) {
            fragments.add(MenuFragment.newInstance(i));
        }
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of four keeps every page alive while any one of them is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_function;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it never closes the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        rootView = inflater.inflate(R.layout.dialog_function, container, false);
        Window window = getDialog().getWindow();

        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.gravity = Gravity.BOTTOM;
                params.width = ScreenUtils.getScreenWidth(getContext());
                // Half the value returned for the screen height; for example, 1920 gives a window
                // 960 pixels tall.
                params.height = ScreenUtils.getScreenHeight(getContext()) / 2;
                window.setAttributes(params);
            }
            window.setWindowAnimations(R.style.BottomSheet);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setupViews();

        return rootView;
    }

}
