/*
 * An AppCompatDialog plus a fluent builder for it. BaseDialogBuilder records the content view,
 * size, gravity, animation, cancel behavior and click listeners. Before the dialog exists each
 * setter only stores its value; create then copies them all onto a new DialogBuilder, and after
 * that the same setters change the live dialog at once. show creates the dialog on its first call
 * and reuses it afterwards. The generic B is the concrete builder type, so setters chain on
 * subclasses.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.mg.gsd.R;

import app.mixin.AnimStyles;
import app.mixin.ClickBinder;
import app.mixin.ContextHelper;
import app.mixin.MainHandler;
import app.mixin.SoftInputHelper;

/**
 * The app's dialog: built by {@link BaseDialogBuilder}, which holds the content view and the window
 * settings and creates the dialog on first show.
 */
public class DialogBuilder extends AppCompatDialog {

    /**
     * Uses the app's BaseDialogTheme, the same default the builder starts with.
     */
    public DialogBuilder(Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public DialogBuilder(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /** A click on a view of the dialog, handed the dialog itself. */
    public interface DialogClickListener<V extends View> {
        void onClick(DialogBuilder dialog, V view);
    }

    /**
     * B must be the subclass itself: each setter casts this to B, which the unchecked suppression
     * covers.
     */
    @SuppressWarnings("unchecked")
    public static class BaseDialogBuilder<B extends BaseDialogBuilder<?>>
            implements ContextHelper, ClickBinder, SoftInputHelper, MainHandler {

        private final Context context;
        /**
         * Null until create; isCreated tests this, and every setter branches on it.
         */
        private DialogBuilder dialog;
        private View contentView;

        private int themeId = R.style.BaseDialogTheme;
        private int animStyle = AnimStyles.NONE;
        private int gravity = Gravity.NO_GRAVITY;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        /**
         * Listeners by view id, kept so create can bind them; a second listener for the same id
         * replaces the first.
         */
        private final SparseArray<DialogClickListener<? extends View>> clickListeners = new SparseArray<>();

        public BaseDialogBuilder(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflating into a throwaway FrameLayout without attaching makes the root's layout_*
            // attributes produce FrameLayout.LayoutParams, which setContentView(View) reads for
            // size and gravity.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setLayout(@LayoutRes int id) {
            return setContentView(id);
        }

        public B setLayoutRes(@LayoutRes int id) {
            return setContentView(id);
        }

        public B setContentView(View view) {
            contentView = view;
            // After creation only the view is swapped; the size and gravity derivation below
            // applies only before create.
            if (isCreated()) {
                dialog.setContentView(view);
                return (B) this;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The view's own width and height are adopted only when neither has been set
            // explicitly. Example: a root with match_parent width and wrap_content height yields
            // width MATCH_PARENT and height WRAP_CONTENT.
            if (params != null && width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                setWidth(params.width);
                setHeight(params.height);
            }
            // A layout_gravity on the root is used when no gravity has been set;
            // UNSPECIFIED_GRAVITY means the attribute was absent.
            if (gravity == Gravity.NO_GRAVITY && params instanceof FrameLayout.LayoutParams) {
                int layoutGravity = ((FrameLayout.LayoutParams) params).gravity;
                if (layoutGravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                    setGravity(layoutGravity);
                }
            }
            // With neither an explicit gravity nor a layout gravity, the dialog is centered.
            if (gravity == Gravity.NO_GRAVITY) {
                setGravity(Gravity.CENTER);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            // Relative START/END bits are resolved to LEFT/RIGHT for the current layout direction,
            // so the switch in create can compare against Gravity.LEFT and Gravity.RIGHT.
            this.gravity = Gravity.getAbsoluteGravity(gravity, getResources().getConfiguration().getLayoutDirection());
            if (isCreated()) {
                dialog.getWindow().setGravity(this.gravity);
            }
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            if (isCreated()) {
                applyLayout();
            }
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            if (isCreated()) {
                applyLayout();
            }
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            if (isCreated()) {
                dialog.getWindow().setWindowAnimations(id);
            }
            return (B) this;
        }

        public B setAnimation(@StyleRes int id) {
            return setAnimStyle(id);
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (isCreated()) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            // Outside-touch cancel is applied only to a cancelable dialog, the same rule create
            // uses.
            if (isCreated() && cancelable) {
                dialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        /** Clicks on these views go to this builder's {@link #onClick(View)}. */
        public void setOnClickListener(View... views) {
            setOnClickListeners(this, views);
        }

        public B setOnClickListener(@IdRes int id, @NonNull DialogClickListener<? extends View> listener) {
            clickListeners.put(id, listener);
            if (isCreated()) {
                bindClick(id, listener);
            }
            return (B) this;
        }

        public B setOnViewClick(@IdRes int id, @NonNull DialogClickListener<? extends View> listener) {
            return setOnClickListener(id, listener);
        }

        private void bindClick(int id, DialogClickListener<? extends View> listener) {
            // An id with no matching view in the content view is skipped without error.
            View view = findViewById(id);
            if (view != null) {
                // The listener gets the dialog as well as the view, so it can dismiss it.
                view.setOnClickListener(v -> ((DialogClickListener<View>) listener).onClick(dialog, v));
            }
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                // Lookups need a content view; before setContentView this throws instead of
                // returning null.
                throw new IllegalStateException("setContentView first");
            }
            return contentView.findViewById(id);
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * A subclass can override this to supply another dialog class; create calls it for each
         * dialog it builds.
         */
        protected DialogBuilder createDialog(Context context, @StyleRes int themeId) {
            return new DialogBuilder(context, themeId);
        }

        public DialogBuilder create() {
            if (contentView == null) {
                throw new IllegalArgumentException("setContentView first");
            }
            // Each exact gravity value picks a matching slide animation when none was chosen.
            // Anything else falls to SCALE_ANIM because the switch compares whole values,
            // including combinations such as BOTTOM | CENTER_HORIZONTAL and the CENTER default.
            if (gravity == Gravity.NO_GRAVITY) {
                gravity = Gravity.CENTER;
            }
            if (animStyle == AnimStyles.NONE) {
                switch (gravity) {
                    case Gravity.TOP:
                        animStyle = AnimStyles.TOP_ANIM;
                        break;
                    case Gravity.BOTTOM:
                        animStyle = AnimStyles.BOTTOM_ANIM;
                        break;
                    case Gravity.LEFT:
                        animStyle = AnimStyles.LEFT_ANIM;
                        break;
                    case Gravity.RIGHT:
                        animStyle = AnimStyles.RIGHT_ANIM;
                        break;
                    default:
                        animStyle = AnimStyles.SCALE_ANIM;
                        break;
                }
            }
            // Replaces the field, so each call makes a new dialog; show calls create only when
            // none exists yet.
            dialog = createDialog(context, themeId);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            // Window settings are skipped when the dialog has no window.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(animStyle);
                window.setGravity(gravity);
                applyLayout();
            }
            // Listeners registered before creation are bound now that the content view belongs to
            // the dialog.
            for (int i = 0; i < clickListeners.size(); i++) {
                bindClick(clickListeners.keyAt(i), clickListeners.valueAt(i));
            }
            return dialog;
        }

        private void applyLayout() {
            // Copies the stored width and height into the window attributes; WRAP_CONTENT,
            // MATCH_PARENT and pixel sizes all pass through as they are.
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }

        public boolean isCreated() {
            return dialog != null;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public DialogBuilder show() {
            Activity activity = getActivity();
            // A finishing or destroyed host cannot show a window, so the current dialog, possibly
            // null, is returned without creating one. A context with no Activity in its chain
            // skips this check.
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                return dialog;
            }
            if (!isCreated()) {
                create();
            }
            // Calling show again while the dialog is visible leaves it as it is.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public DialogBuilder getDialog() {
            return dialog;
        }

        public Activity getActivity() {
            Context ctx = context;
            // Unwraps ContextWrapper layers until an Activity is found; gives null when the chain
            // ends without one.
            while (ctx instanceof ContextWrapper) {
                if (ctx instanceof Activity) {
                    return (Activity) ctx;
                }
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            return null;
        }
    }
}
