// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics (mobile-ffmpeg is served by no registry):
// filled from the progress lines Debian's ffmpeg prints ("frame= .. fps= .. q= .. size= .. time= .. bitrate= .. speed=").
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final int videoFrameNumber;
    private final float videoFps;
    private final float videoQuality;
    private final long size;
    private final int time;
    private final double bitrate;
    private final double speed;

    public Statistics(long executionId, int videoFrameNumber, float videoFps, float videoQuality, long size, int time, double bitrate, double speed) {
        this.executionId = executionId;
        this.videoFrameNumber = videoFrameNumber;
        this.videoFps = videoFps;
        this.videoQuality = videoQuality;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
        this.speed = speed;
    }

    public long getExecutionId() {
        return executionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public float getVideoQuality() {
        return videoQuality;
    }

    /** Output size in bytes. */
    public long getSize() {
        return size;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }

    /** kbit/s. */
    public double getBitrate() {
        return bitrate;
    }

    public double getSpeed() {
        return speed;
    }
}
