package dwarf.attribute.writer;

import app.crash.tools.symbols.core.internal.binary.dwarf.AttrForm;
import app.crash.tools.symbols.core.internal.binary.dwarf.DwarfAttribute;

/**
 * Visitor interface for parsing DWARF debug information entry attributes
 */
public interface AttributeVisitor<T> {
    void visitLong(DwarfAttribute attr, long value);
    void visitString(DwarfAttribute attr, String value);
    /**
     * Fixed-size DATA and REF_SIG8 values also arrive here as raw, undecoded bytes.
     */
    void visitBlock(DwarfAttribute attr, AttrForm form, byte[] data);
    /**
     * Called once, after every attribute of an entry has been visited.
     */
    T build();
}
