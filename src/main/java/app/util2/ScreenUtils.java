package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and dp conversions. The forms without a Context use the system metrics.
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * A full-screen dialog's {width, height}.
     */
    public static int[] getDialogSize(Activity activity) {
        return getScreenSize(activity);
    }

    public static void initScreen(Activity activity) {
        int[] size = getScreenSize(activity);
        screenWidth = size[0];
        screenHeight = size[1];
    }

    /**
     * The screen's aspect as "w:h" in lowest terms, e.g. "9:16" for 1080x1920.
     */
    public static String getScreenRatio(Activity activity) {
        int[] size = getScreenSize(activity);
        int g = gcd(size[0], size[1]);
        return size[0] / g + ":" + size[1] / g;
    }

    /**
     * The largest even "W:H" size with the aspect ratioW:ratioH that fits in width x height,
     * e.g. (1000, 800, 1, 1) gives "800:800".
     */
    public static String getTargetResolution(int width, int height, int ratioW, int ratioH) {
        int w;
        int h;
        if ((long) width * ratioH > (long) height * ratioW) {
            h = height;
            w = (int) ((long) height * ratioW / ratioH);
        } else {
            w = width;
            h = (int) ((long) width * ratioH / ratioW);
        }
        return (w - w % 2) + ":" + (h - h % 2);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
    }

    public static int dp2px(int dp) {
        return (int) dp2pxF(dp);
    }

    public static float dp2pxF(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) dp2pxF(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
