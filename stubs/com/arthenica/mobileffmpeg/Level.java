// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Level (mobile-ffmpeg is served by no registry).
package com.arthenica.mobileffmpeg;

/** FFmpeg's log levels (libavutil/log.h). */
public enum Level {
    AV_LOG_STDERR, AV_LOG_QUIET, AV_LOG_PANIC, AV_LOG_FATAL, AV_LOG_ERROR, AV_LOG_WARNING, AV_LOG_INFO, AV_LOG_VERBOSE,
    AV_LOG_DEBUG, AV_LOG_TRACE
}
