package app.file.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

/**
 * Install facts for the ad reports.
 */
public class PackageUtils {
    private static final Uri APP_MARKET_REFERRER = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

    /**
     * The track id the Huawei app market recorded when it installed packageName; "" without one.
     */
    public static String getTrackId(Activity activity, String packageName) {
        try (Cursor cursor = activity.getContentResolver().query(APP_MARKET_REFERRER, null, null,
                new String[]{packageName}, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 2) {
                String trackId = cursor.getString(2);
                return trackId == null ? "" : trackId;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return "";
    }
}
