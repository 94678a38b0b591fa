package dwarf.attribute.writer;

import app.crash.tools.symbols.core.internal.binary.dwarf.AddressRange;

import java.util.List;

/**
 * Interface for reading DWARF range list entries with different formats
 */
public interface RangeListReader {
    /**
     * Returns ranges tagged with unitName, with baseAddress added to each relative entry address.
     */
    List<AddressRange> read(long offset, String unitName, long baseAddress);
}
