/*
 * Pairs the debug section data with the decoder whose byte order is used to turn raw attribute
 * bytes into longs.
 */
package dwarf.attribute.writer;

import dwarf.elf.debug.DebugSections;

/**
 * Container for DWARF debug section data
 */
public class DebugInfoSource {
    public final DebugSections sectionData;
    public final ByteArrayLongDecoder decoder;

    public DebugInfoSource(DebugSections sectionData, ByteArrayLongDecoder decoder) {
        this.sectionData = sectionData;
        this.decoder = decoder;
    }
}
