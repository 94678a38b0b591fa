/*
 * Writes log lines to the standard streams and drops any message below the current level, which
 * defaults to INFO. Debug, verbose and info go to stdout, while warnings and errors go to stderr.
 * Each message is one line tagged with its level in brackets. Stack traces of a non-null throwable
 * go to stdout only when the level is DEBUG or VERBOSE, whether or not the message itself printed.
 */
package app.log;

import app.util.CommonHelper;
import java.io.PrintStream;

public class PrintLogger implements Logger {

    private Logger.LogLevel level;

    public PrintLogger() {
        this(LogLevel.INFO);
    }

    public PrintLogger(LogLevel level) {
        this.level = level;
    }

    private void log(LogLevel level, String msg, PrintStream output) {
        // With level INFO, a debug call checks INFO.logsFor(DEBUG), which is 2 >= 3 and so false,
        // and nothing prints.
        if (this.level.logsFor(level)) {
            String toLog = CommonHelper.newBuilderFromString("[CRASHLYTICS LOG ").append(level.
                    toString()).append("] ").append(msg).toString();
            output.println(toLog);
        }
    }

    private void logStackTrace(Throwable ex) {
        if (ex != null && level.logsFor(LogLevel.DEBUG)) {
            ex.printStackTrace(System.out);
        }
    }

    @Override
    public void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public synchronized void debug(String msg) {
        log(LogLevel.DEBUG, msg, System.out);
    }

    @Override
    public synchronized void verbose(String msg) {
        log(LogLevel.VERBOSE, msg, System.out);
    }

    @Override
    public synchronized void info(String msg) {
        log(LogLevel.INFO, msg, System.out);
    }

    @Override
    public synchronized void warning(String msg, Throwable ex) {
        log(LogLevel.WARNING, msg, System.err);
        logStackTrace(ex);
    }

    @Override
    public synchronized void error(String msg, Throwable ex) {
        log(LogLevel.ERROR, msg, System.err);
        logStackTrace(ex);
    }
}
