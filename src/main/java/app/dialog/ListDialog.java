/*
 * Shows a bottom dialog with a close button and a list of strings, and reports the tapped row to a
 * listener before closing. The show overloads set items and listener before showing. onCreateView
 * then configures the Dialog, inflates the layout, places and sizes the window, and calls
 * setupViews, which turns items into rows. Neither the back key nor a touch outside closes it, so
 * it ends on a row tap, the close button or dismiss().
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.mg.gsd.R;


import app.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView closeButton;

    public ListView listView;
    private View rootView;
    /**
     * Must be non-null before the view is built, since setupViews reads its length; each entry
     * becomes one row, in array order.
     */
    public String[] items;
    private OnListItemSelectListener listener;

    public interface OnListItemSelectListener {
        void onSelect(int pos, String text);
    }

    public static ListDialog newInstance() {
        return new ListDialog();
    }

    public static ListDialog show(@NonNull FragmentManager manager) {
        ListDialog dialog = newInstance();
        // An empty array gives a list with no rows, so no row tap can reach the listener, which
        // this overload leaves null.
        dialog.items = new String[0];
        dialog.show(manager, "list_dialog");
        return dialog;
    }

    public static ListDialog show(@NonNull FragmentManager manager, String[] items,
                                  @NonNull OnListItemSelectListener listener) {
        ListDialog dialog = newInstance();
        dialog.items = items;
        dialog.listener = listener;
        dialog.show(manager, "list_dialog");
        return dialog;
    }

    private void setupViews() {
        closeButton = rootView.findViewById(R.id.iv_close);
        listView = rootView.findViewById(R.id.select_list);
        closeButton.setOnClickListener(this);

        // Each row is a one-entry map whose "ItemTextView" value SimpleAdapter binds to the
        // menu_name TextView of select_item; for items {"A","B"} the list holds two such maps.
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0, count = items.length; i < count; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTextView", items[i]);
            list.add(map);
        }
        SimpleAdapter listAdapter = new SimpleAdapter(context, list, R.layout.select_item,
                new String[]{"ItemTextView"}, new int[]{R.id.menu_name});
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos is the row index, and it equals the index into items because rows are built
                // in array order; the listener is called before dismiss.
                listener.onSelect(pos, items[pos]);
                dismiss();
            }
        });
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme is in place before the Dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomNotFloatingDialog);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key so it cannot close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        rootView = inflater.inflate(R.layout.dialog_list, container, false);

        Window window = getDialog().getWindow();

        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.gravity = Gravity.BOTTOM;
                params.width = ScreenUtils.getScreenWidth(getContext());
                // Half the reported screen height; for example, 2400 gives 1200.
                params.height = ScreenUtils.getScreenHeight(getContext()) / 2;
                window.setAttributes(params);
            }
            window.setWindowAnimations(R.style.BottomSheet);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setupViews();

        return rootView;
    }

    /**
     * Static accessor for the listener held by the given dialog; it returns null when the dialog
     * was shown without one.
     */
    public static OnListItemSelectListener getListener(ListDialog listDialog) {
        return listDialog.listener;
    }
}
