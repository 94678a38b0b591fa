package app.crash.tools.symbols.core.internal.binary.dwarf;

/**
 * The DWARF attributes (DW_AT_*) the range and compile unit visitors read.
 */
public enum DwarfAttribute {
    NAME, STMT_LIST, LOW_PC, HIGH_PC, INLINE, ABSTRACT_ORIGIN, DECLARATION, RANGES, SPECIFICATION,
    LINKAGE_NAME
}
