package app.util2;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * One shared Toast is reused so a new message replaces the one showing rather than queueing
     * behind it. It keeps the application context of the call that created it.
     */
    public static Toast currentToast;

    public static void showResId(Context context, int resId) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
        currentToast.setText(resId);
        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showText(Context context, String text) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        currentToast.setText(text);
        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showCenteredText(Context context, String text) {
        // A fresh toast is made on each call, so centered gravity never carries over to the shared
        // one.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
