/*
 * Immutable holder tying a key string to a label and a file; all three are set once in the
 * constructor and only read afterwards.
 */
package app.apikey;

import java.io.File;

public class KeyRecord {
    private final String key;
    private final String label;
    private final File file;

    /**
     * No null checks, so any argument may be stored as null.
     */
    public KeyRecord(final String key, final String label, final File file) {
        this.key = key;
        this.label = label;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }
}
