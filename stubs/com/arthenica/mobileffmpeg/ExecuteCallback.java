// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.ExecuteCallback (mobile-ffmpeg is served by no registry).
package com.arthenica.mobileffmpeg;

/** Called on the main thread when an asynchronous execution ends. */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
