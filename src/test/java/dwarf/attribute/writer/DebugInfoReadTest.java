/*
 * Assembles a 512-byte little-endian image holding a string table, a range list and one compile
 * unit, points each debug section at its offset, then walks the unit's entries with
 * DieAttributeParser and different visitors. The reader is shared and positioned by hand, so each
 * parse must start where the previous entry ended or after an explicit seek. A second test feeds a
 * truncated range list.
 */
package dwarf.attribute.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.crash.tools.symbols.core.internal.binary.dwarf.AddressRange;
import app.crash.tools.symbols.core.internal.binary.dwarf.AttrForm;
import app.crash.tools.symbols.core.internal.binary.dwarf.DebugInfoEntry.DebugAttribute;
import app.crash.tools.symbols.core.internal.binary.dwarf.DwarfAttribute;
import app.lib.ndk.symbols.internal.io.reader.ByteSink;
import com.google.common.base.Optional;
import dwarf.elf.debug.DebugSections;
import dwarf.elf.debug.ElfSection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Writes a small little-endian image (.debug_info, .debug_str, .debug_ranges) and reads its entries back. */
@RunWith(RobolectricTestRunner.class)
public class DebugInfoReadTest {

    /**
     * Section offsets inside the one image: the unit at 0x10, strings at 0x100, ranges at 0x180,
     * in an image of 0x200 bytes.
     */
    private static final int UNIT = 0x10, STR = 0x100, RANGES = 0x180;

    private static DebugAttribute at(DwarfAttribute attribute, AttrForm form) {
        return new DebugAttribute(attribute, form);
    }

    @Test
    public void compileUnitAndSubprogramsGiveNamedAddressRanges() throws Exception {
        ByteBuffer image = ByteBuffer.allocate(0x200).order(ByteOrder.LITTLE_ENDIAN);
        image.position(STR);
        // "main.c" sits at string offset 0 and "helper" at 7, after six letters and a terminator.
        image.put("main.c\0helper\0".getBytes(StandardCharsets.UTF_8));
        image.position(RANGES);
        // Each pair is relative to the current base: (0x10, 0x20) on base 0x400000 gives 0x400010
        // to 0x400020, the empty pair is dropped, -1 selects base 0x500000, so (0x40, 0x48) gives
        // 0x500040 to 0x500048.
        image.putLong(0x10).putLong(0x20).putLong(0x30).putLong(0x30).putLong(-1L).putLong(0x500000L)
                .putLong(0x40).putLong(0x48).putLong(0).putLong(0);     // pair, empty pair, base, pair, end
        // .debug_info: the unit's entries follow its 11-byte header
        image.position(UNIT + 11);
        // The 11 header bytes are 4 of length, 2 of version, 4 of abbreviation offset and 1 of
        // address size; STRP 0 names the unit "main.c".
        image.putInt(0).putLong(0x400000L).putInt(0);                  // unit: name, low_pc, stmt_list
        int declaration = image.position();
        // FLAG_PRESENT takes no bytes, so the declaration entry is just the 4-byte name offset 7,
        // "helper".
        image.putInt(7);                                                // helper: name, declaration
        // REF4 counts from the unit start; HIGH_PC as DATA4 is a length, so helper spans 0x401000
        // to 0x401040.
        image.putInt(declaration - UNIT).putLong(0x401000L).putInt(0x40); // specification, low/high_pc
        int main = image.position();
        // An inline name, then a DATA8 length of 0x80: main spans 0x401100 to 0x401180.
        image.put("main\0".getBytes(StandardCharsets.UTF_8)).putLong(0x401100L).putLong(0x80); // name, low/high_pc
        int loop = image.position();
        // RANGES offset 0 is the start of the list written above.
        image.put("loop\0".getBytes(StandardCharsets.UTF_8)).putInt(0);  // name, ranges
        int end = image.position();

        Map<String, ElfSection> byName = new HashMap<>();
        for (String name : new String[] {".debug_info", ".debug_abbrev", ".debug_line"}) {
            byName.put(name, new ElfSection(UNIT));
        }
        byName.put(".debug_str", new ElfSection(STR));
        byName.put(".debug_ranges", new ElfSection(RANGES));
        // The lookup returns Guava's Optional, absent for names not in the map.
        DebugSections sections = DebugSections.load(name -> Optional.fromNullable(byName.get(name))).get();

        ByteArrayLongDecoder decoder = new ByteArrayLongDecoder(ByteOrder.LITTLE_ENDIAN);
        ByteSink reader = new ByteSink(image);
        reader.seek(UNIT + 11);
        // The header is built from the same offsets used for writing, so the parser reads entries
        // only, never header bytes.
        DebugInfoContext.UnitHeader header = new DebugInfoContext.UnitHeader(UNIT, end, 4, 0, 8, 4);
        DebugInfoContext.UnitBaseInfo info = new DieAttributeParser<>(reader, header, decoder,
                new CompileUnitVisitor(decoder), sections.debugStr.offset).parse(Arrays.asList(
                at(DwarfAttribute.NAME, AttrForm.STRP), at(DwarfAttribute.LOW_PC, AttrForm.ADDR),
                at(DwarfAttribute.STMT_LIST, AttrForm.SEC_OFFSET)));
        // The unit's LOW_PC becomes the base that the range list pairs are added to.
        assertEquals(0x400000L, (long) info.baseAddress);

        DebugInfoContext context = new DebugInfoContext(new DebugInfoSource(sections, decoder),
                null, new HashMap<>(), new HashMap<>(), info);
        // A declaration-only subprogram has no code, so it yields no ranges.
        List<AddressRange> helperDeclaration = subprogram(reader, header, context, declaration,
                at(DwarfAttribute.NAME, AttrForm.STRP), at(DwarfAttribute.DECLARATION, AttrForm.FLAG_PRESENT));
        assertTrue(helperDeclaration.isEmpty());
        // reader.position() is now just past the declaration, where the helper definition starts;
        // its name comes through the specification reference.
        List<AddressRange> helper = subprogram(reader, header, context, reader.position(),
                at(DwarfAttribute.SPECIFICATION, AttrForm.REF4), at(DwarfAttribute.LOW_PC, AttrForm.ADDR),
                at(DwarfAttribute.HIGH_PC, AttrForm.DATA4));
        assertRange(helper.get(0), "helper", 0x401000L, 0x401040L);

        List<DebugAttribute> mainAttributes = Arrays.asList(at(DwarfAttribute.NAME, AttrForm.STRING),
                at(DwarfAttribute.LOW_PC, AttrForm.ADDR), at(DwarfAttribute.HIGH_PC, AttrForm.DATA8));
        assertEquals(main, reader.position());
        // AttributeValueWriter moves the reader from main to loop, exactly past main's attribute
        // bytes.
        new AttributeValueWriter(reader, header).parse(mainAttributes);
        assertEquals(loop, reader.position());
        // Seeks back so the same entry can be parsed again for its ranges.
        reader.seek(main);
        List<AddressRange> mainRanges = new DieAttributeParser<>(reader, header, decoder,
                new SourceRangeVisitor(main, context, new EmptyRangeListReader()), STR).parse(mainAttributes);
        assertRange(mainRanges.get(0), "main", 0x401100L, 0x401180L);

        List<AddressRange> loopRanges = new DieAttributeParser<>(reader, header, decoder,
                new SourceRangeVisitor(loop, context, new DwarfRangeListReader(reader, 8, sections.debugRanges.offset)),
                STR).parse(Arrays.asList(at(DwarfAttribute.NAME, AttrForm.STRING), at(DwarfAttribute.RANGES, AttrForm.SEC_OFFSET)));
        // Two pairs survive; the empty (0x30, 0x30) entry is dropped.
        assertEquals(2, loopRanges.size());
        assertRange(loopRanges.get(0), "loop", 0x400010L, 0x400020L);
        assertRange(loopRanges.get(1), "loop", 0x500040L, 0x500048L);
        assertEquals(end, reader.position());
    }

    @Test
    public void aRangeListCutShortGivesNoRanges() {
        ByteBuffer image = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        image.putLong(0x10).putLong(0x20);
        // The 24 bytes hold one full pair and only half of the next entry, with no end marker; the
        // reader returns no ranges rather than the one pair it could read.
        assertTrue(new DwarfRangeListReader(new ByteSink(image), 8, 0).read(0, "cut", 0).isEmpty());
    }

    /**
     * Parses one subprogram entry at offset with no range list, using the decoder and string
     * offset held in context.
     */
    private static List<AddressRange> subprogram(ByteSink reader, DebugInfoContext.UnitHeader header,
            DebugInfoContext context, long offset, DebugAttribute... attributes) throws Exception {
        return new DieAttributeParser<>(reader, header, context.source.decoder,
                new SourceRangeVisitor(offset, context, new EmptyRangeListReader()),
                context.source.sectionData.debugStr.offset).parse(Arrays.asList(attributes));
    }

    private static void assertRange(AddressRange range, String name, long start, long end) {
        assertEquals(name, range.name);
        assertEquals(start, range.start);
        assertEquals(end, range.end);
    }
}
