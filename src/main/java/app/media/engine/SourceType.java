/*
 * Formats checked by supportsType; AudioTrackPlayer accepts only TypePCM.
 */
package app.media.engine;

public enum SourceType {
    TypeTTS,
    TypeNetMusic,
    TypeLocalMusic,
    TypeResMusic,
    TypePCM,
    TypeAssets;
}
