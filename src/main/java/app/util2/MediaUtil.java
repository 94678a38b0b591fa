/*
 * Static media helpers for an Android music player: decoding album covers from the media store,
 * with downsampling and a bundled fallback image; formatting millisecond durations; reading audio
 * length with MediaPlayer; listing MP3/WAV tracks into Mp3Info objects; reading video size and
 * rotation; checking running services; and requesting media scans. getAlbumArt drives the cover
 * path: it decodes the album-art stream with a sample size from calculateInSampleSize, then falls
 * back to decodeAlbumArtFromDescriptor and getDefaultCover. queryMp3Infos builds the list that
 * toMapList turns into string maps, with durations formatted by formatMinutesSeconds. No mutable
 * state is shared; the only field besides the log tag is a constant URI.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.util.Size;

import app.R;

import com.my.mylib.player.bean.Mp3Info;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MediaUtil {
    private static final String LOG_TAG = "MediaUtil";

    /**
     * Base content URI for album covers; an album id is appended to it to address that album's
     * cover image.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    // --------------------------------------------------------------- cover

    public static int calculateInSampleSize(BitmapFactory.Options options, int coverSize) {
        // Reads the size filled in by a bounds-only decode, so the options must come from a decode
        // with inJustDecodeBounds set. coverSize must be nonzero or the divisions throw
        // ArithmeticException.
        int width = options.outWidth;
        int height = options.outHeight;
        // Integer division gives the factor by which the larger side exceeds the target. Example:
        // 2000x1500 with coverSize 600 gives max(3, 2) = 3.
        int ratio = Math.max(width / coverSize, height / coverSize);
        // An image smaller than the target gives 0, which is raised to 1 so the image is decoded
        // at full size.
        if (ratio == 0) ratio = 1;
        if (ratio > 1) { // to make sure image not too small.
            // Each side that would drop below the target lowers the factor by one. Continuing the
            // example: 2000/3 = 666 keeps the factor, but 1500/3 = 500 < 600 lowers it to 2.
            if (width > coverSize && width / ratio < coverSize) { --ratio;}
            if (height > coverSize && height / ratio < coverSize) { --ratio;}
        }
        return ratio;
    }
    
    // audio duration -----------------------------------------------------------------
    /**
     * 格式化播放时间，分：秒
     */
    public static String formatMinutesSeconds(long time) {
        // The whole minutes, followed by the milliseconds left within the current minute (0 to
        // 59999).
        String minutes = "" + time / (1000 * 60);
        String seconds = "" + (time % (1000 * 60));
        if (minutes.length() < 2)
            minutes = "0" + (time / (1000 * 60)) + "";
        // Left-pads the milliseconds to five digits so that the first two characters are the
        // seconds. Example: 65432 ms gives minutes "1" → "01" and remainder "5432" → "05432" →
        // "05", so the result is "01:05".
        if (seconds.length() == 4)
            seconds = "0" + (time % (1000 * 60)) + "";
        else if (seconds.length() == 3)
            seconds = "00" + (time % (1000 * 60)) + "";
        else if (seconds.length() == 2)
            seconds = "000" + (time % (1000 * 60)) + "";
        else if (seconds.length() == 1)
            seconds = "0000" + (time % (1000 * 60)) + "";
        return minutes + ":" + seconds.trim().substring(0, 2);
    }

    public static String formatHoursMinutesSeconds(long milliseconds) {
        // Each unit is taken from the remainder of the larger one. Example: 3723000 ms gives 1 h,
        // 2 min and 3 s, which formats as "01:02:03". Hours above 99 simply take more digits.
        String hours = "" + (milliseconds / (1000 * 60 * 60));
        String minutes = "" + (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        String seconds = "" + ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours.length() < 2) hours = "0" + hours;
        if (minutes.length() < 2) minutes = "0" + minutes;
        if (seconds.length() < 2) seconds = "0" + seconds;

        return hours + ":" + minutes + ":" + seconds;
    }
    
    
    // --------------------------------------------------------------- cover

    public static Bitmap getAlbumArt(Context context, long songid, long albumid, boolean defaultart, boolean small) {
        Bitmap bm = null;

        // Without an album id, only the cover embedded in the song (found by song id) is tried.
        // After that comes the bundled cover, or null when defaultart is false.
        if (albumid < 0) {
            if (songid >= 0) {
                bm = decodeAlbumArtFromDescriptor(context, songid, -1);

                if (bm != null) {
                    return bm;
                }
            }

            if (defaultart) {
                return getDefaultCover(context, small);
            }

            return null;
        }

        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumid);

        if (uri != null) {

            InputStream inputStream = null;
            try {
                // The stream is opened twice: the first pass reads only the bounds to choose a
                // sample size, and because that pass consumes the stream, it is closed and
                // reopened for the real decode.
                inputStream = res.openInputStream(uri);
                BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
                sBitmapOptions.inSampleSize = 1;

                sBitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, sBitmapOptions);

                if (small) {
                    // A target of 100 px applies to small covers and 600 px to full ones;
                    // calculateInSampleSize turns the measured size into a downsampling factor.
                    sBitmapOptions.inSampleSize = calculateInSampleSize(sBitmapOptions, 100);
                } else {
                    sBitmapOptions.inSampleSize = calculateInSampleSize(sBitmapOptions, 600);
                }

                sBitmapOptions.inJustDecodeBounds = false;
                sBitmapOptions.inDither = false;
                sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                FileUtils.closeQuietly(inputStream);
                inputStream = res.openInputStream(uri);
                bm = BitmapFactory.decodeStream(inputStream, null, sBitmapOptions);
            } catch (FileNotFoundException e) {
                // Fallbacks happen only on FileNotFoundException. Since albumid is non-negative
                // here, the descriptor decode reopens the same album URI. If the decoder returns
                // null inside the try, null is returned without the bundled cover.
                bm = decodeAlbumArtFromDescriptor(context, songid, albumid);
                if (bm != null) {
                    // A bitmap whose config is unknown is copied to RGB_565. If the copy fails and
                    // defaultart is true, the bundled cover replaces it.
                    if (bm.getConfig() == null) {
                        bm = bm.copy(Bitmap.Config.RGB_565, false);
                        if (bm == null && defaultart) {
                            bm = getDefaultCover(context, small);
                        }
                    }
                } else if (defaultart) {
                    bm = getDefaultCover(context, small);
                }
            } finally {
                // Closes the reopened stream, or the first stream if an exception came before the
                // reopen.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bm;
    }

    private static Bitmap decodeAlbumArtFromDescriptor(Context context, long songid, long albumid) {
        // Callers in this class pass a non-negative song id when albumid is negative, and a
        // non-negative albumid otherwise, so this check does not fire from getAlbumArt.
        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }

        Bitmap bm = null;
        ParcelFileDescriptor pfd = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            FileDescriptor fd;

            // A negative albumid selects the per-song album-art path, built from the song id;
            // otherwise the album's cover URI is used.
            if (albumid < 0) {

                Uri uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                } else {
                    fd = null;
                }

            } else {
                Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumid);
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                } else {
                    fd = null;
                }
            }
            // The bounds pass runs first; the full decode then uses a fixed inSampleSize of 100
            // rather than a value derived from those bounds.
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, opts);
            opts.inSampleSize = 100;
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeFileDescriptor(fd, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed in every case, including after a FileNotFoundException,
            // which is only printed, leaving bm null.
            FileUtils.closeQuietly(pfd);
        }
        return bm;
    }

    @SuppressLint("ResourceType")
    public static Bitmap getDefaultCover(Context context, boolean small) {
        // The bundled cover is decoded as RGB_565, which uses two bytes per pixel. Both values of
        // small decode the same resource with the same options.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        if (small) {
            return decodeDefaultCover(context, opts);
        } else {
            return decodeDefaultCover(context, opts);
        }
    }

    @SuppressLint("ResourceType")
    private static Bitmap decodeDefaultCover(Context context, BitmapFactory.Options opts) {
        // Opens the raw resource stream and closes it after decoding, even if decodeStream throws.
        InputStream in = context.getResources().openRawResource(R.mipmap.cover_default);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    
    // audio duration -----------------------------------------------------------------------
    /**
     * 获取音频时长
     */
    public static int getAudioDuration(String url) {
        // Returns the duration in milliseconds. prepare() runs synchronously, so the call blocks
        // until the source is parsed. Null, empty or unreadable sources give 0.
        if (url == null || url.isEmpty()) {
            return 0;
        } else {
            int duration = 0;
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(url);
                player.prepare();
                duration = player.getDuration();
                player.stop();
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
            // The player is reset and released even after an IOException, so no native player is
            // left open.
            player.reset();
            player.release();
            return duration;
        }
    }
    
    /**
     * Same probe as getAudioDuration, but boxed. An IOException is silently ignored, and any other
     * Exception is printed, returning the duration read so far (0 unless getDuration already ran).
     */
    public static Long getAudioDurationBoxed(String url) {
        long duration = 0;
        try {
            if (url == null || url.isEmpty()) {
                return 0L;
            }
            final MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(url);
                player.prepare();
                duration = player.getDuration();
                player.stop();
            } catch (IOException e) {
            }
            player.reset();
            player.release();
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return duration;
        }
    }

    // files --------------------------------------------------------------------------------

    public static File findLyricFile(String audioPath) {
        // replace changes every ".mp3" in the path, including directory names. It tries .lrc
        // first, then .txt. Without ".mp3" in the path, null is returned.
        String p = audioPath.replace(".mp3", ".lrc");
        // When no ".mp3" occurs, replace returns an equal string. For example, "/m/a.flac" is left
        // unchanged, so no lyric file is looked for.
        if (p.equals(audioPath)) {
            return null;
        }
        File file = new File(p);
        if (!file.exists()) {
            p = audioPath.replace(".mp3", ".txt");
            file = new File(p);
            if (!file.exists()) {
                return null;
            }
        }
        return file;
    }

    public static List<Mp3Info> queryMp3Infos(Context context) throws SecurityException {

        // Returns null, not an empty list, when storage permission is missing, so callers must
        // handle both null and empty.
        if (!DeviceUtils.hasStoragePermission(context)) {
            return null;
        }

        ContentResolver cr = context.getContentResolver();

        // Queries every row of the external audio table, with all columns, sorted by the title
        // key.
        Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null, Media.TITLE_KEY);

        final int INDEX_ID = cursor.getColumnIndex(Media._ID);
        final int INDEX_TITLE = cursor.getColumnIndex(Media.TITLE);
        final int INDEX_ARTIST = cursor.getColumnIndex(Media.ARTIST);
        final int INDEX_ALBUM = cursor.getColumnIndex(Media.ALBUM);
        final int INDEX_ALBUM_ID = cursor.getColumnIndex(Media.ALBUM_ID);
        final int INDEX_DURATION = cursor.getColumnIndex(Media.DURATION);
        final int INDEX_SIZE = cursor.getColumnIndex(Media.SIZE);
        final int INDEX_DATA = cursor.getColumnIndex(Media.DATA);
        final int INDEX_IS_MUSIC = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC);

        List<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();

        // Walks the rows by count using moveToNext. Each row is read independently and either kept
        // or skipped.
        for (int i = 0, count = cursor.getCount(); i < count; i++) {
            cursor.moveToNext();

            Mp3Info mp3Info = new Mp3Info();

            long id = cursor.getLong(INDEX_ID);
            String title = cursor.getString(INDEX_TITLE);
            String artist = cursor.getString(INDEX_ARTIST);
            String album = cursor.getString(INDEX_ALBUM);
            // The album id is read as an int and widened to long.
            long albumId = cursor.getInt(INDEX_ALBUM_ID);

            long duration = cursor.getLong(INDEX_DURATION);
            long size = cursor.getLong(INDEX_SIZE);
            String url = cursor.getString(INDEX_DATA);
            int isMusic = cursor.getInt(INDEX_IS_MUSIC);
            // Keeps only rows whose path is a file per FileUtils.isFile, that are flagged as
            // music, whose path ends in ".mp3" or ".wav" (case-sensitive), and that last more than
            // one second.
            if (FileUtils.isFile(url) && isMusic != 0 && (url.matches(".*\\.mp3$") || url.matches(".*\\.wav$")) && duration > 1000) {

                mp3Info.setFileName(FileUtils.getFileName(url));
                mp3Info.setLastModified(FileUtils.getLastModifiedString(url));
                mp3Info.setId(id);
                mp3Info.setTitle(title);
                mp3Info.setArtist(artist);
                mp3Info.setAlbum(album);
                mp3Info.setAlbumId(albumId);
                mp3Info.setDuration(duration);
                mp3Info.setSize(size);
                mp3Info.setUrl(url);
                // The index is the item's position in the returned list, so kept items are
                // numbered 0, 1, 2, … with no gaps from skipped rows.
                mp3Info.setIndex(mp3Infos.size());

                mp3Infos.add(mp3Info);

            }
        }
        cursor.close();
        return mp3Infos;
    }

    /**
     * Each map uses the keys "title", "Artist" (capital A), "album", "albumId", "duration", "size"
     * and "url". The duration is turned into mm:ss text, for example 65432 ms becomes "01:05".
     */
    public static List<HashMap<String, String>> toMapList(List<Mp3Info> mp3Infos) {
        List<HashMap<String, String>> mp3infomaps = new ArrayList<HashMap<String, String>>();

        for (Iterator iterator = mp3Infos.iterator(); iterator.hasNext();) {
            Mp3Info mp3Info = (Mp3Info) iterator.next();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", mp3Info.getTitle());
            map.put("Artist", mp3Info.getArtist());
            map.put("album", mp3Info.getAlbum());
            map.put("albumId", String.valueOf(mp3Info.getAlbumId()));
            map.put("duration", app.util2.MediaUtil.formatMinutesSeconds(mp3Info.getDuration()));
            map.put("size", String.valueOf(mp3Info.getSize()));
            map.put("url", mp3Info.getUrl());
            mp3infomaps.add(map);
        }
        return mp3infomaps;
    }
    // video ---------------------------------------------------

    public static Size getVideoSize(String videoPath) {
        // Opens the file for its descriptor. The stream is closed by try-with-resources after the
        // retriever is released.
        try (FileInputStream inputStream = new FileInputStream(videoPath)) {
            FileDescriptor descriptor = inputStream.getFD();

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            int width;
            int height;
            try {
                metaRetriever.setDataSource(descriptor);
                // Integer.valueOf throws NumberFormatException when a tag is missing; that is not
                // an IOException, so it leaves this method.
                width = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                metaRetriever.release();
            }

            int rotation = getVideoRotation(videoPath);
            // For a video rotated by 90 or 270 degrees, width and height are swapped so the size
            // matches the displayed orientation. Example: a stored 1920x1080 frame with rotation
            // 90 returns 1080x1920.
            if (rotation == 90 || rotation == 270) {
                return new Size(height, width);
            } else {
                return new Size(width, height);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, such as a missing file, yields a fixed portrait size of 1080x1920.
            return new Size(1080, 1920);
        }
    }

    public static int getVideoRotation(String videoPath) {
        try (FileInputStream inputStream = new FileInputStream(videoPath)) {
            FileDescriptor descriptor = inputStream.getFD();

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
                metaRetriever.setDataSource(descriptor);

                // Returns the rotation tag in degrees. The retriever is released in finally before
                // the file stream closes.
                return Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } finally {
                metaRetriever.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;
        // Checks at most 30 entries from getRunningServices and compares each entry's class name
        // exactly with className.
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    
    /**
     * 刷新媒体数据库
     */
    public static void refreshMediaStore(Context context, File file) {
        // 通知图库更新
        String[] paths = new String[]{Environment.getExternalStorageDirectory().toString()};
        // Requests a scan of the whole external storage root directory, not only the given file,
        // with no MIME types and no completion callback.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * 使用MediaScannerConnection通知媒体库更新文件
     * @param context   上下文
     * @param path      文件路径
     */
    public static void scanMediaFile(Context context, String path) {
        // Scans a single path. When the scan completes, the resulting URI is broadcast as
        // ACTION_MEDIA_SCANNER_SCAN_FILE through the captured context.
        MediaScannerConnection.scanFile(context, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                context.sendBroadcast(mediaScanIntent);
            }
        });
    }
    
}
