/*
 * Shows a tip dialog with a title, a message, a head icon and up to two buttons. Chained setters
 * only store values, and onCreate applies them to the views, so they must be called before the
 * dialog is first shown. Text judged empty by StringUtils.isEmpty hides its view. The close icon
 * and the left button dismiss the dialog, and other clicks are ignored.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.ScreenUtils;
import app.util2.StringUtils;
import com.mg.gsd.R;

public class TipDialog extends Dialog implements View.OnClickListener {

    private String title = null;
    private String tip = null;
    /**
     * Default head icon, replaced by the cry image when setSad(true) is called.
     */
    private int iconRes = R.mipmap.icon_dialog_head;
    private String leftText = null;
    private String rightText = null;

    public TextView titleView, tipView, leftButton, rightButton, extraView;
    public RelativeLayout rootLayout;
    public ImageView closeView;
    public Context context;

    public TipDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public TipDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public TipDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public TipDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The Boolean is unboxed by the if, so passing null throws a NullPointerException.
     */
    public TipDialog setSad(Boolean sad) {
        if (sad) {
            this.iconRes = R.mipmap.cry;
        } else {
            this.iconRes = R.mipmap.icon_dialog_head;
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.btn1) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        // Not cancelable, so the back key does nothing and only the close icon or left button can
        // dismiss the dialog.
        setCancelable(false);
        // Width is the screen minus 70dp. Height wraps the content, so it grows with the tip text.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(70),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleView = findViewById(R.id.m_title_tv);
        // An empty title or tip is made INVISIBLE, which keeps its space in the layout. Empty
        // button labels below use GONE instead and collapse.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        closeView = findViewById(R.id.m_close_iv);
        tipView = findViewById(R.id.m_tip_tv);
        if (StringUtils.isEmpty(tip)) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }
        leftButton = findViewById(R.id.btn1);
        if (StringUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
        }
        rightButton = findViewById(R.id.btn2);
        if (StringUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
        }

        rootLayout = findViewById(R.id.m_root_ll);
        ((ImageView) findViewById(R.id.head_image)).setImageResource(iconRes);
        closeView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // The right button gets this listener too, but onClick has no branch for its id, so a tap
        // on it does nothing.
        rightButton.setOnClickListener(this);
    }


}
