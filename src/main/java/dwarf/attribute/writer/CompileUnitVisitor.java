package dwarf.attribute.writer;

import app.crash.tools.symbols.core.internal.binary.dwarf.AttrForm;
import app.crash.tools.symbols.core.internal.binary.dwarf.DwarfAttribute;

/**
 * Visitor for DWARF compile unit DIEs that extracts the low_pc and
 * statement list offset attributes
 */
public class CompileUnitVisitor implements AttributeVisitor<DebugInfoContext.UnitBaseInfo> {

    /**
     * lowPc defaults to 0 when the attribute is absent; an absent statement list is passed as null.
     */
    private long lowPc;
    private long stmtListOffset;
    private boolean hasStmtList;
    private final ByteArrayLongDecoder decoder;

    public CompileUnitVisitor(ByteArrayLongDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void visitLong(DwarfAttribute attr, long value) {
        switch (attr) {
            case STMT_LIST:
                this.stmtListOffset = value;
                this.hasStmtList = true;
                break;
            case LOW_PC:
                this.lowPc = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void visitString(DwarfAttribute attr, String value) {
        // Not interesting for our purposes, no-op
    }

    @Override
    public void visitBlock(DwarfAttribute attr, AttrForm form, byte[] data) {
        // Fixed-size data forms arrive as bytes and are decoded in the decoder's byte order.
        if (attr == DwarfAttribute.STMT_LIST) {
            this.stmtListOffset = decoder.decode(data);
            this.hasStmtList = true;
        }
    }

    @Override
    public DebugInfoContext.UnitBaseInfo build() {
        return new DebugInfoContext.UnitBaseInfo(lowPc, hasStmtList ? Long.valueOf(stmtListOffset) : null);
    }
}
