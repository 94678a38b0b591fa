/*
 * Converts between pixels and a scale of 1000 units equal to the pixel width of 60 dp on the
 * system display, and formats second-based timestamps. baseSizePx is computed once when the class
 * loads, so later display-metric changes do not affect it.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SizeUtils {

    public static final int baseSizePx = dpToPx(60);

    /**
     * For example, at density 2.0 the base is 120 px and 500 units give 60 px. val * baseSizePx is
     * int arithmetic and overflows for large values, which scaleLong avoids.
     */
    public static int scaleValue(int val) {
        return val * baseSizePx / 1000;
    }

    public static int scaleLong(long val) {
        return (int) (val * baseSizePx / 1000);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(String timestamp, String pattern) {
        if (TextUtils.isEmpty(timestamp)) return "";
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The timestamp is in seconds and is multiplied by 1000. Non-numeric text throws
        // NumberFormatException.
        long longTimeStamp = Long.valueOf(timestamp);
        return sdf.format(new Date(longTimeStamp * 1000));
    }

    public static String parseToSeconds(String date, String pattern) {
        String seconds = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // Divides the millisecond value by 1000 to get whole seconds.
            // The result is null when parsing fails.
            seconds = String.valueOf(sdf.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    public static int dpToPx(int val) {
        // applyDimension returns a float, and the cast truncates it.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, Resources.getSystem().getDisplayMetrics());
    }

    public static String formatSeconds(float time) {
        int val = (int) time;
        // The input is milliseconds shown with one truncated decimal: 1234.0 gives "1.2".
        return val / 1000 + "." + ((val % 1000) / 100);
    }

    public static int scaleFloatToUnits(float length) {
        // This is the inverse of scaleValue: at a 120 px base, 60 px gives 500 units.
        return (int) ((length * 1000) / baseSizePx);
    }

    public static int scaleIntToUnits(int val) {
        return (val * 1000) / baseSizePx;
    }
}
