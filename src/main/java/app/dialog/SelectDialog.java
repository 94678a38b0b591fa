/*
 * Shows a bottom sheet dialog fragment that lists either FormatInfo entries or plain string labels
 * through a FormatAdapter, and reports the confirmed choice to a SelectListener. The static show
 * helpers set formats, labels, options or sourceType on a new instance before showing it.
 * setupViews reads those fields in onViewCreated, using formats when sourceType is 1 and labels
 * otherwise, with labels falling back to options. The adapter callback tracks selectedIndex.
 * Confirm passes the index and its matching string to the listener, or shows a hint and stays open
 * when nothing is selected.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.mg.gsd.R;
import com.my.mylib.bizinterface.model.FormatInfo;

import app.ui.adapter.FormatAdapter;
import d.t.a.callback.SelectionCallback;
import ui.titlebar.TitleBarHelper;

import java.util.Arrays;
import java.util.List;

public class SelectDialog extends BaseDialogFragment implements View.OnClickListener, TitleBarHelper {
    /**
     * Default choices, used only when no labels are supplied. showOptions replaces them.
     */
    public String[] options = {"裁剪选中部分", "删除选中部分"};
    public FormatAdapter adapter;
    public ListView listView;
    public List<FormatInfo> formats;
    public List<String> labels;
    /**
     * 1 selects formats mode; any other value, including the default 0, shows labels. It is also
     * passed to the adapter as its mode.
     */
    public int sourceType;
    /**
     * -1 means nothing is selected. setupViews resets it each time the views are built.
     */
    public int selectedIndex;
    private SelectListener listener;

    @SuppressLint("ValidFragment")
    public SelectDialog() {
        super(Gravity.BOTTOM, R.style.BottomNotFloatingDialog);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_select;
    }

    private void setupViews() {
        // 绑定控件
        listView = rootView.findViewById(R.id.select_list);
        // 绑定事件
        rootView.findViewById(R.id.m_close_iv).setOnClickListener(this);
        rootView.findViewById(R.id.m_sure_tv).setOnClickListener(this);
        // 设置数据
        selectedIndex = -1;
        adapter = new FormatAdapter(context);
        adapter.setMode(sourceType);
        // For example, showOptions with {"A","B"} and no labels makes labels ["A","B"], a
        // fixed-size list over that array.
        if (labels == null) {
            labels = Arrays.asList(options);
        }
        if (sourceType == 1) {
            adapter.setFormats(formats);
        } else {
            adapter.setNames(labels);
        }
        // A true flag selects the row at position; a false flag clears the selection to -1, which
        // blocks confirm.
        adapter.setListener(new SelectionCallback() {
            @Override
            public void onSelected(int position, boolean delete) {
                if (delete) {
                    selectedIndex = position;
                } else {
                    selectedIndex = -1;
                }
            }
        });
        listView.setAdapter(adapter);
    }

    public static SelectDialog newInstance() {
        return new SelectDialog();
    }

    public static SelectDialog createWithStyle(int gravity, int styleResId) {
        return new SelectDialog(gravity, styleResId);
    }

    public static SelectDialog showDialog(@NonNull FragmentManager fragmentManager, SelectListener listener) {
        SelectDialog dialog = SelectDialog.newInstance().setListener(listener);
        dialog.show(fragmentManager, "select_dialog");
        return dialog;
    }

    /**
     * The formats are shown only when sourceType is 1. With any other value, the dialog shows
     * labels, or options if labels is null.
     */
    public static SelectDialog showFormats(@NonNull FragmentManager fragmentManager, List<FormatInfo> formats, int sourceType, SelectListener listener) {
        SelectDialog dialog = SelectDialog.newInstance();
        dialog.formats = formats;
        dialog.sourceType = sourceType;
        dialog.setListener(listener);
        dialog.show(fragmentManager, "select_dialog");
        return dialog;
    }

    /**
     * 使用自定义选项弹出
     */
    public static SelectDialog showOptions(@NonNull FragmentManager fragmentManager, String[] options, SelectListener listener) {
        SelectDialog dialog = SelectDialog.newInstance();
        dialog.options = options;
        dialog.setListener(listener);
        dialog.show(fragmentManager, "select_dialog");
        return dialog;
    }

    /**
     * Given labels take precedence over options, because the fallback in setupViews applies only
     * when labels is null.
     */
    public static SelectDialog showLabels(@NonNull FragmentManager fragmentManager, List<String> labels, int sourceType, SelectListener listener) {
        SelectDialog dialog = SelectDialog.newInstance();
        dialog.labels = labels;
        dialog.sourceType = sourceType;
        dialog.setListener(listener);
        dialog.show(fragmentManager, "select_dialog");
        return dialog;
    }

    public SelectDialog setListener(SelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // With nothing selected, the hint is shown and the dialog stays open.
                if (selectedIndex == -1) {
                    showMessageText("请选择目标格式");
                } else {
                    // Must read the same list that setupViews chose for this sourceType. The
                    // listener is not restored after recreation, so confirm then only dismisses.
                    if (listener != null) {
                        if (sourceType == 1) {
                            // Reports the format string of the chosen FormatInfo, not its label.
                            listener.onSelected(selectedIndex, formats.get(selectedIndex).format);
                        } else {
                            listener.onSelected(selectedIndex, labels.get(selectedIndex));
                        }
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Reachable only through createWithStyle.
     */
    private SelectDialog(int gravity, int styleResId) {
        super(gravity, styleResId);
    }

    public interface SelectListener {
        void onSelected(int index, String label);
    }
}
