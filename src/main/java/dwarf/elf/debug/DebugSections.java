/*
 * Groups the ELF sections that carry DWARF debug data. load looks each one up by name and builds a
 * DebugSections only when .debug_info, .debug_abbrev, .debug_str and .debug_line are all found.
 * .debug_ranges is optional and is stored as null when it is missing.
 */
package dwarf.elf.debug;

import com.google.common.base.Optional;

public class DebugSections {

  public final ElfSection debugAbbrev;
  public final ElfSection debugStr;
  public final ElfSection debugInfo;
  /**
   * May be null when built by load, unlike the other four fields, which load only fills from
   * present sections.
   */
  public final ElfSection debugRanges;
  public final ElfSection debugLine;

  /**
   * Arguments run info, abbrev, str, line, ranges, which differs from the field order; load passes
   * them in this argument order.
   */
  public DebugSections(ElfSection debugInfo,
      ElfSection debugAbbrev, ElfSection debugStr,
      ElfSection debugLine, ElfSection debugRanges) {
    this.debugInfo = debugInfo;
    this.debugAbbrev = debugAbbrev;
    this.debugStr = debugStr;
    this.debugRanges = debugRanges;
    this.debugLine = debugLine;
  }

  public static Optional<DebugSections> load(ElfSections elf) {
    Optional<ElfSection> debugInfo = elf.getSection(".debug_info");
    Optional<ElfSection> debugAbbrev = elf.getSection(".debug_abbrev");
    Optional<ElfSection> debugStr = elf.getSection(".debug_str");
    Optional<ElfSection> debugRanges = elf.getSection(".debug_ranges");
    Optional<ElfSection> debugLine = elf.getSection(".debug_line");
    if (!(debugInfo.isPresent() && debugAbbrev.isPresent() && debugStr.isPresent()
     && debugLine.isPresent())) {
      return Optional.absent();
    }
    return Optional.of(new DebugSections(debugInfo.get(),
        debugAbbrev.get(), debugStr.get(), debugLine.get(),
        debugRanges.orNull()));
  }
}
