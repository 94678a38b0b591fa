/*
 * Every call opens the same private preferences file through prefs, and each write is committed
 * with apply, which updates memory at once and disk later. The typed helpers route through put, or
 * read the file directly. A key must be read back under the type it was stored with;
 * SharedPreferences throws ClassCastException when a key holds a different type, for example a
 * String read through getInt.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. put stores a value under the type it has;
 * get reads a key under the type of its default and hands back the default when the key is not
 * there, so callers cast the result to that type.
 */
public class SpUtils {
    /**
     * Changing this name points every call at a new file, and the settings already stored would no
     * longer be found.
     */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other value, null included, is stored as its String.valueOf text, so null
            // becomes "null" and a Double 1.5 becomes "1.5", readable only as a String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default of any other type, or null, falls back to a String lookup with null as
        // default, so a missing key gives null and not the default.
        return sp.getString(key, null);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        // The int is boxed to Integer, so put takes its putInt branch; putLong and putBoolean box
        // the same way.
        put(context, key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
