/*
 * Defines the logging contract: a setter for the threshold level and one method per severity, with
 * warnings and errors also taking a throwable.
 */
package app.log;

public interface Logger {
    public static enum LogLevel {
        ERROR(0), WARNING(1), INFO(2), DEBUG(3), VERBOSE(4);

        private final int value;

        private LogLevel(int n) {
            value = n;
        }

        /**
         * True when a logger set to this level should emit a message of other. For example, INFO
         * (2) logs WARNING (1) but not DEBUG (3).
         */
        public boolean logsFor(LogLevel other) {
            return value >= other.value;
        }
    }

    public abstract void setLevel(LogLevel level);

    public abstract void debug(String msg);

    public abstract void verbose(String msg);

    public abstract void info(String msg);

    public abstract void warning(String msg, Throwable ex);

    public abstract void error(String msg, Throwable ex);
}
