/*
 * Adds nothing to MediaSource; AudioTrackPlayer extends it.
 */
package app.media.engine;

public abstract class MediaSourceBase extends MediaSource {
}
