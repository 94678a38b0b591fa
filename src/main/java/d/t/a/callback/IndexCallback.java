/*
 * Callback reporting a changed current page index as an int.
 */
package d.t.a.callback;

public interface IndexCallback {
    void onIndexChanged(int currentDataPage);
}
