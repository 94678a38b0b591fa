/*
 * Holds the string keys for tab kinds; musicType shares its text "music" with
 * PlayerEvents.musicEvent.
 */
package app.player.model;

/**
 * @ClassName: TabType
 */
public class TabType {
    public final static String refreshType="refresh";
    public final static String musicType="music";
    public final static String searchType="search";
    public final static String recordType="record";


}
