/*
 * Shows a dialog from the pay_vip layout, sized to the screen width minus 80dp with wrapped
 * height. onCreate looks up the views and attaches one click listener to the close icon and both
 * buttons. Only the close icon and the pay text ids dismiss the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.ScreenUtils;
import com.mg.gsd.R;

public class VipPayDialog extends Dialog implements View.OnClickListener {

    public String title;
    public String tip;

    public TextView titleView;
    public LinearLayout rootLayout;
    public ImageView closeView;
    public Context context;
    public TextView leftButton, rightButton, tipView, extraView;

    public VipPayDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setContent(String title, String tip) {
        this.title = title;
        this.tip = tip;
    }


    /**
     * Matching is by view id. btn1 and btn2 are registered here, but neither id appears in the
     * branches, so taps on them do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_pay_tv) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_vip);
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(80),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleView = findViewById(R.id.m_title_tv);
        closeView = findViewById(R.id.m_close_iv);
        tipView = findViewById(R.id.m_tip_tv);
        leftButton = findViewById(R.id.btn1);
        rightButton = findViewById(R.id.btn2);
        rootLayout = findViewById(R.id.m_root_ll);

        closeView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }
}
