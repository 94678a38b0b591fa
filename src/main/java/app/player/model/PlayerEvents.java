/*
 * Gathers the string constants used as event and action keys, so that senders and receivers
 * compare the same text instead of repeating literals. The values come in two kinds: plain
 * underscore-separated names, and dotted action strings that share one prefix. Matching on these
 * values with equals is case-sensitive, so the two upper-case values and the camel-case
 * stopSyscIndex match only their exact spelling. Checked one by one, no two constants here hold
 * the same string.
 */
package app.player.model;

/**
 * @ClassName: PlayerEvents
 */
public class PlayerEvents {
    /**
     * Pause and stop pair with playMusicPcm further down; the three keys differ only in their
     * first word.
     */
    public static final String pauseMusicPcm = "pause_music_pcm";
    public static final String stopMusicPcm = "stop_music_pcm";

    /**
     * These are playback lifecycle names; playStop is "play_stop" while stopPlay below is
     * "stop_play", so they are two different keys.
     */
    public static final String playStart = "play_start";
    public static final String playFinish = "play_finish";
    public static final String playResume = "play_resume";
    public static final String playPause = "play_pause";
    public static final String playStop = "play_stop";
    public static final String updateDuration = "update_dur";
    public static final String updateSeekbar = "update_seekbar";
    public static final String resetMusic = "reset_music";
    public static final String activityDestroy = "activity_destroy";
    public static final String playMp3Completion = "play_mp3_completion";
    public static final String playMp3Error = "play_mp3_error";
    public static final String lrcClick = "lrc_click";
    public static final String stopTrackingTouch = "stop_tracking_touch";
    public static final String loopStatus = "loop_status";
    public static final String signSuccess = "sign_success";
    public static final String couponEvent = "coupon";
    /**
     * The dotted action strings all begin with the same prefix and end in a short verb;
     * actionPrevious ends in "prv", not the full word.
     */
    public static final String actionListItem = "com.mg.gsd.musicplayer.listitem";

    public static final String actionPlayItem = "com.mg.gsd.musicplayer.playitem";
    public static final String actionPause = "com.mg.gsd.musicplayer.pause";
    public static final String actionPlay = "com.mg.gsd.musicplayer.play";
    public static final String actionNext = "com.mg.gsd.musicplayer.next";
    public static final String actionPrevious = "com.mg.gsd.musicplayer.prv";
    public static final String actionClose = "com.mg.gsd.musicplayer.close";
    public static final String actionSeek = "com.mg.gsd.musicplayer.seek";
    public static final String coinEvent = "coin";
    public static final String actionCompletion = "com.mg.gsd.musicplayer.completion";
    public static final String speedEvent = "speed";
    public static final String couponGet = "coupon_get";
    public static final String loginEvent = "login";
    public static final String payVipSuccess = "pay_vip_success";
    public static final String userInfoEvent = "userinfo";
    public static final String logining = "logining";
    public static final String finishEvent = "finish";
    public static final String addWaterMark = "add_water_mark";



    /**
     * Holds "music", the same text as TabType.musicType, so a comparison by value alone treats
     * them as one key.
     */
    public static final String musicEvent = "music";

    public static final String noSeleteMusicEvent = "no_selete_music";

    public static final String exportEvent = "export";

    public static final String vipEvent = "vip";

    public static final String adEvent = "ad";

    public static final String anchorEvent = "anchor";

    public static final String dataEvent = "data";

    public static final String closeEvent = "close";

    public static final String loginComplete = "login_complete";

    public static final String initSdcard = "init_sdcard";
    /**
     * These two are upper case, unlike the rest, so a lower-case spelling will not match them.
     */
    public static final String formatConvertComplete = "FORMAT_CONVERT_COMPLETE";
    public static final String requestActivityFinish = "REQUEST_ACTIVITY_FINISH";


    public static final String recordIndex = "record_index";
    public static final String startRecord = "start_record";
    public static final String stopSyscIndex = "stopSyscIndex";
    public static final String saveFile = "save_file";
    public static final String stopPlay = "stop_play";
    public static final String stopPlayRecord = "stop_play_record";
    public static final String stopPlayMusic = "stop_play_music";

    public static final String stopPlayLocalMusic = "stop_play_local_music";

    public static final String playMusicPcm = "play_music_pcm";


}
