/*
 * Serves raw PCM bytes from either a file path or a byte array through one InputStream, with the
 * format fields set by the caller. setPath and setData close any earlier stream and open the new
 * one at once. After close, the next read reopens from the saved path or array through open. A
 * file stream first skips startOffset bytes, while an array is read from its start.
 */
package media.source;

import app.media.engine.MediaItem;
import app.media.engine.SourceType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PcmStreamSource extends AudioSource {

    private InputStream stream;
    private boolean prepared = false;

    private PcmFormat format = new PcmFormat();
    private int length = 0;
    private String path = null;
    private byte[] data = null;
    private boolean fromFile;
    private String sourceId = null;
    private int startOffset = 0;

    public PcmStreamSource(int startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * Does nothing while prepared is true, so it only reopens after close or a failed setPath.
     * With neither path nor data set, stream is left as it was.
     */
    private synchronized void open() throws FileNotFoundException {
        if(!prepared) {
            prepared = true;
            if (path != null) {
                File file = new File(path);
                // length is the whole file size, not reduced by startOffset.
                length = (int) file.length();
                stream = new FileInputStream(file);
                try {
                    stream.skip(startOffset);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (data != null) {
                length = data.length;
                stream = new ByteArrayInputStream(data);
            }
        }
    }

    public void setPath(String path) {
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        fromFile = true;
        try {
            data = null;
            this.path = path;
            prepared = true;
            File file = new File(path);
            length = (int) file.length();
            stream = new FileInputStream(file);
            stream.skip(startOffset);
        } catch (FileNotFoundException e) {
            // Clearing prepared lets the next read retry through open, which throws
            // FileNotFoundException again if the file is still missing.
            prepared = false;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setData(byte[] data) {
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        fromFile = false;
        this.data = data;
        this.path = null;
        prepared = true;
        // data must not be null; startOffset is not applied to arrays.
        stream = new ByteArrayInputStream(data);
        length = data.length;
    }

    public void setBitDepth(int bitDepth) {
        format.bitDepth = bitDepth;
    }

    public void setSampleRate(int sampleRate) {
        format.sampleRate = sampleRate;
    }

    public void setChannels(int Channel) {
        format.channels = Channel;
    }

    public void setSourceId(String uniqueId) {
        this.sourceId = uniqueId;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Takes effect only when a file stream is next opened, by setPath or by a read after close.
     */
    public void setStartOffset(int offset) {
        startOffset = offset;
    }

    @Override
    public void close() throws IOException {
        synchronized (this) {
            prepared = false;
            if (stream != null) {
                stream.close();
            }
        }
        // -1 marks the closed state until open or a setter sets the length again.
        length = -1;
    }

    @Override
    public ItemType getType() {
        return ItemType.Type_PCM;
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.TypePCM;
    }

    @Override
    public boolean isLive() {
        return fromFile;
    }

    @Override
    public boolean matches(MediaItem item) {
        // item must be a PcmStreamSource, or the cast throws ClassCastException; a null sourceId
        // never matches.
        PcmStreamSource other = (PcmStreamSource) item;
        return sourceId != null && sourceId.equals(other.getSourceId());
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public PcmFormat getFormat() {
        return format;
    }

    @Override
    public int read(final byte[] buffer) throws IOException {
        // Any IOException, including a missing file reported by open, is printed and turned into
        // -1, the end-of-stream value. The three-argument read lets exceptions through.
        try {
            open();
            return stream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        open();
        return stream.read(buffer, offset, length);
    }
}
