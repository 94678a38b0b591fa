/*
 * A DialogFragment base class that shows a subclass's layout in a dialog with no title. The dialog
 * cannot be cancelled, is as wide as the screen, wraps its content's height, sits at a chosen
 * gravity and has a transparent window background. Gravity and style come from the two-argument
 * constructor, or default to bottom and alert_dialog. onAttach stores the context, onCreate
 * applies the style, and onCreateView inflates getLayoutResId() into rootView and sizes the
 * window. Subclasses only need to supply the layout id.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mg.gsd.R;

import app.util2.ScreenUtils;

/** 所有 DialogFragment 的父类，统一管理. */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Read in onCreateView when the window is sized, so changing it afterwards does not move a
     * dialog that is already shown.
     */
    public int gravity = Gravity.BOTTOM;
    /** dialog 的样式 */
    public int style = R.style.alert_dialog;

    /**
     * Style is read in onCreate and gravity in onCreateView, so values passed here take effect
     * from the first show.
     */
    public BaseDialogFragment(int gravity, int style) {
        this.gravity = gravity;
        this.style = style;
    }

    public BaseDialogFragment() {
    }

    /** 上下文. */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that onCreateView can ask ScreenUtils for the screen width.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to run before the fragment builds its dialog, which is why the theme is
        // applied here rather than in onCreateView.
        super.onCreate(savedInstanceState);
        // 这里使用了默认样式,替换设置

        setStyle(STYLE_NORMAL, style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before the inflated view becomes the dialog's content,
        // because window features cannot be requested after content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击返回键 不可以取消
        getDialog().setCancelable(false);
        // 点击外部 不可以取消
        getDialog().setCanceledOnTouchOutside(false);
        // 按返回键不能退出
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back key event, both down and up, so back never closes the
                // dialog; every other key returns false and is handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        rootView = inflater.inflate(getLayoutResId(), container, false);

        // 以下是设置 dialog 的样式和大小以及,居中等
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.gravity = gravity;
                // The width is the full screen width for the stored context, and the height
                // follows the inflated layout.
                layoutParams.width = ScreenUtils.getScreenWidth(context);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

            }
            // The transparent window background leaves only the layout's own drawing visible
            // around the content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return rootView;
    }

    // 子类提供布局资源 id
    public abstract int getLayoutResId();

    /** 当前fragment的根view. */
    public View rootView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
