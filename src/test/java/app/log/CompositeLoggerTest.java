/*
 * Checks that CompositeLogger forwards each call to both of its print loggers. The default one
 * prints info but not debug, while the DEBUG one prints both. setLevel on the composite then moves
 * both to ERROR, so the warning is dropped and the error goes to standard error twice. Output is
 * captured by swapping System.out and System.err, and the originals are restored after the test.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import app.log.Logger.LogLevel;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompositeLoggerTest {
    /**
     * The original streams are kept so restore() can put them back even when an assertion fails.
     */
    private final PrintStream out = System.out, err = System.err;

    @After
    public void restore() {
        System.setOut(out);
        System.setErr(err);
    }

    @Test
    public void eachPrintLoggerKeepsItsOwnLevelUntilTheCompositeSetsOne() {
        ByteArrayOutputStream stdout = new ByteArrayOutputStream(), stderr = new ByteArrayOutputStream();
        // Autoflush on both capture streams means the text is already in the buffers when they are
        // read.
        System.setOut(new PrintStream(stdout, true));
        System.setErr(new PrintStream(stderr, true));
        Logger log = new CompositeLogger(new PrintLogger(), new PrintLogger(LogLevel.DEBUG));

        log.info("start");
        log.debug("detail");
        log.setLevel(LogLevel.ERROR);
        log.warning("slow", null);
        log.error("failed", null);

        // Info is printed by both loggers, debug only by the DEBUG one, and the warning by neither
        // once the level is ERROR.
        assertEquals("[CRASHLYTICS LOG INFO] start\n[CRASHLYTICS LOG INFO] start\n"
                + "[CRASHLYTICS LOG DEBUG] detail\n", stdout.toString());
        assertEquals("[CRASHLYTICS LOG ERROR] failed\n[CRASHLYTICS LOG ERROR] failed\n", stderr.toString());
    }
}
