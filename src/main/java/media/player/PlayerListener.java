package media.player;

/**
 * 播放，停止，播放位置的监听器
 *
 */
public interface PlayerListener {
    /***
     * 开始播放
     */
    void onPlay();

    /***
     * 暂停播放
     */
    void onPause2();

    /***
     * 停止播放
     */
    void onStop2();

    /***
     * 播放位置
     *
     * @param currentTime 当前播放位置
     * @param total       总播放时长
     */
    void onProgress(int currentTime, int total);
    /**
     * 准备完毕
     */
    void onPrepared2();
    /**
     * 播放错误
     */
    void onError3();
    /**重置**/
    void onReset();
    /***
     * 换歌
     */
    void onCompletion2();
    /***
     * 刷新歌词
     */
    void onRefresh2();
    /**
     *选中歌曲
     */
    void onSongSelected(int position);
    /**
     *换源
     */
    void onSourceChanged(int position, String path);
}
