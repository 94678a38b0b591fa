/*
 * Shared action string constant; ACTION_REFRESH holds the value refresh for callers to reuse.
 */
package app.billing;

public class ActionConstants {
    public static final String ACTION_REFRESH = "refresh";
}
