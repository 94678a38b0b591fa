/*
 * Wraps PopupWindow with a fluent builder that collects the content view, size, animation, gravity
 * and listeners, then creates the window lazily through getPopup. Setters called after the window
 * exists push the width, content view and animation into it directly, while gravity is read only
 * at show time. showAsDropDown creates the window if needed, shows it against the anchor and then
 * calls the show listener; the dismiss listener is forwarded from the window's own dismiss
 * callback.
 */
package app.base.ui.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import app.mixin.ClickBinder;
import app.mixin.ContextHelper;
import app.mixin.MainHandler;

/**
 * The app's popup window, built by {@link BaseBuilder}: the builder holds the content view and the
 * window settings and creates the popup when it is first needed.
 */
public class BasePopup extends PopupWindow {

    public BasePopup(Context context) {
        super(context);
    }

    public interface OnShowListener {
        void onShow(BasePopup popup);
    }

    public interface OnDismissListener {
        void onDismiss(BasePopup popup);
    }

    /**
     * B is the concrete builder subclass, so the unchecked cast of this in each setter lets
     * chained calls keep the subclass type.
     */
    @SuppressWarnings("unchecked")
    public static class BaseBuilder<B extends BaseBuilder<?>> implements ContextHelper, ClickBinder, MainHandler {

        private final Context context;
        private BasePopup popup;
        private View contentView;
        /**
         * -1 means no animation style was chosen, and create then leaves the window's default in
         * place.
         */
        private int animStyle = -1;
        private int gravity = Gravity.NO_GRAVITY;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private OnShowListener showListener;
        private OnDismissListener dismissListener;

        public BaseBuilder(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflating against a throwaway FrameLayout parent without attaching turns the layout
            // root's width and height into LayoutParams, which the View overload copies into width
            // and height.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            // A view without LayoutParams keeps the previous width and height, which start as
            // WRAP_CONTENT.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                width = params.width;
                height = params.height;
            }
            if (popup != null) {
                popup.setContentView(view);
            }
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            // A content view must be set first, since contentView is dereferenced directly.
            return contentView.findViewById(id);
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            if (popup != null) {
                popup.setWidth(width);
            }
            return (B) this;
        }

        public B setAnimationStyle(@StyleRes int id) {
            animStyle = id;
            if (popup != null) {
                popup.setAnimationStyle(id);
            }
            return (B) this;
        }

        public B setOnShowListener(OnShowListener listener) {
            showListener = listener;
            return (B) this;
        }

        public B setOnDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return (B) this;
        }

        public BasePopup getPopup() {
            if (popup == null) {
                create();
            }
            return popup;
        }

        /**
         * Each call builds a new window and overwrites the field, so getPopup calls it only when
         * no window exists yet.
         */
        public BasePopup create() {
            popup = new BasePopup(context);
            popup.setContentView(contentView);
            popup.setWidth(width);
            popup.setHeight(height);
            // The window takes focus and is told of touches outside it, and its background is a
            // fully transparent colour.
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new ColorDrawable(0));
            if (animStyle != -1) {
                popup.setAnimationStyle(animStyle);
            }
            // The listener field is read when the dismissal happens, so a setOnDismissListener
            // call made after create still takes effect.
            popup.setOnDismissListener(() -> {
                if (dismissListener != null) {
                    dismissListener.onDismiss(popup);
                }
            });
            return popup;
        }

        public void showAsDropDown(View anchor) {
            // Without a chosen gravity the window uses TOP | START alignment against the anchor,
            // with zero offsets.
            getPopup().showAsDropDown(anchor, 0, 0, gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : gravity);
            // The show listener fires right after the show call returns, and only on this path;
            // showAt forwards here.
            if (showListener != null) {
                showListener.onShow(popup);
            }
        }

        public void showAt(View anchor) {
            showAsDropDown(anchor);
        }

        public void dismiss() {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }
}
