/*
 * Provides a Dialog that fills the screen without a title bar and hands the back key to subclasses
 * through the onBackKey hook.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.mg.gsd.R;

/**
 * @description：全屏Dislog
 * 支持按下Back键触发点击事件
 */
public class FullScreenDialog extends Dialog {


    public FullScreenDialog(Context context) {
        super(context,R.style.DialogStyle);
        // Requested in the constructor, before any content view is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onBackKey(){
        // 子类重写以处理返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕捉返回事件按钮
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackKey();
        }
        // Passes the event on after onBackKey, so Dialog's default back handling still runs.
        return super.onKeyDown(keyCode, event);
    }
}
