package app.util2;

import com.google.gson.Gson;

import java.util.Arrays;

/**
 * Text forms of arrays and objects for logs and for the settings store (JSON through Gson).
 */
public class ArrayUtils {
    private static final Gson GSON = new Gson();

    public static String join(String[] values) {
        return Arrays.toString(values);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String describe(Object value) {
        return value == null ? "null" : toJson(value);
    }
}
