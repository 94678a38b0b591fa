package widget.loading;

/** The spinner styles the app asks a {@link LoadingDialog} for. */
public enum LoadingStyle {
    CIRCLE_CLOCK,
    DOUBLE_CIRCLE
}
