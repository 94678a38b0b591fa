/*
 * Builds lists of Song entries from the device's external audio MediaStore and formats millisecond
 * durations as minutes and seconds. Both scan methods read every row and drop files of 2000 bytes
 * or less, files without ".mp3" in the name and files in a fixed set of excluded directories. They
 * split "singer-title" display names and strip the extension. The second method also drops files
 * under /netease/ and /qqmusic/.
 */
package app.oblerio.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class SongScanner {


    /**
     * 格式化数据时间
     */
    public static String formatDuration(int duration){
        // Milliseconds become whole seconds, and the remainder within a minute is padded to two
        // digits. Minutes are never wrapped into hours. Example: 65000 gives second 5 and "1:05",
        // and 3600000 gives "60:00".
        int second = duration / 1000 % 60;
        if(second < 10){
            return duration / 1000 / 60 + ":0" + second;
        }else {
            return duration / 1000 / 60 + ":" + second;
        }
    }

    /**
     * 扫描歌曲
     */
    public static List<Song> scanSongs(Context context) {
        List<Song> list = new ArrayList<Song>();
        // The query below has no projection and no selection, and it passes IS_MUSIC as the sort
        // order. Non-music audio rows therefore also come back, and only the checks in the loop
        // filter them.
        ContentResolver resolver = context.getContentResolver();
        //获得游标
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.AudioColumns.IS_MUSIC);
        if (cursor != null) {
            // The finally block closes the cursor even if getColumnIndexOrThrow throws for a
            // missing column.
            try {
            while (cursor.moveToNext()) {
                //创建歌曲实
                Song song = new Song();
                // DISPLAY_NAME carries the file extension, which the later ".mp3" check and
                // four-character trim depend on.
                song.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // The null test comes first so that the contains calls never run on a null path.
                if (song.path == null || song.path.contains("/wzzyy/") || song.path.contains("/peiyin/") || song.path.contains("/peiyinapp/")
                        || song.path.contains("/cuxiaopeiyin/") || song.path.contains("/texttospeech/")
                        || song.path.contains("/ggjmly/") || song.path.contains("/ldnpy/") || song.path.contains("/peiying/")
                        || song.path.contains("/texttomp3/") || song.path.contains("/ttsyyhc/") || song.path.contains("/0_培音/")) {
                    continue;
                }
                song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // 跳过不超过 2000 字节的文件
                if (song.size <= 2000L) {
                    continue;
                }

                if (song.title == null || song.path == null) {
                    continue;
                }

                // Example: "Singer-Song.mp3" gives singer "Singer" and title "Song.mp3". With more
                // dashes, "A-B-C.mp3" gives title "B", which then fails the ".mp3" check and is
                // dropped.
                if (song.title.contains("-")) {
                    String[] str = song.title.split("-");
                    if (str.length >= 2) {
                        song.singer = str[0];
                        song.title = str[1];
                    }
                }

                // The match is case-sensitive and may occur anywhere in the path.
                if (song.path.contains("Gsd")) {
                    continue;
                }

                // Only titles containing ".mp3" pass. The next step removes the last four
                // characters, and trim then drops edge spaces. Example: "Singer - Song.mp3" splits
                // into title " Song.mp3", which becomes " Song" and then "Song", while the singer
                // keeps its trailing space.
                if (!song.title.contains(".mp3")) {
                    continue;
                }

                // 去掉末尾 4 个字符
                song.title = song.title.substring(0, song.title.length() - 4);
                song.title = song.title.trim();

                // Builds the display form of the path. Example: "/storage/emulated/0/Music/a.mp3"
                // becomes "存储卡/Music/a.mp3".
                song.pathUrl = song.path.replace("/storage/emulated/0", "存储卡");

                // After trimming, a title that is empty, such as from a file named ".mp3", or
                // equal to "samplebgm" is skipped.
                if (song.title == null || song.title.isEmpty() || "samplebgm".equals(song.title)) {
                    continue;
                }
                //添加到集合中
                list.add(song);
            }
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 扫描歌曲 ,过滤安装包目录下文件
     */
    public static List<Song> scanSongsWithoutAppDirs(Context context) {
        // The checks below run in the same order as in scanSongs, with these two directories added
        // to the path filter. The cursor is closed after the loop ends.
        String filterPath = "/netease/";
        String musicPathFilter = "/qqmusic/";

        List<Song> list = new ArrayList<Song>();
        ContentResolver resolver = context.getContentResolver();
        //获得游标
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.AudioColumns.IS_MUSIC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //创建歌曲实
                Song song = new Song();
                song.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                //过滤安装包目录下文件
                if (song.path.contains(filterPath) || song.path.contains(musicPathFilter) || song.path.contains("/wzzyy/") || song.path.contains("/peiyin/") || song.path.contains("/peiyinapp/")
                        || song.path.contains("/cuxiaopeiyin/") || song.path.contains("/texttospeech/")
                        || song.path.contains("/ggjmly/") || song.path.contains("/ldnpy/") || song.path.contains("/peiying/")
                        || song.path.contains("/texttomp3/") || song.path.contains("/ttsyyhc/") || song.path.contains("/0_培音/")) {
                    continue;
                }

                song.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                song.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // 跳过不超过 2000 字节的文件
                if (song.size <= 2000L) {
                    continue;
                }

                if (song.title == null || song.path == null) {
                    continue;
                }

                // Every title containing "-" is split here, and the first two pieces become singer
                // and title.
                if (song.title.contains("-")) {
                    String[] str = song.title.split("-");
                    song.singer = str[0];
                    song.title = str[1];
                }

                if (song.path.contains("Gsd")) {
                    continue;
                }

                if (!song.title.contains(".mp3")) {
                    continue;
                }

                // 去掉末尾 4 个字符
                song.title = song.title.substring(0, song.title.length() - 4);
                song.title = song.title.trim();

                song.pathUrl = song.path.replace("/storage/emulated/0", "存储卡");

                if (song.title == null || song.title == "" || "samplebgm".equals(song.title)) {
                    continue;
                }
                //添加到集合中
                list.add(song);
            }
            cursor.close();
        }

        return list;
    }
}
