/*
 * Checked exception carrying a message, a cause, or both; SoFileNamer.convert declares it.
 */
package app.nativelib.error;

public class NativeException extends Exception {

    public NativeException(String desc) {
        super(desc);
    }

    public NativeException(Throwable t) {
        super(t);
    }

    public NativeException(String d, Throwable t) {
        super(d, t);
    }
}
