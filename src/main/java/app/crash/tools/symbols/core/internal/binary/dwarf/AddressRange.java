package app.crash.tools.symbols.core.internal.binary.dwarf;

/**
 * A named range of code addresses, from start (inclusive) to end (exclusive).
 */
public class AddressRange {
    public final String name;
    public final long start;
    public final long end;

    public AddressRange(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }
}
