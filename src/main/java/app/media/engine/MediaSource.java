package app.media.engine;

import android.content.Context;

import media.player.PlayerListener;

/**
 * Base for playback engines; open and stopPlayback return ResultCode values, and positions are in
 * milliseconds.
 */
public abstract class MediaSource {
    /**
     * Zero means success and every failure code is negative, so a result below 0 means the call
     * failed.
     */
    public interface ResultCode {
        int RESULT_OK = 0;

        int RESULT_ERROR = -1;

        int RESULT_BUSY = -2;

        int RESULT_TIMEOUT = -3;

        int RESULT_INVALID = -4;

        int RESULT_EOF = -5;
    }

    /**
     * 初始化
     *
     * @param app 上下文
     */
    public abstract void init(Context app);

    /**
     * 获取播放位置
     *
     * @return 音频播放位置
     */
    public abstract int getPosition();

    /**
     * 获取播放时长
     *
     * @return 音频播放时长
     */
    public abstract int getDuration();

    /**
     * 判断是否实现了{@link MediaItem}支持的{@code type}格式
     *
     * @return 是否支持该源格式
     */
    public abstract boolean supportsType(SourceType type);

    /**
     * 获取播放状态
     *
     * @return 当前播放状态
     * @see PlayerState
     */
    public abstract PlayerState getState();

    /**
     * 播放时是否允许跳转到指定播放位置
     *
     * @return 是否允许
     */
    public abstract boolean isSeekable();

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    public abstract boolean isPlaying();

    /**
     * 暂停音频播放
     *
     * @return {@code true} 是否成功暂停
     */
    public abstract boolean pause();

    /**
     * 打开媒体对象
     *
     * @param item [in]输入的媒体对象（类型由子类指定）
     * @return 打开结果：{@link ResultCode}
     */
    public abstract int open(MediaItem item);


    /**
     * 关闭数据音频播放，并清除{@link MediaItem}对象
     */
    public abstract void close();

    /**
     * 恢复音频播放
     */
    public abstract boolean resume();

    /**
     * 跳转到指定位置播放
     *
     * @param msec The offset in milliseconds from the start to seek to
     */
    public abstract int seekTo(int msec);

    /**
     * 设置接口监听
     *
     * @param listener 回调监听器
     */
    public abstract void setListener(PlayerListener listener);

    /**
     * Told that the bytes from firstByte to lastByte of the source changed; the default ignores
     * it.
     */
    public void onDataChanged(int firstByte, int lastByte) {
        // no-op
    }

    public abstract int stopPlayback();
}
