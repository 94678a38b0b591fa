/*
 * Base for raw PCM audio items: subclasses supply the sample format, byte length and read methods,
 * and may move the playback start.
 */
package media.source;

import app.media.engine.MediaItem;

import java.io.IOException;

public abstract class AudioSource extends MediaItem {

	public abstract PcmFormat getFormat();

	public abstract int getLength();

	public abstract int read(byte[] buffer) throws IOException;

	public abstract int read(byte[] buffer, int offset, int length) throws IOException;

	@Override
	public abstract void close() throws IOException;

	/**
	 * Zero means playback starts at the beginning.
	 */
	public int getStartMillis() {
		return 0;
	}

	/**
	 * PCM的格式
	 * 
	 */
	public static class PcmFormat {
		// 采样点字节位数
		public int bitDepth = -1;
		// 采样频率
		public int sampleRate = -1;
		// 声道数
		public int channels = -1;
	}

}
