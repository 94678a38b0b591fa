package app.util2.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Wraps raw PCM (as the recorder writes it) in a WAV file: a 44-byte RIFF header for the given
 * sample rate, channel count and bits per sample, then the samples unchanged. The input is read
 * whole before the output is written, so in and out may be the same path. The three names are one
 * operation.
 */
public class AudioResampler {

    public static void pcmToWav(String inPath, String outPath, int sampleRate, int channels, int bitsPerSample) {
        try {
            byte[] pcm = Files.readAllBytes(new File(inPath).toPath());
            int byteRate = sampleRate * channels * bitsPerSample / 8;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                    .putInt(sampleRate).putInt(byteRate).putShort((short) (channels * bitsPerSample / 8))
                    .putShort((short) bitsPerSample);
            header.put("data".getBytes()).putInt(pcm.length);
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                out.write(header.array());
                out.write(pcm);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // No half-written WAV is left behind, so the caller's task fails on it and reports it.
            if (!outPath.equals(inPath)) {
                new File(outPath).delete();
            }
        }
    }

    public static void resample(String inPath, String outPath, int sampleRate, int channels, int bitsPerSample) {
        pcmToWav(inPath, outPath, sampleRate, channels, bitsPerSample);
    }

    public static void convertPcmToWav(String inPath, String outPath, int sampleRate, int channels, int bitsPerSample) {
        pcmToWav(inPath, outPath, sampleRate, channels, bitsPerSample);
    }
}
