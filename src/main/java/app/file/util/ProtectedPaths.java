package app.file.util;

import app.util2.StringUtils;

/**
 * Checks for values the server or the profile leaves unset: empty text, and the text "null" that
 * an unset field is sent as.
 */
public class ProtectedPaths {

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        return StringUtils.isBlank(str);
    }

    /**
     * True for null, "" and "null".
     */
    public static boolean isInvalidValue(String value) {
        return StringUtils.isEmpty(value) || "null".equals(value);
    }

    /**
     * True when the field holds no real value (no phone bound yet, ...): as isInvalidValue.
     */
    public static boolean isPlaceholder(String value) {
        return isInvalidValue(value);
    }
}
