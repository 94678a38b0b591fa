/*
 * Single-method callback that delivers one Boolean result, possibly null.
 */
package app.convert;

public interface BoolCallback {
    void onResult(Boolean value);
}
