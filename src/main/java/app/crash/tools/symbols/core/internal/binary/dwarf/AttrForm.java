package app.crash.tools.symbols.core.internal.binary.dwarf;

/**
 * DWARF attribute value forms (DW_FORM_*): how an attribute's value is stored in .debug_info.
 */
public enum AttrForm {
    ADDR, BLOCK2, BLOCK4, DATA2, DATA4, DATA8, STRING, BLOCK, BLOCK1, DATA1, FLAG, SDATA, STRP,
    UDATA, REF_ADDR, REF1, REF2, REF4, REF8, REF_UDATA, SEC_OFFSET, EXPRLOC, FLAG_PRESENT,
    REF_SIG8
}
