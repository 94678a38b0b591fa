package app.crash.tools.symbols.core.internal.binary.dwarf;

/**
 * A debug information entry (DIE) of .debug_info.
 */
public class DebugInfoEntry {

    /**
     * One attribute of an entry's abbreviation: which attribute it is and the form its value is
     * stored in.
     */
    public static class DebugAttribute {
        public final DwarfAttribute attribute;
        public final AttrForm form;

        public DebugAttribute(DwarfAttribute attribute, AttrForm form) {
            this.attribute = attribute;
            this.form = form;
        }
    }
}
