// Stand-in for the fmod voice-change library com.demon.fmodsound.FmodSound (a Kotlin object, native, served
// by no registry), under the library's names (INSTANCE, saveSoundAsync, the listener's onFinish): each effect
// is an ffmpeg audio filter chain. Saving renders the source through it into the output file with Debian's
// ffmpeg; playing runs the same chain in real time into a null sink (the JVM has no speaker) until the end
// or stopPlay().
package com.demon.fmodsound;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.IOException;

public class FmodSound {
    public static final FmodSound INSTANCE = new FmodSound();

    /** 0 plays the voice as it is; 1..11 are the app's tones 搞笑 .. 礼堂. */
    private static final int TYPE_NORMAL = 0, TYPE_FUNNY = 1, TYPE_UNCLE = 2, TYPE_LOLITA = 3, TYPE_ROBOT = 4,
            TYPE_ETHEREAL = 5, TYPE_CHORUS = 6, TYPE_HORROR = 7, TYPE_MINIONS = 8, TYPE_SQUARE = 9, TYPE_VALLEY = 10,
            TYPE_AUDITORIUM = 11;

    public interface ISaveSoundListener {
        /** The effect was written to path (file name: name). */
        void onFinish(String path, String name, int type);

        void onError(String msg);
    }

    private Process player;

    /** The filter chain of an effect (pitch changes resample to a known rate first). */
    static String filter(int type) {
        switch (type) {
            case TYPE_FUNNY: return pitch(1.6);
            case TYPE_UNCLE: return pitch(0.8) + ",atempo=1.25";
            case TYPE_LOLITA: return pitch(1.8) + ",atempo=0.5556";
            case TYPE_ROBOT: return "afftfilt=real='hypot(re,im)*sin(0)':imag='hypot(re,im)*cos(0)':win_size=512:overlap=0.75";
            case TYPE_ETHEREAL: return "aecho=0.8:0.9:500|1000:0.4|0.25";
            case TYPE_CHORUS: return "chorus=0.5:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3";
            case TYPE_HORROR: return pitch(0.8) + ",atempo=1.25,tremolo=f=8:d=0.8";
            case TYPE_MINIONS: return pitch(2.0) + ",atempo=0.7";
            case TYPE_SQUARE: return "aecho=0.8:0.7:60|120:0.4|0.3";
            case TYPE_VALLEY: return "aecho=0.8:0.9:1000|1800:0.3|0.25";
            case TYPE_AUDITORIUM: return "aecho=0.8:0.88:40|80|120|160:0.4|0.3|0.2|0.1";
            default: return "anull";
        }
    }

    private static String pitch(double factor) {
        return "aresample=44100,asetrate=" + Math.round(44100 * factor) + ",aresample=44100";
    }

    /** Plays the file with the effect; returns when it has played to the end or stopPlay() was called. */
    public void playSound(String path, int type) {
        Process process;
        synchronized (this) {
            stopPlay();
            try {
                process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "quiet", "-re", "-i", path, "-vn",
                        "-af", filter(type), "-f", "null", "-").redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                return;
            }
            player = process;
        }
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            if (player == process) {
                player = null;
            }
        }
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isAlive();
    }

    public synchronized void stopPlay() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    /** Saves the file with the effect to out, then tells the listener (on the calling thread). */
    public void saveSoundAsync(String path, int type, String out, ISaveSoundListener listener) {
        int rc = FFmpeg.execute(new String[]{"-y", "-i", path, "-vn", "-af", filter(type), out});
        if (listener == null) {
            return;
        }
        if (rc == Config.RETURN_CODE_SUCCESS) {
            listener.onFinish(out, new File(out).getName(), type);
        } else {
            listener.onError("save failed: " + rc);
        }
    }
}
