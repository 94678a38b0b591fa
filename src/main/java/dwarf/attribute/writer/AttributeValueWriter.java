package dwarf.attribute.writer;

import app.lib.ndk.symbols.internal.io.reader.ByteSink;
import app.crash.tools.symbols.core.internal.binary.dwarf.DebugInfoEntry.DebugAttribute;
import com.google.common.base.Charsets;
import java.io.IOException;
import java.util.List;

/**
 * Steps over one entry's attribute values in a ByteSink and returns nothing. Its only effect is
 * moving the read position past each value.
 */
public class AttributeValueWriter implements EntryParser<Void> {

  private final ByteSink writer;
  private final DebugInfoContext.UnitHeader context;

  public AttributeValueWriter(ByteSink writer, DebugInfoContext.UnitHeader context) {
    this.writer = writer;
    this.context = context;
  }

  /**
   * The length is an unsigned LEB128 prefix. Bytes 0x85 0x01 give 133, so the call advances 2 +
   * 133 bytes.
   */
  private static byte[] writeBlock(ByteSink writer) throws IOException {
    return writer.readBytes(writer.readUnsignedLeb128());
  }

  /**
   * The size prefix is sizeBytes wide and is consumed before the payload, so a BLOCK1 holding 5
   * bytes advances 1 + 5 = 6.
   */
  private static byte[] writeSizedBlock(ByteSink writer, int sizeBytes) throws IOException {
    long size = writer.readUnsigned(sizeBytes);
    return writer.readBytes(size);
  }

  // Consumes the value of one attribute according to its form.
  private static void writeAttribute(ByteSink writer, DebugAttribute attribute,
      DebugInfoContext.UnitHeader context) throws IOException {
    switch (attribute.form) {
      case ADDR: {
        writer.readAddress(context.addressSize);
        break;
      }
      case BLOCK2: {
        writeSizedBlock(writer, 2);
        break;
      }
      case BLOCK4: {
        writeSizedBlock(writer, 4);
        break;
      }
      case DATA2:
      case REF2: {
        writer.readBytes(2);
        break;
      }
      case DATA4:
      case REF4: {
        writer.readBytes(4);
        break;
      }
      case DATA8:
      case REF8: {
        writer.readBytes(8);
        break;
      }
      case STRING: {
        writer.readString(Charsets.UTF_8);
        break;
      }
      case BLOCK: {
        writeBlock(writer);
        break;
      }
      case BLOCK1: {
        writeSizedBlock(writer, 1);
        break;
      }
      case DATA1:
      case FLAG:
      case REF1: {
        writer.readBytes(1);
        break;
      }
      case SDATA: {
        writer.readSignedLeb128();
        break;
      }
      case UDATA:
      case REF_UDATA: {
        writer.readUnsignedLeb128();
        break;
      }
      case REF_ADDR: {
        // Before version 3 a ref_addr has the size of an address.
        writer.readBytes(context.version < 3 ? context.addressSize : context.offsetSize);
        break;
      }
      case SEC_OFFSET:
      case STRP: {
        // offsetSize comes from the unit header, so the same form spans 4 or 8 bytes depending on
        // the unit.
        writer.readBytes(context.offsetSize);
        break;
      }
      case EXPRLOC: {
        writeBlock(writer);
        break;
      }
      case REF_SIG8: {
        writer.readBytes(8);
        break;
      }
      case FLAG_PRESENT:
        // No value is stored for this form.
        break;
      default:
        break;
    }
  }

  @Override
  public Void parse(List<DebugAttribute> attributes) throws IOException {
    // Attributes must come in their stored order. A wrong size for any form misplaces every value
    // read after it.
    for (DebugAttribute attribute : attributes) {
      writeAttribute(writer, attribute, context);
    }
    return null;
  }
}
