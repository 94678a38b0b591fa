/*
 * Shows a bottom sheet holding a single MenuFragment page chosen by tabIndex and filled with the
 * media, audio and PDF items passed to the show overloads. The static show methods copy their
 * arguments into fields before calling show, because setupViews reads those fields only when the
 * view is built. onCreateView configures the Dialog and sizes its window from the inherited
 * gravity and context. onViewCreated then calls setupViews, which wires up the close button, the
 * page and the listener. The back key is consumed, so the dialog closes through the close button,
 * a touch outside or dismiss().
 */
package app.dialog;

import android.annotation.SuppressLint;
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

import com.dmcbig.mediapicker.entity.Media;
import com.flyco.tablayout.SlidingTabLayout;
import com.mg.gsd.R;
import com.mg.gsd.ui.bean.PDFFileInfo;
import com.mg.gsd.ui.home.MenuFragment;
import com.my.mylib.player.bean.Mp3Info;

import app.ui.adapter.FragmentPageAdapter;
import app.util2.ScreenUtils;

import java.util.ArrayList;

public class FunctionDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView closeButton;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles = new String[]{"视频", "音频", "图片", "PDF", "GIF"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentPageAdapter pagerAdapter;
    /**
     * Handed to the page in setupViews; it stays null unless show(manager, listener) or
     * setListener supplies it before the view is built.
     */
    private OnFunctionSelectListener listener;
    /**
     * Passed unchanged to MenuFragment.newInstanceWithAllMedia; any of them may be null when the
     * chosen show overload does not set it.
     */
    private Media firstMedia, secondMedia, thirdMedia;
    private Mp3Info mp3Info;
    private PDFFileInfo pdfInfo;
    /**
     * Index into tabTitles, 0 by default. It picks both the single tab title and the page
     * MenuFragment builds, and a value outside 0 to 4 throws when the title is read.
     */
    private int tabIndex;


    public interface OnFunctionSelectListener {
        void onSelect(int pos, String text);
    }

    @SuppressLint("ValidFragment")
    public FunctionDialog() {
        super(Gravity.BOTTOM, R.style.BottomNotFloatingDialog);
    }

    private void setupViews() {
        closeButton = rootView.findViewById(R.id.iv_close);
        tabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);

        closeButton.setOnClickListener(this);
        // Only the title at tabIndex goes to the tab layout, matching the one page added below;
        // for tabIndex 3 the strip shows a single tab with the fourth title.
        String[] tabTitle = new String[]{tabTitles[tabIndex]};
        MenuFragment menu = MenuFragment.newInstanceWithAllMedia(tabIndex, firstMedia, mp3Info, secondMedia, pdfInfo, thirdMedia);
        // The page reports each picked item to the listener given to show() or setListener.
        menu.selectListener = listener;
        fragments.add(menu);
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager, tabTitle);
        viewPager.setCurrentItem(tabIndex, true);

    }

    public static FunctionDialog create() {
        return new FunctionDialog();
    }

    public static FunctionDialog newInstance(int gravity, int themeResId) {
        return new FunctionDialog(gravity, themeResId);
    }

    public static FunctionDialog show(FragmentManager manager) {
        FunctionDialog dialog = create();
        dialog.show(manager, "function_dialog");
        return dialog;
    }

    public static FunctionDialog show(@NonNull FragmentManager manager, int tabIndex, Media firstMedia, Mp3Info mp3Info, Media secondMedia, PDFFileInfo pdfInfo, Media thirdMedia) {
        FunctionDialog dialog = create();
        dialog.tabIndex = tabIndex;
        dialog.firstMedia = firstMedia;
        dialog.mp3Info = mp3Info;
        dialog.secondMedia = secondMedia;
        dialog.pdfInfo = pdfInfo;
        dialog.thirdMedia = thirdMedia;
        dialog.show(manager, "function_dialog");
        return dialog;
    }

    /**
     * Leaves tabIndex at 0 and pdfInfo and thirdMedia null, so the first tab's page is built from
     * only the first three items.
     */
    public static FunctionDialog show(@NonNull FragmentManager manager, Media firstMedia, Mp3Info mp3Info, Media secondMedia) {
        FunctionDialog dialog = create();
        dialog.firstMedia = firstMedia;
        dialog.mp3Info = mp3Info;
        dialog.secondMedia = secondMedia;
        dialog.show(manager, "function_dialog");
        return dialog;
    }

    public static FunctionDialog show(@NonNull FragmentManager manager, @NonNull OnFunctionSelectListener listener) {
        FunctionDialog dialog = create();
        dialog.setListener(listener);
        dialog.show(manager, "function_dialog");
        return dialog;
    }


    /**
     * Returns this so it can be chained after create(); it takes effect only if called before
     * setupViews runs.
     */
    public FunctionDialog setListener(@NonNull OnFunctionSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint("ValidFragment")
    private FunctionDialog(int gravity, int styleResId) {
        super(gravity, styleResId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        // Unlike BottomTabDialog and ListDialog, this dialog lets a touch outside close it, while
        // the key listener below still blocks the back key.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps it from closing the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        rootView = inflater.inflate(getLayoutResId(), container, false);
        Window window = getDialog().getWindow();

        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.gravity = gravity;
                params.width = ScreenUtils.getScreenWidth(context);
                // Half the reported screen height; for example, 1600 becomes 800.
                params.height = ScreenUtils.getScreenHeight(context) / 2;
                window.setAttributes(params);
            }
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, which setupViews needs for its view lookups.
        setupViews();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_function;
    }
}
