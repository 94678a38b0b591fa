/*
 * Decodes one DIE's attribute values from a ByteSink positioned at its first value. Each value is
 * read according to its form and handed to an AttributeVisitor, whose build() result is returned.
 * Attributes must be visited in list order, because each read advances the shared reader to the
 * next value. Integer and reference forms arrive as longs, fixed-size data arrives as raw bytes
 * for the visitor to decode, and string forms arrive as strings.
 */
package dwarf.attribute.writer;

import app.lib.ndk.symbols.internal.io.reader.ByteSink;
import com.google.common.base.Charsets;
import app.crash.tools.symbols.core.internal.binary.dwarf.DebugInfoEntry;

import java.io.IOException;
import java.util.List;

/**
 * Parses DWARF DIE attributes using a provided visitor
 */
public class DieAttributeParser<T> implements EntryParser<T> {

    private final ByteSink reader;
    private final DebugInfoContext.UnitHeader header;
    private final ByteArrayLongDecoder decoder;
    private final AttributeVisitor<T> visitor;
    /**
     * Position of string data within the reader; STRP offsets are added to it.
     */
    private final long sectionBase;


    public DieAttributeParser(ByteSink reader, DebugInfoContext.UnitHeader header, ByteArrayLongDecoder decoder, AttributeVisitor<T> visitor, long sectionBase) {
        this.reader = reader;
        this.header = header;
        this.decoder = decoder;
        this.visitor = visitor;
        this.sectionBase = sectionBase;
    }

    /**
     * Visits a single DWARF attribute and extracts its value using the
     * provided visitor
     */
    private static void visitAttribute(ByteSink reader, DebugInfoContext.UnitHeader header, ByteArrayLongDecoder decoder, DebugInfoEntry.DebugAttribute attr, AttributeVisitor visitor, long sectionBase) throws IOException {
        switch (attr.form) {
            case ADDR:
                // Address width comes from the unit header, so the same form reads 4 or 8 bytes
                // depending on the unit.
                visitor.visitLong(attr.attribute, reader.readAddress(header.addressSize));

                break;
            case EXPRLOC:
            case BLOCK:
                // EXPRLOC and BLOCK share a layout: a ULEB128 length followed by that many bytes.
                visitor.visitBlock(attr.attribute, attr.form, readUleb128Block(reader));
                break;
            case BLOCK1:
                visitor.visitBlock(attr.attribute, attr.form, readLengthPrefixedBlock(reader, 1));
                break;
            case BLOCK2:
                visitor.visitBlock(attr.attribute, attr.form, readLengthPrefixedBlock(reader, 2));
                break;
            case BLOCK4:
                visitor.visitBlock(attr.attribute, attr.form, readLengthPrefixedBlock(reader, 4));
                break;
            case DATA1:
                // Fixed-size data is passed as raw bytes, not a long. Visitors decode it
                // themselves, which lets them tell this path apart from visitLong.
                visitor.visitBlock(attr.attribute, attr.form, reader.readBytes(1));
                break;
            case DATA2:
                visitor.visitBlock(attr.attribute, attr.form, reader.readBytes(2));
                break;
            case DATA4:
                visitor.visitBlock(attr.attribute, attr.form, reader.readBytes(4));
                break;
            case DATA8:
                visitor.visitBlock(attr.attribute, attr.form, reader.readBytes(8));
                break;
            case SDATA:
                visitor.visitLong(attr.attribute, reader.readSignedLeb128());
                break;
            case UDATA:
                visitor.visitLong(attr.attribute, reader.readUnsignedLeb128());
                break;
            case REF_UDATA:
                // Reference forms hold unit-relative offsets. Adding unitOffset makes them
                // section-relative: REF4 value 0x2a in a unit at 0x100 reports 0x12a.
                visitor.visitLong(attr.attribute, reader.readUnsignedLeb128() + header.unitOffset);
                break;
            case REF1:
                visitor.visitLong(attr.attribute, decoder.decode(reader.readBytes(1)) + header.unitOffset);
                break;
            case REF2:
                visitor.visitLong(attr.attribute, decoder.decode(reader.readBytes(2)) + header.unitOffset);
                break;
            case REF4:
                visitor.visitLong(attr.attribute, decoder.decode(reader.readBytes(4)) + header.unitOffset);
                break;
            case REF8:
                visitor.visitLong(attr.attribute, decoder.decode(reader.readBytes(8)) + header.unitOffset);
                break;
            case REF_ADDR:
                // In DWARF v2, ref_addr is address-sized; in v3+ it's offset-sized
                long refAddr = reader.readAddress(header.version < 3 ? header.addressSize : header.offsetSize);
                // Unlike the other reference forms, REF_ADDR is reported as read, with no unit
                // offset added.
                visitor.visitLong(attr.attribute, refAddr);
                break;
            case REF_SIG8:
                visitor.visitBlock(attr.attribute, attr.form, reader.readBytes(8));
                break;
            case STRP:
                visitor.visitString(attr.attribute, readStringAt(reader, header.offsetSize, sectionBase));
                break;
            case STRING:
                visitor.visitString(attr.attribute, reader.readString(Charsets.UTF_8));
                break;
            case FLAG_PRESENT:
                // FLAG_PRESENT takes no bytes in the entry; its presence alone reports 1.
                visitor.visitLong(attr.attribute, 1L);
                break;
            case FLAG:
                // A one-byte flag, so any nonzero byte is reported as that value and not
                // normalized to 1.
                visitor.visitLong(attr.attribute, reader.readAddress(1));
                break;
            case SEC_OFFSET:
                visitor.visitLong(attr.attribute, reader.readAddress(header.offsetSize));
                break;
            default:
                // Forms not listed report 0 and read no bytes from the reader.
                visitor.visitLong(attr.attribute, 0L);
        }
    }

    /**
     * Reads a ULEB128-encoded block from the buffer
     */
    private static byte[] readUleb128Block(ByteSink reader) throws IOException {
        // The length is read first, so the block starts right after the ULEB128 bytes.
        return reader.readBytes(reader.readUnsignedLeb128());
    }

    /**
     * Reads a length-prefixed block from the buffer
     */
    private static byte[] readLengthPrefixedBlock(ByteSink reader, int lengthBytes) throws IOException {
        return reader.readBytes(reader.readUnsigned(lengthBytes));
    }

    // Reads an offset, then the string stored at that offset, and restores the position
    private static String readStringAt(ByteSink reader, int offsetSize, long sectionBase) throws IOException {
        long offset = reader.readAddress(offsetSize);
        long pos = reader.position();

        // Jumps to the string data, then returns to pos, so the next attribute is read from just
        // after the offset.
        reader.seek(sectionBase + offset);
        String value = reader.readString(Charsets.UTF_8);

        reader.seek(pos);

        return value;
    }

    @Override
    public T parse(List<DebugInfoEntry.DebugAttribute> attributes) throws IOException {
        // The visitor keeps its fields between calls, so a second parse would see values left from
        // the first.
        for (var attr : attributes) {
            visitAttribute(reader, header, decoder, attr, visitor, sectionBase);
        }

        return visitor.build();
    }
}
