// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.StatisticsCallback (mobile-ffmpeg is served by no registry).
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
