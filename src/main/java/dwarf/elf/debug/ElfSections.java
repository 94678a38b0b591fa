package dwarf.elf.debug;

import com.google.common.base.Optional;

/**
 * The sections of an ELF file, looked up by name (".debug_info", ...).
 */
public interface ElfSections {

  /**
   * Absent when the file has no section of that name.
   */
  Optional<ElfSection> getSection(String name);
}
