/*
 * Holds the mutable playback settings of one track around its Mp3Info. The constructor sets speed
 * and volume to 1.0, every time, position and index to 0, the flags to false and both lyric lists
 * to null. Duration is taken lazily from the Mp3Info while no positive value has been set, and
 * setPath passes the previous path to FileUtils.deleteIfExists before storing the new one.
 */
package app.media.playlist;

import android.text.TextUtils;

import com.my.mylib.player.bean.Mp3Info;

import app.util2.FileUtils;

import java.util.List;

public class PlaybackState {
    private String path;
    /**
     * Subtracted from the duration by getRemaining.
     */
    private long offset;
    private float speed;
    private float volume;
    private boolean looping;
    private boolean prepared;
    private Mp3Info info;//输入
    private long duration;
    private long startTime;//播放的开始毫秒
    private long endTime;//播放的结束毫秒
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private long resumePosition;
    private boolean muted;
    private int index;//当前所在的索引
    private boolean favorite;
    private List<LyricLine> lyricLines;
    private List<LyricLine> secondaryLyrics;

    public PlaybackState(Mp3Info info) {
        offset = 0;
        speed = 1.0f;
        volume = 1.0f;
        looping = false;
        prepared = false;
        this.info = info;
        muted = false;
        favorite = false;
        lyricLines = null;
        secondaryLyrics = null;
        index = 0;
        duration = 0;
        resumePosition = 0;
        startTime = 0;
        endTime = 0;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPath(String path) {
        // FileUtils.deleteIfExists is called on the old path whenever it is non-empty, even when
        // it equals the new path.
        if (!TextUtils.isEmpty(getPath())) {
            FileUtils.deleteIfExists(getPath());
        }
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public int getRemaining() {
        // Cast to int after the subtraction: a 240000 ms duration with a 60000 ms offset leaves
        // 180000; an offset past the duration gives a negative value.
        return (int) (getDuration() - getOffset());
    }

    public long getDuration() {
        // Zero or negative means unset, so each call asks the Mp3Info again until it yields a
        // positive value; info must be non-null then.
        if (duration <= 0) {
            duration = getInfo().getDuration();
        }
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<LyricLine> getLyricLines() {
        return lyricLines;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public List<LyricLine> getSecondaryLyrics() {
        return secondaryLyrics;
    }

    public Mp3Info getInfo() {
        return info;
    }

    public int getIndex() {
        return index;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLyricLines(List<LyricLine> lyricLines) {
        this.lyricLines = lyricLines;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setSecondaryLyrics(List<LyricLine> secondaryLyrics) {
        this.secondaryLyrics = secondaryLyrics;
    }

    public void setInfo(Mp3Info info) {
        this.info = info;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
