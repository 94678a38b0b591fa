/*
 * Builds a menu dialog: a RecyclerView of items with a cancel text below it, reporting clicks
 * through MenuItemListener. MenuDialogBuilder owns the views and the MenuAdapter2, and by default
 * dismisses on an item or cancel click before calling the listener. Setting items registers a
 * one-shot layout listener. Its run step caps the list at three quarters of the screen height, or
 * restores wrap-content and checks again when the list fits. MenuAdapter2 shows each item's
 * toString and hides the divider under the last row.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.gsd.R;

import app.base.AppAdapter;
import app.base.DialogBuilder;
import app.mixin.AnimStyles;

import app.ui.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表选项对话框
 */
public final class MenuDialogs {

    /**
     * Fluent builder whose setters return this. The constructor must finish before any setter
     * runs, since the setters use the adapter, list and cancel view it creates.
     */
    public static final

    /**
     * 菜单对话框
     */
    class MenuDialogBuilder
            extends DialogBuilder.BaseDialogBuilder<MenuDialogBuilder>
            implements AppAdapter.OnItemClickListener,
                       View.OnLayoutChangeListener,
                       Runnable {

        private final RecyclerView recyclerView;
        private final TextView cancelView;

        private final MenuAdapter2 adapter;

        @Nullable
        private MenuItemListener listener;

        /**
         * True by default; while true, item and cancel clicks dismiss the dialog before the
         * listener is called.
         */
        private boolean mAutoDismiss = true;

        public MenuDialogBuilder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            setAnimStyle(AnimStyles.NONE);

            recyclerView = (RecyclerView) findViewById(R.id.rv_menu_list);
            cancelView = (TextView) findViewById(R.id.tv_menu_cancel);
            setOnClickListener(cancelView);

            adapter = new MenuAdapter2(getContext());
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        private int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Dismisses first, so the listener runs after the dialog has been asked to close;
            // getDialog() is still passed to it.
            if (mAutoDismiss) {
                // 自动关闭对话框
                dismiss();
            }
            if (listener == null) {
                return;
            }
            listener.onItemClick(getDialog(), position, adapter.getItemAt(position));
        }

        public MenuDialogBuilder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public MenuDialogBuilder setCancelText(@StringRes int id) {
            return setCancelText(getString(id));
        }

        public MenuDialogBuilder setCancelText(CharSequence charSequence) {
            cancelView.setText(charSequence);
            return this;
        }

        @Override
        public MenuDialogBuilder setGravity(int gravity) {
            // Centre gravity clears the cancel text and switches to IOS_ANIM; any other gravity
            // leaves both unchanged.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                // 居中显示时清空取消按钮的文字
                setCancelText(null);

                setAnimStyle(AnimStyles.IOS_ANIM);
            }
            return super.setGravity(gravity);
        }

        public MenuDialogBuilder setItems(List items) {
            adapter.setItems(items);
            // Each call registers the layout listener again, so the height cap is reapplied after
            // the new items are laid out.
            recyclerView.addOnLayoutChangeListener(this);
            return this;
        }

        /**
         * Resolves each string resource id in order, so two ids give a two-entry list.
         */
        public MenuDialogBuilder setItems(int... ids) {
            List<String> text = new ArrayList<>(ids.length);
            for (int id : ids) {
                text.add(getString(id));
            }
            return setItems(text);
        }

        public MenuDialogBuilder setItems(String... items) {
            // Arrays.asList wraps the array as a fixed-size list without copying it.
            return setItems(Arrays.asList(items));
        }

        public MenuDialogBuilder setOnItemClickListener(MenuItemListener<?> listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (mAutoDismiss) {
                // 自动关闭对话框
                dismiss();
            }

            // Only the cancel view reports onCancel; any other view routed here is only dismissed,
            // and only when auto-dismiss is on.
            if (v != cancelView) {
                return;
            }
            if (listener == null) {
                return;
            }
            listener.onCancel(getDialog());
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The listener is removed before posting, so run() executes once per registration. Without
            // this, the setLayoutParams in run() would relayout and fire it again.
            recyclerView.removeOnLayoutChangeListener(this);
            post(this);
        }

        @Override
        public void run() {

            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

            // 不能超过屏幕高度的4分之3
            final int maxHeight = getScreenHeight() / 4 * 3;

            // maxHeight divides before it multiplies, so a 2001-pixel screen gives 500 * 3 = 1500.
            // A taller list is pinned to that height, and nothing registers the listener again, so
            // it stays capped.
            if (recyclerView.getHeight() > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    recyclerView.setLayoutParams(layoutParams);
                }
                return;
            }

            if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // 未超过最大高度时恢复为自适应高度
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(layoutParams);
                // 恢复自适应后重新测量，必要时再次限制高度
                recyclerView.addOnLayoutChangeListener(this);
            }
        }
    }

    /**
     * Callback for the menu. item is the object at that position in the list given to setItems,
     * and implementers need only onItemClick because onCancel does nothing by default.
     */
    public interface MenuItemListener<T> {

        /**
         * 选中条目时回调
         */
        void onItemClick(DialogBuilder dialog, int position, T item);

        /**
         * 点击取消按钮时回调
         */
        default void onCancel(DialogBuilder dialog) {}
    }

    public static final class MenuAdapter2 extends BaseListAdapter<Object> {

        /**
         * Private, so only code inside MenuDialogs, such as the builder, can create it.
         */
        private MenuAdapter2(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuViewHolder();
        }

        public final class MenuViewHolder extends AppViewHolder {

            private final TextView textView;
            private final View divider;

            public MenuViewHolder() {
                super(R.layout.menu_item);
                textView = (TextView) findViewById(R.id.tv_menu_text);
                divider = findViewById(R.id.v_menu_line);
            }

            @Override
            public void onBindView(int position) {
                // Any item type works because the row shows its toString().
                textView.setText(getItemAt(position).toString());
                // The divider separates rows: with three items it shows under rows 0 and 1 and is
                // gone under row 2, and a single item shows none.
                if (position == 0) {
                    if (size() == 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                } else if (position == size() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
