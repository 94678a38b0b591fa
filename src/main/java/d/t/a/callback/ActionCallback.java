/*
 * Callback notifying, with no arguments, that an action has completed.
 */
package d.t.a.callback;

public interface ActionCallback {
    void onComplete();
}
