package dwarf.elf.debug;

/**
 * One section of an ELF file: where its bytes start in the file.
 */
public class ElfSection {

  public final long offset;

  public ElfSection(long offset) {
    this.offset = offset;
  }
}
