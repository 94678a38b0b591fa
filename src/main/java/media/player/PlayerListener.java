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
    void onPlayerPause();

    /***
     * 停止播放
     */
    void onPlayerStop();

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
    void onPlayerPrepared();
    /**
     * 开始加载（打开音源时回调）
     */
    void onPlayerOpening();
    /**重置**/
    void onReset();
    /***
     * 换歌
     */
    void onPlayerCompletion();
    /***
     * 刷新播放状态（暂停时回调）
     */
    void onPlayerRefresh();
    /**
     *选中歌曲
     */
    void onSongSelected(int position);
    /**
     *换源
     */
    void onSourceChanged(int position, String path);
}
