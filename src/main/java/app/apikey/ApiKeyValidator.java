/*
 * Static string checks for API keys: one spots keys made only of zeros, one accepts the two fixed
 * placeholders or forty lowercase hex characters, and one accepts sixty-four lowercase hex
 * characters.
 */
package app.apikey;

import app.log.core.Logger;

import java.util.regex.Pattern;

/**
 * Validates API key strings.
 */
public class ApiKeyValidator {
    public static final String TEST_KEY = "testkey";
    public static final String RESOURCE_KEY_REF = "@string/api_key";
    /**
     * Matches one or more '0' characters and nothing else, so "000" passes and "0a0" fails.
     */
    private static final String ZERO_KEY_PATTERN = "^0[0]*$";
    /**
     * Lowercase only, so a key with any 'A'-'F' letter fails both length checks.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("[0-9a-f]+");

    private ApiKeyValidator() {
        // static class
    }

    public static boolean isAllZeros(final String key) {
        return key != null && key.matches(ZERO_KEY_PATTERN);
    }

    public static boolean isPlaceholderOrValid(final String key) {
        if (key == null) {
            return false;
        }
        // Placeholders skip the format check and are logged before being accepted.
        if (key.equals(TEST_KEY) || key.equals(RESOURCE_KEY_REF)) {
            Logger.log("ApiKey is " + key);
            return true;
        }
        // Length is tested first, so the regex runs only on 40-character strings.
        return key.length() == 40 && HEX_PATTERN.matcher(key).matches();
    }

    public static boolean isValidSha256(final String key) {
        return key != null && key.length() == 64 && HEX_PATTERN.matcher(key).matches();
    }
}
