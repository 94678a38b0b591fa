/*
 * Advances a ByteSink past the stored values of a list of DWARF attributes without keeping any of
 * them. parse hands each attribute, in list order, to skipAttribute, which decides how many bytes
 * to consume from the attribute's form and the unit header's address size, offset size and
 * version. The reader is shared and its position moves with every read. The attributes must
 * therefore come in the same order as their values lie in the data.
 */
package dwarf.attribute.writer;

import app.lib.ndk.symbols.internal.io.reader.ByteSink;
import app.crash.tools.symbols.core.internal.binary.dwarf.DebugInfoEntry.DebugAttribute;
import com.google.common.base.Charsets;
import java.io.IOException;
import java.util.List;

public class AttributeValueWriter implements EntryParser<Void> {

  private final ByteSink reader;
  private final DebugInfoContext.UnitHeader header;

  public AttributeValueWriter(ByteSink reader, DebugInfoContext.UnitHeader header) {
    this.reader = reader;
    this.header = header;
  }

  /**
   * Reads an unsigned LEB128 length, then that many bytes. A length of 5 consumes the one length
   * byte plus 5 more, and a length of 0 consumes only the length byte.
   */
  private static byte[] skipBlock(ByteSink reader) throws IOException {
    return reader.readBytes(reader.readUnsignedLeb128());
  }

  /**
   * The length field is sizeBytes wide and unsigned: for BLOCK2 with a stored length of 3, 2 + 3 =
   * 5 bytes are consumed in all.
   */
  private static byte[] skipSizedBlock(ByteSink reader, int sizeBytes) throws IOException {
    long size = reader.readUnsigned(sizeBytes);
    return reader.readBytes(size);
  }

  // Consumes the value of one attribute according to its form.
  private static void skipAttribute(ByteSink reader, DebugAttribute attribute,
      DebugInfoContext.UnitHeader header) throws IOException {
    switch (attribute.form) {
      case ADDR: {
        reader.readAddress(header.addressSize);
        break;
      }
      case BLOCK2: {
        skipSizedBlock(reader, 2);
        break;
      }
      case BLOCK4: {
        skipSizedBlock(reader, 4);
        break;
      }
      case DATA2:
      case REF2: {
        reader.readBytes(2);
        break;
      }
      case DATA4:
      case REF4: {
        reader.readBytes(4);
        break;
      }
      case DATA8:
      case REF8: {
        reader.readBytes(8);
        break;
      }
      case STRING: {
        reader.readString(Charsets.UTF_8);
        break;
      }
      case BLOCK: {
        skipBlock(reader);
        break;
      }
      case BLOCK1: {
        skipSizedBlock(reader, 1);
        break;
      }
      case DATA1:
      case FLAG:
      case REF1: {
        reader.readBytes(1);
        break;
      }
      case SDATA: {
        reader.readSignedLeb128();
        break;
      }
      case UDATA:
      case REF_UDATA: {
        reader.readUnsignedLeb128();
        break;
      }
      case REF_ADDR: {
        // Before version 3 a ref_addr has the size of an address.
        reader.readBytes(header.version < 3 ? header.addressSize : header.offsetSize);
        break;
      }
      case SEC_OFFSET:
      case STRP: {
        reader.readBytes(header.offsetSize);
        break;
      }
      case EXPRLOC: {
        skipBlock(reader);
        break;
      }
      case REF_SIG8: {
        reader.readBytes(8);
        break;
      }
      case FLAG_PRESENT:
        // No value is stored for this form.
        break;
      // Any form not listed above consumes no bytes.
      default:
        break;
    }
  }

  /**
   * Always returns null; the only effect is the reader's new position.
   */
  @Override
  public Void parse(List<DebugAttribute> attributes) throws IOException {
    for (DebugAttribute attribute : attributes) {
      skipAttribute(reader, attribute, header);
    }
    return null;
  }
}
