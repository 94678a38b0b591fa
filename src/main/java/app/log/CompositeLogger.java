/*
 * Fans each logging call out to a fixed array of loggers, visiting them in the order given to the
 * constructor. The message methods are synchronized on the composite, so calls made through it run
 * one at a time across all delegates. Level changes are passed on to every delegate.
 */
package app.log;

public class CompositeLogger implements Logger {

    private final Logger[] loggers;

    public CompositeLogger(Logger... loggers) {
        // The varargs array is stored as given, not copied. An empty array makes every call do
        // nothing.
        this.loggers = loggers;
    }

    @Override
    public void setLevel(LogLevel level) {
        for (Logger logger : loggers) {
            logger.setLevel(level);
        }
    }

    @Override
    public synchronized void debug(String msg) {
        for (Logger logger : loggers) {
            logger.debug(msg);
        }
    }

    @Override
    public synchronized void verbose(String msg) {
        for (Logger logger : loggers) {
            logger.verbose(msg);
        }
    }

    @Override
    public synchronized void info(String msg) {
        for (Logger logger : loggers) {
            logger.info(msg);
        }
    }

    @Override
    public synchronized void warning(String msg, Throwable ex) {
        for (Logger logger : loggers) {
            logger.warning(msg, ex);
        }
    }

    @Override
    public synchronized void error(String msg, Throwable ex) {
        for (Logger logger : loggers) {
            logger.error(msg, ex);
        }
    }
}
