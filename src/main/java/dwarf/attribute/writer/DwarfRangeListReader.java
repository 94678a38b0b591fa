/*
 * Reads a range list of start/end address pairs and turns each non-empty pair into an AddressRange
 * tagged with the unit name. The list begins at a given offset within range data that sits at
 * sectionOffset in the reader. A (0, 0) pair ends the list, and a pair whose start is -1 replaces
 * the base added to later entries. The reader position is restored after a successful read; on an
 * IOException the error is logged and an empty list is returned.
 */
package dwarf.attribute.writer;

import app.lib.ndk.symbols.internal.io.reader.ByteSink;
import app.log.core.Logger;
import app.crash.tools.symbols.core.internal.binary.dwarf.AddressRange;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads DWARF range list entries made of start/end address pairs
 */
public class DwarfRangeListReader implements RangeListReader {

    private final ByteSink reader;
    private final int addressSize;
    private final long sectionOffset;

    public DwarfRangeListReader(ByteSink reader, int addressSize, long sectionOffset) {
        this.reader = reader;
        this.addressSize = addressSize;
        this.sectionOffset = sectionOffset;
    }

    @Override
    public List<AddressRange> read(long offset, String unitName, long baseAddress) {
        List<AddressRange> ranges = new LinkedList<>();

        try {
            long pos = reader.position();
            // sectionOffset locates the range data within the reader, while the baseAddress
            // parameter is the base added to entry addresses.
            reader.seek(sectionOffset + offset);

            while (true) {
                // Both values use the width given at construction, so the -1 check below only
                // matches when this read yields all bits set.
                long start = reader.readAddress(addressSize);
                long end = reader.readAddress(addressSize);

                // End of range list
                if (start == 0 && end == 0) {
                    break;
                }

                // Base address selection entry
                if (start == -1L) {
                    // Only the local copy changes; the caller's base address is untouched, and the
                    // new base applies to following pairs.
                    baseAddress = end;
                    continue;
                }

                // Empty or reversed pairs are skipped and do not end the list.
                if (start >= end) {
                    continue;
                }

                // With base 0x1000, the pair (0x10, 0x20) becomes 0x1010 to 0x1020.
                long absoluteStart = (start + baseAddress);
                long absoluteEnd = (end + baseAddress);

                ranges.add(new AddressRange(unitName, absoluteStart, absoluteEnd));
            }

            reader.seek(pos);
            return ranges;
        } catch (IOException e) {
            Logger.e("Could not properly resolve range entries", e);

            return Collections.emptyList();
        }
    }
}
