/*
 * AudioTrackPlayer's states: it starts at UNINIT, then uses READY, OPENING, PLAYING and PAUSED.
 */
package app.media.engine;

public enum PlayerState {
    UNINIT,
    READY,
    PREPARE,
    OPENING,//打开中
    PLAYING,
    PAUSED,
}
