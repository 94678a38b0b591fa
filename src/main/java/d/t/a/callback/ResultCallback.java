/*
 * Callback delivering a result string through a primary or secondary method.
 */
package d.t.a.callback;

public interface ResultCallback {
    void onPrimaryResult(String result);

    void onSecondaryResult(String result);
}
