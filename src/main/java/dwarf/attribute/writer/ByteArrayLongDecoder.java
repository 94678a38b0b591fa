/*
 * Converts byte arrays of up to eight bytes into a long, using the byte order fixed at
 * construction.
 */
package dwarf.attribute.writer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decoder for converting byte arrays to long values
 */
public class ByteArrayLongDecoder {

    private final ByteOrder byteOrder;

    public ByteArrayLongDecoder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    private static long decodeLong(byte[] bytes, ByteOrder byteOrder) {
        int length = bytes.length;
        byte[] padded = new byte[8];

        // Zero-padding means there is no sign extension: little-endian {0x34, 0x12} becomes
        // 0x1234. Inputs longer than eight bytes make the copy throw.
        int startPos = (byteOrder == ByteOrder.BIG_ENDIAN) ? (8 - length) : 0;
        System.arraycopy(bytes, 0, padded, startPos, length);

        ByteBuffer wrappedPadded = ByteBuffer.wrap(padded).order(byteOrder);
        return wrappedPadded.getLong();
    }

    public long decode(byte[] data) {
        return decodeLong(data, byteOrder);
    }
}
