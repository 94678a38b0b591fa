// Stand-in for the FMOD engine's Java entry point org.fmod.FMOD (a native library no registry serves):
// the voice effects of com.demon.fmodsound.FmodSound run on Debian's ffmpeg, so there is no engine to start.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static boolean init(Context context) {
        return true;
    }

    public static void close() {
    }
}
