/*
 * addFrame fits each bitmap to the first frame's size and reads its ARGB pixels. quantize then
 * builds a palette plus a lookup from 15-bit colour to index, and each pixel becomes a one-byte
 * index. The first frame writes the screen descriptor, the global table and the optional loop
 * extension; later frames carry a local table. Every frame gets a control block and a descriptor,
 * and Lzw writes its indices. out, started, firstFrame, width and height carry state between
 * calls, and finish writes the trailer.
 */
package app.tools.feature.codec.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Writes an animated GIF89a: start(out), setDelay/setRepeat, addFrame for each image, finish().
 * The first frame fixes the size; each frame gets its own 256-colour palette (median cut) and
 * LZW-coded pixels.
 */
public class GifEncoder {

    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;
    private int width, height;
    /** Frame delay in hundredths of a second. */
    private int delay;
    /** -1 writes no loop extension; 0 loops forever. */
    private int repeat = -1;

    /**
     * Rounds to the GIF's 10 ms unit: 95 ms gives 10, 5 ms gives 1, and 0 to 4 ms give 0.
     */
    public void setDelay(int ms) {
        delay = Math.round(ms / 10.0f);
    }

    /**
     * Negative counts are ignored and keep the current setting. The loop extension is written only
     * with the first frame, so the call must come before it.
     */
    public void setRepeat(int iter) {
        if (iter >= 0) {
            repeat = iter;
        }
    }

    /**
     * Resets firstFrame so a reused encoder writes a fresh screen descriptor; started turns true
     * only once the header is written.
     */
    public boolean start(OutputStream os) {
        if (os == null) return false;
        out = os;
        firstFrame = true;
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
        } catch (IOException e) {
            return false;
        }
        started = true;
        return true;
    }

    public boolean addFrame(Bitmap frame) {
        if (frame == null || !started) return false;
        try {
            if (firstFrame) {
                width = frame.getWidth();
                height = frame.getHeight();
            }
            // A frame of another size is drawn at the top left of a blank bitmap of the first
            // frame's size, so larger frames are cropped. Smaller ones are padded with transparent
            // pixels, which end up black because alpha is dropped.
            if (frame.getWidth() != width || frame.getHeight() != height) {
                Bitmap sized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(sized).drawBitmap(frame, 0, 0, null);
                frame = sized;
            }
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            // Entries for colours absent from the frame stay 0, and no pixel reads them, since
            // every pixel's colour is in the histogram.
            int[] lut = new int[32768];
            byte[] palette = quantize(argb, lut);
            byte[] indexed = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) {
                // At most 256 boxes exist, so each index fits a byte; the cast turns 128..255
                // negative, and Lzw undoes this with & 0xFF.
                indexed[i] = (byte) lut[rgb15(argb[i])];
            }
            if (firstFrame) {
                writeShort(width);
                writeShort(height);
                out.write(0xF7); // global table, 8 bits per colour, 256 entries
                // Background colour index 0 and no pixel aspect ratio.
                out.write(0);
                out.write(0);
                out.write(palette);
                // Netscape application extension: the loop count is written little-endian, and 0
                // means forever.
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
            }
            // Graphics control extension with 4 data bytes and packed flags 0: no transparency and
            // no disposal method.
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delay);
            // Transparent index 0, unused because the flag is off, then the block terminator.
            out.write(new byte[]{0, 0});
            // Image descriptor: each frame covers the whole screen from 0,0.
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // The first frame uses the global table written above, so its packed byte is 0; 0x87
            // marks a local table of 2^(7+1) entries.
            if (firstFrame) {
                out.write(0);
            } else {
                out.write(0x87); // local table of 256 entries
                out.write(palette);
            }
            // A new Lzw for each frame restarts the code width and dictionary, because each
            // image's data begins with a clear code.
            new Lzw(out).encode(indexed);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) return false;
        // Cleared before the trailer is written, so a second finish, or an addFrame after it,
        // returns false even if the write fails.
        started = false;
        try {
            // 0x3B is the GIF trailer; the stream is flushed but left open for the caller.
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /**
     * Keeps the top 5 bits of each channel: 0xFF8040 gives red 31, green 16 and blue 8, packed as
     * 0x7E08.
     */
    private static int rgb15(int c) {
        return ((c >> 9) & 0x7C00) | ((c >> 6) & 0x3E0) | ((c >> 3) & 0x1F);
    }

    /** Median cut over a 5-bit-per-channel histogram; fills lut (15-bit colour -> index), returns 768 palette bytes. */
    private static byte[] quantize(int[] argb, int[] lut) {
        int[] hist = new int[32768];
        for (int c : argb) hist[rgb15(c)]++;
        int n = 0;
        for (int h : hist) if (h > 0) n++;
        int[] colors = new int[n];
        n = 0;
        // colors lists the distinct 15-bit colours in ascending order, and each box is a from/to
        // range into it.
        for (int i = 0; i < hist.length; i++) if (hist[i] > 0) colors[n++] = i;
        List<int[]> boxes = new ArrayList<>(); // {from, to} into colors
        boxes.add(new int[]{0, n});
        // Splitting stops at 256 boxes or when no box holds two or more colours. A frame with 256
        // or fewer distinct colours therefore keeps every colour in its own box, and an empty
        // frame ends with one empty box.
        while (boxes.size() < 256) {
            int best = -1, bestRange = 0, bestCh = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                if (box[1] - box[0] < 2) continue;
                for (int ch = 0; ch < 3; ch++) {
                    int lo = 31, hi = 0;
                    for (int i = box[0]; i < box[1]; i++) {
                        int v = (colors[i] >> (10 - 5 * ch)) & 31;
                        lo = Math.min(lo, v);
                        hi = Math.max(hi, v);
                    }
                    // Picks the box and channel with the widest spread; ties keep the earlier box,
                    // and within a box red wins over green and green over blue.
                    if (hi - lo > bestRange) {
                        bestRange = hi - lo;
                        best = b;
                        bestCh = ch;
                    }
                }
            }
            if (best < 0) break;
            int[] box = boxes.get(best);
            final int shift = 10 - 5 * bestCh;
            Integer[] part = new Integer[box[1] - box[0]];
            for (int i = 0; i < part.length; i++) part[i] = colors[box[0] + i];
            // Sorts by the chosen channel only. Arrays.sort on objects is stable, so colours with
            // equal values keep their ascending order.
            Arrays.sort(part, (x, y) -> ((x >> shift) & 31) - ((y >> shift) & 31));
            long total = 0;
            for (Integer c : part) total += hist[c];
            long acc = 0;
            // The cut falls where the pixel count first reaches half the box, held between 1 and
            // length-1 so neither half is empty. Counts 5,1,1,1 cut after the first colour; counts
            // 1,1,1,5 cut after the third.
            int cut = 1;
            for (int i = 0; i < part.length - 1; i++) {
                acc += hist[part[i]];
                cut = i + 1;
                if (acc * 2 >= total) break;
            }
            for (int i = 0; i < part.length; i++) colors[box[0] + i] = part[i];
            boxes.set(best, new int[]{box[0], box[0] + cut});
            boxes.add(new int[]{box[0] + cut, box[1]});
        }
        // Palette entries past the number of boxes stay black.
        byte[] palette = new byte[768];
        for (int b = 0; b < boxes.size(); b++) {
            int[] box = boxes.get(b);
            long r = 0, g = 0, bl = 0, w = 0;
            for (int i = box[0]; i < box[1]; i++) {
                int c = colors[i];
                long h = hist[c];
                // Each 5-bit value is scaled back to 0..255 (31 gives 255, 16 gives 131) and
                // averaged, weighted by pixel count.
                r += h * (((c >> 10) & 31) * 255 / 31);
                g += h * (((c >> 5) & 31) * 255 / 31);
                bl += h * ((c & 31) * 255 / 31);
                w += h;
                // Every distinct colour is pointed at its box's index.
                lut[c] = b;
            }
            if (w > 0) {
                palette[b * 3] = (byte) (r / w);
                palette[b * 3 + 1] = (byte) (g / w);
                palette[b * 3 + 2] = (byte) (bl / w);
            }
        }
        return palette;
    }

    /** GIF LZW with 8-bit minimum code size, variable code width up to 12 bits, 255-byte sub-blocks. */
    private static class Lzw {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLen, bits, bitCount;
        /**
         * 258 is the first free code after 256 (clear) and 257 (end of information) for 8-bit
         * pixels.
         */
        private int codeSize = 9, next = 258;
        private boolean clearing;

        Lzw(OutputStream out) {
            this.out = out;
        }

        void encode(byte[] pixels) throws IOException {
            out.write(8);
            HashMap<Integer, Integer> dict = new HashMap<>();
            output(256);
            // An empty frame still emits one code, for index 0.
            int prefix = pixels.length > 0 ? pixels[0] & 0xFF : 0;
            for (int i = 1; i < pixels.length; i++) {
                int k = pixels[i] & 0xFF;
                // The key packs the current code (up to 12 bits) with the next byte in 20 bits, so
                // distinct pairs never collide.
                int key = (prefix << 8) | k;
                Integer code = dict.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                output(prefix);
                prefix = k;
                // Once code 4095 is assigned the table is full. Instead of adding an entry, a
                // clear code goes out and the dictionary restarts at 258 with 9-bit codes.
                if (next < 4096) {
                    dict.put(key, next++);
                } else {
                    dict.clear();
                    next = 258;
                    clearing = true;
                    output(256);
                }
            }
            output(prefix);
            output(257);
            if (bitCount > 0) addByte(bits & 0xFF);
            flushBlock();
            out.write(0);
        }

        private void output(int code) throws IOException {
            // Codes are packed least significant bit first, and fewer than 8 leftover bits stay in
            // bits between calls.
            bits |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                addByte(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
            // The width changes only after a code is written, so the clear code goes out at the
            // old width. Otherwise the width grows once next passes the largest code it holds:
            // with 9 bits, at next 512.
            if (clearing) {
                codeSize = 9;
                clearing = false;
            } else if (next > (1 << codeSize) - 1 && codeSize < 12) {
                codeSize++;
            }
        }

        private void addByte(int b) throws IOException {
            // Each sub-block holds at most 255 bytes behind its length byte; the last flushBlock
            // writes the remainder, and a 0 byte ends the image data.
            block[blockLen++] = (byte) b;
            if (blockLen == 255) flushBlock();
        }

        private void flushBlock() throws IOException {
            if (blockLen > 0) {
                out.write(blockLen);
                out.write(block, 0, blockLen);
                blockLen = 0;
            }
        }
    }
}
