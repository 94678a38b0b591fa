/*
 * Collects the shared numeric request codes and string keys used to pass and store values, as
 * constants of an interface so classes can refer to them by name. The string values themselves are
 * the contract: changing one stops lookups from finding values already written under the old text.
 */
package app.media.data;

public interface DataKeys {

    /**
     * CODE_ONE to CODE_FIVE are plain numbers 1 to 5. Nothing here gives them a meaning.
     */
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;

    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;

    public static final String KEY_AUDIO_DATA = "AudioData";

    /**
     * KEY_ID and KEY_LEGACY_ID are both "ID". In the same map or bundle, writing under one
     * replaces the value stored under the other.
     */
    public static final String KEY_ID = "ID";

    public static final String KEY_TYPE = "type";

    public static final String KEY_TEXT = "text";

    public static final String KEY_TEXT_LENGTH = "textLength";
    /**
     * 标题
     */
    public static final String KEY_TITLE = "title";

    /**
     * 描述
     */
    public static final String KEY_DESC = "desc";

    public static final String KEY_RAW_PCM_FILE_NAME = "rawPcmFileName";

    public static final String KEY_MIX_PCM_FILE_NAME = "mixPcmFileName";

    public static final String KEY_LRC_FILE_NAME = "lrcFileName";

    public static final String KEY_VOICE_NAME = "voiceName";

    public static final String KEY_BG_MUSIC_NAME = "bgMusicName";

    public static final String KEY_TIME = "time";

    public static final String KEY_DURATION = "duration";

    public static final String KEY_OSS_MP3_URL = "ossMp3Url";

    public static final String KEY_OSS_LRC_URL = "ossLrcUrl";

    public static final String KEY_SHARE_URL = "shareUrl";

    public static final String KEY_MP3_PURCHASED = "mp3Purchased";

    public static final String KEY_LRC_PURCHASED = "lrcPurchased";
    /**
     * 作品名称
     */
    public static final String KEY_MP3_WORKS_NAME = "mp3worksName";

    public static final String KEY_KEYCHAIN = "keychain";

    public static final String KEY_LEGACY_ID = "ID";


    public static final String KEY_LOCAL_COIN_COUNT = "localCoinCount";

    /**
     * The key text "voicepersion" must stay exactly as written to match values already stored
     * under it.
     */
    public static final String KEY_VOICE_PERSON = "voicepersion";
    //是否删除广告
    public static final String KEY_DEL_AD = "delAd";

    public static final String KEY_IS_SHARED_WEIBO = "isSharedWeibo";
}
