package com.mg.gsd.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.mg.gsd.R;
import com.my.widget.layout.WrapRecyclerView;

/**
 * {@link PictureToGifActivity} 的视图绑定类
 * 使用 ButterKnife 实现视图与代码的绑定，避免频繁调用 findViewById()。
 * 支持自动绑定视图 ID 和点击事件，并在 {@link #unbind()} 中进行清理以防止内存泄漏。
 */
public class PictureToGifActivity_ViewBinding implements Unbinder {

    // 被绑定的目标对象（即 PictureToGifActivity 实例）
    private PictureToGifActivity target;

    // 设置了点击监听的各个 View（用于在解绑时移除监听器）
    private View saveView;        // "添加"按钮（与 save 绑定）
    private View addView;         // 添加图片按钮
    private View switchView;      // 合成 GIF 按钮

    /**
     * 构造方法，初始化绑定（从 Activity 中的根视图开始绑定）
     *
     * @param target 要绑定的 Activity
     */
    @UiThread
    public PictureToGifActivity_ViewBinding(PictureToGifActivity target) {
        // Binding starts from the decor view, so every id in the window can be found.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * 实际执行绑定操作的构造函数
     *
     * @param target 被绑定的 Activity
     * @param source 视图根容器（通常为整个页面的根视图）
     */
    @UiThread
    public PictureToGifActivity_ViewBinding(PictureToGifActivity target, View source) {
        this.target = target;

        // ========== 绑定 R.id.save 控件为 addTextView，并设置点击事件 ==========
        View view;

        // 查找 id 为 save 的控件
        view = Utils.findRequiredView(source, R.id.save, "field 'addTextView' and method 'onViewClicked'");

        // 将该 View 赋值给 Activity 的字段 addTextView（类型为 TextView）
        target.addTextView = Utils.castView(view, R.id.save, "field 'addTextView'", TextView.class);

        // 保留 save 控件引用，用于后续解绑点击事件
        saveView = view;

        // 设置点击监听器
        view.setOnClickListener(new DebouncingOnClickListener() {
            // 点击时回调对应 Activity 中的 onViewClicked() 方法
            @Override
            public void doClick(View p0) {
                // All three click targets call the same onViewClicked, which branches on the view
                // id.
                target.onViewClicked(p0);
            }
        });

        // ========== 绑定添加图片区域的容器布局 ==========
        target.addLL = Utils.findRequiredViewAsType(source, R.id.picture_add_ll, "field 'addLL'", LinearLayout.class);

        // ========== 绑定用于显示已选图片的 RecyclerView ==========
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'recyclerView'", WrapRecyclerView.class);

        // ========== 绑定添加图片按钮 ==========
        view = Utils.findRequiredView(source, R.id.picture_add, "method 'onViewClicked'");
        addView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // ========== 绑定合成 GIF 按钮 ==========
        view = Utils.findRequiredView(source, R.id.picture_switch_btn, "method 'onViewClicked'");
        switchView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * 解绑视图和事件监听器，防止内存泄漏
     */
    @Override
    @CallSuper
    public void unbind() {
        PictureToGifActivity target = this.target;
        // A second call throws because target is nulled on the first call. Afterwards the three
        // fields are nulled and the listeners removed, so the views no longer hold the activity
        // through these anonymous listeners.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // 清除引用
        this.target = null;

        // ========== 清除字段绑定 ==========
        target.addTextView = null;
        target.addLL = null;
        target.recyclerView = null;

        // ========== 清空各个控件点击事件监听器 ==========
        saveView.setOnClickListener(null);
        saveView = null;

        addView.setOnClickListener(null);
        addView = null;

        switchView.setOnClickListener(null);
        switchView = null;
    }
}
