package app.lib.ndk.symbols.internal.io.reader;

import dwarf.attribute.writer.ByteArrayLongDecoder;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reads the values of a binary image (an ELF file or its debug sections) at a movable position.
 * Multi-byte numbers are read in the buffer's byte order; reading past the end throws
 * EOFException.
 */
public class ByteSink {

    private final ByteBuffer buffer;
    private final ByteArrayLongDecoder decoder;

    public ByteSink(ByteBuffer buffer) {
        this.buffer = buffer;
        this.decoder = new ByteArrayLongDecoder(buffer.order());
    }

    public long position() {
        return buffer.position();
    }

    public void seek(long position) throws IOException {
        if (position < 0 || position > buffer.limit()) {
            throw new EOFException("Position " + position + " is outside 0.." + buffer.limit());
        }
        buffer.position((int) position);
    }

    public byte[] readBytes(long count) throws IOException {
        if (count < 0 || count > buffer.remaining()) {
            throw new EOFException("Cannot read " + count + " bytes at " + buffer.position());
        }
        byte[] bytes = new byte[(int) count];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * An unsigned number of size bytes (at most 8).
     */
    public long readUnsigned(int size) throws IOException {
        return decoder.decode(readBytes(size));
    }

    public long readAddress(int size) throws IOException {
        return readUnsigned(size);
    }

    public long readUnsignedLeb128() throws IOException {
        long result = 0;
        int shift = 0;
        byte b;
        do {
            b = readBytes(1)[0];
            result |= (long) (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }

    public long readSignedLeb128() throws IOException {
        long result = 0;
        int shift = 0;
        byte b;
        do {
            b = readBytes(1)[0];
            result |= (long) (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        if (shift < 64 && (b & 0x40) != 0) {
            result |= -1L << shift;
        }
        return result;
    }

    /**
     * A NUL-terminated string; the position ends after the NUL.
     */
    public String readString(Charset charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte b = readBytes(1)[0]; b != 0; b = readBytes(1)[0]) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), charset);
    }
}
