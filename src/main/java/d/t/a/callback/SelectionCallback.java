/*
 * Callback reporting a position and whether it is now selected.
 */
package d.t.a.callback;

public interface SelectionCallback {
    void onSelected(int position, boolean selected);
}
