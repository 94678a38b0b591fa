/*
 * Collects a DIE's name, address and reference attributes, then in build() resolves a name and
 * turns the addresses into AddressRanges. Names are shared through the context caches. A
 * declaration stores its name under its own offset in stringsByRef, and an inlined entry stores
 * its name in stringsByIndex. Later entries pointing at these offsets through a specification or
 * abstract origin reference can then reuse the name. Build must run after all attributes are
 * visited.
 */
package dwarf.attribute.writer;

import com.google.common.base.Optional;
import app.crash.tools.symbols.core.internal.binary.dwarf.AddressRange;
import app.crash.tools.symbols.core.internal.binary.dwarf.AttrForm;
import app.crash.tools.symbols.core.internal.binary.dwarf.DwarfAttribute;

import java.util.Collections;
import java.util.List;

public class SourceRangeVisitor implements AttributeVisitor<List<AddressRange>> {

    /**
     * A value of -1 means "not seen"; build() only uses values that are 0 or greater.
     */
    private long specificationRef = -1L;
    private long abstractOriginRef = -1;

    private long highPc = -1;
    private long lowPc = -1;
    private long rangesOffset = -1;

    private String name;
    private String linkageName;

    private boolean declaration;
    private boolean inlined;
    private boolean highPcIsOffset;

    private final DebugInfoContext context;
    private final long dieOffset;
    private final RangeListReader rangeListReader;

    public SourceRangeVisitor(long dieOffset, DebugInfoContext context, RangeListReader rangeListReader) {
        this.dieOffset = dieOffset;
        this.context = context;
        this.rangeListReader = rangeListReader;
    }

    @Override
    public void visitLong(DwarfAttribute attr, long value) {
        switch (attr) {
            case HIGH_PC:
                this.highPc = value;
                // A high PC reported as a long is used as is by build().
                this.highPcIsOffset = true;
                break;
            case LOW_PC:
                this.lowPc = value;
                break;
            case RANGES:
                this.rangesOffset = value;
                break;
            case ABSTRACT_ORIGIN:
                this.abstractOriginRef = value;
                break;
            case DECLARATION:
                // FLAG_PRESENT reports 1, so this is true; a FLAG byte of 0 leaves it false.
                this.declaration = value == 1;
                break;
            case SPECIFICATION:
                this.specificationRef = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void visitString(DwarfAttribute attr, String value) {
        switch (attr) {
            case NAME:
                this.name = value;
                break;
            case LINKAGE_NAME:
                this.linkageName = value;
                break;
            default:
                // Not interesting for our purposes, no-op
                break;
        }
    }

    @Override
    public void visitBlock(DwarfAttribute attr, AttrForm form, byte[] data) {
        switch (attr) {
            case INLINE:
                // Any INLINE value given as bytes sets this, whatever the bytes contain.
                this.inlined = true;
                break;
            case HIGH_PC:
                // A high PC given as raw bytes is decoded here and later has lowPc added in
                // build(): low 0x400 plus 0x20 gives 0x420.
                this.highPc = context.source.decoder.decode(data);
                this.highPcIsOffset = false;
                break;
            default:
                break;
        }
    }

    @Override
    public List<AddressRange> build() {
        String resolvedName = null;
        // The linkage name wins over the plain name; the caches are consulted only if neither is
        // present.
        var source = Optional.fromNullable(linkageName)
                .or(Optional.fromNullable(name));

        if (source.isPresent()) {
            resolvedName = source.get();
        } else {
            // The specification reference is tried before the abstract origin, and each looks in
            // its own cache.
            if (specificationRef >= 0)  {
                resolvedName = context.stringsByRef.get(specificationRef);
            } else if (abstractOriginRef >= 0) {
                resolvedName = context.stringsByIndex.get(abstractOriginRef);
            }
        }

        if (resolvedName != null) {
            // Cache declarations for later reference
            if (declaration) {
                // Stored under this DIE's own offset, so entries whose reference later points here
                // can find the name.
                context.stringsByRef.put(dieOffset, resolvedName);
            }

            if (inlined) {
                // Store all inlines in a separate cache
                context.stringsByIndex.put(dieOffset, resolvedName);
            }
        } else {
            // Generate anonymous names if a DIE cannot be resolved
            resolvedName = "<unknown>";
        }

        // Handle explicit ranges
        if (lowPc >= 0 && highPc >= 0) {
            if (!highPcIsOffset) {
                // Mutates the field, so calling build() twice would add lowPc again.
                highPc += lowPc;
            }

            return Collections.singletonList(new AddressRange(resolvedName, lowPc, highPc));
        }

        // Otherwise try to get the ranges
        if (rangesOffset >= 0) {
            // Used only when low and high PC are not both known; the unit's base address (0 if
            // absent) is passed as the starting base.
            return rangeListReader.read(rangesOffset, resolvedName, context.getBaseAddress());
        }

        // An entry with no usable addresses yields no ranges, even after its name was cached.
        return Collections.emptyList();
    }
}
