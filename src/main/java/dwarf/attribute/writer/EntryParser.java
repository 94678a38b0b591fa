package dwarf.attribute.writer;

import app.crash.tools.symbols.core.internal.binary.dwarf.DebugInfoEntry;

import java.io.IOException;
import java.util.List;

/**
 * Interface for parsing DWARF debug information entries
 */
public interface EntryParser<T> {
    /**
     * Attributes are read in list order, so the list must match the encoded order.
     */
    T parse(List<DebugInfoEntry.DebugAttribute> attributes) throws IOException;
}
