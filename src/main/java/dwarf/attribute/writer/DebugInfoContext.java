/*
 * Holds the state shared while reading one unit's entries. It carries the section data, the
 * parser, two name caches that SourceRangeVisitor reads and fills, and an optional base address
 * and ranges offset.
 */
package dwarf.attribute.writer;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import app.crash.tools.symbols.core.internal.binary.dwarf.AddressRange;

import java.util.List;
import java.util.Map;

/**
 * Context information for parsing DWARF debug info entries
 */
public class DebugInfoContext {

    /**
     * Header values used while decoding attributes: the unit offset is added to unit-relative
     * references, and the address and offset sizes set the widths read for addresses, section
     * offsets and string offsets.
     */
    public static class UnitHeader {
        public final long unitOffset;
        public final long unitEnd;
        public final int version;
        public final long abbrevOffset;
        public final int addressSize;
        public final int offsetSize;

        public UnitHeader(long unitOffset, long unitEnd, int version, long abbrevOffset, int addressSize, int offsetSize) {
            this.unitOffset = unitOffset;
            this.unitEnd = unitEnd;
            this.version = version;
            this.abbrevOffset = abbrevOffset;
            this.addressSize = addressSize;
            this.offsetSize = offsetSize;
        }
    }

    public static class UnitBaseInfo {
        /**
         * Both fields may be null when the unit lacks the value; the context exposes them through
         * a 0 default or an Optional.
         */
        public final Long baseAddress;

        public final Long rangesOffset;

        public UnitBaseInfo(Long baseAddress, Long rangesOffset) {
            this.baseAddress = baseAddress;
            this.rangesOffset = rangesOffset;
        }
    }

    /**
     * Mutable and initially empty; nothing in this class fills it.
     */
    public final List<AddressRange> addressRanges = Lists.newArrayList();
    public final DebugInfoSource source;
    public final EntryParser entryParser;
    /**
     * Entry-offset-to-name caches. Both are shared and mutated by visitors, so names stored while
     * visiting one DIE are found by later DIEs.
     */
    public final Map<Long, String> stringsByRef;
    public final Map<Long, String> stringsByIndex;
    private final Long baseAddress;
    private final Long rangesOffset;

    public Optional<Long> getRangesOffset() {
        return Optional.fromNullable(rangesOffset);
    }

    public long getBaseAddress() {
        // A missing base address reads as 0, so range list entries are then treated as absolute.
        return Optional.fromNullable(baseAddress).or(0L);
    }

    public DebugInfoContext(DebugInfoSource source, EntryParser entryParser, Map<Long, String> stringsByRef, Map<Long, String> stringsByIndex) {
        // Leaves both the base address and the ranges offset null.
        this(source, entryParser, stringsByRef, stringsByIndex, null, null);
    }
    public DebugInfoContext(DebugInfoSource source, EntryParser entryParser, Map<Long, String> stringsByRef, Map<Long, String> stringsByIndex, UnitBaseInfo info) {
        // info must be non-null, since its fields are read directly.
        this(source, entryParser, stringsByRef, stringsByIndex, info.baseAddress, info.rangesOffset);
    }

    private DebugInfoContext(DebugInfoSource source, EntryParser entryParser, Map<Long, String> stringsByRef, Map<Long, String> stringsByIndex, Long baseAddress, Long rangesOffset) {
        this.source = source;
        this.entryParser = entryParser;
        this.stringsByRef = stringsByRef;
        this.stringsByIndex = stringsByIndex;
        this.baseAddress = baseAddress;
        this.rangesOffset = rangesOffset;
    }
}
