// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics (mobile-ffmpeg is served by no registry):
// filled from the progress lines Debian's ffmpeg prints ("... size= .. time=hh:mm:ss.cc bitrate= ..").
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final int time;

    public Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
