/*
 * Gathers static helpers for an Android app's file work: building and splitting path strings,
 * resolving content Uris to file paths, picking cache directories, copying, reading, writing and
 * deleting files and directory trees. Most helpers log or print failures and return a fallback
 * value (false, null, "", an empty list) rather than throw. The one instance-level state is a
 * time-named MP3 path: updateCachePath asks getCurrentTimeName for a minute-resolution name and,
 * when it differs from lastName, createMp3Path builds a path under the external storage "gsd"
 * folder and records both names. cleanGsdFiles prunes that same folder while isLowStorage reports
 * less than a fifth of the volume free.
 */
package app.util2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.util.CommonHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * Chunk size, in bytes, used by writeStreamToFile.
     */
    private static final int BUFFER_SIZE = 8192;
    private static final boolean DEBUG = false;
    private static final String GSD_DIR_NAME = "/gsd";
    private static final String TAG = "i";
    private static final String MP3_SUFFIX = ".mp3";
    private static final String DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    private static final String OPAQUE_TOKEN = "iioo00_^k9";

    /**
     * Last path produced by updateCachePath; it stays null until that method succeeds once.
     */
    private String currentPath;
    /**
     * Minute-resolution pattern, so every call within the same minute yields the same name;
     * updateCachePath relies on this to reuse a path within one minute.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
    /**
     * Starts as "-", which the date pattern can never produce, so the first updateCachePath call
     * always builds a path.
     */
    private String lastName = "-";

    /**
     * An empty or null path returns false without touching the file system.
     */
    public static boolean deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Routes directories to deleteDirectoryTree and plain files to deleteFileByPath; a path that
     * does not exist is left alone, and any exception is logged, never thrown.
     */
    public static void deletePath(String path) {
        if (path == null) {
            Log.d(TAG, "sourceFilePath is null");
            return;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.isDirectory()) {
                    deleteDirectoryTree(path);
                } else {
                    deleteFileByPath(path);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the path up to its last '/'; path must not be null. For "/a/b/c.txt" the last slash
     * is at 4 and the result is "/a/b"; for "/c.txt" the only slash is the leading one, so it
     * returns "/" instead of an empty string; a path ending in '/' or with no slash comes back
     * unchanged.
     */
    public static String getDirectory(String path) {
        int length = path.length();
        // 47 is the char code of '/'.
        int index = path.lastIndexOf(47);
        if (index != -1) {
            length--;
            if (path.charAt(length) != '/') {
                if (path.indexOf(47) == index && path.charAt(0) == '/') {
                    index++;
                    return path.substring(0, index);
                }

                path = path.substring(0, index);
            }
        }

        return path;
    }

    /**
     * Text after the last "/", e.g. "/a/b.mp3" gives "b.mp3"; with no slash the whole string is
     * returned.
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf("/");
        return index >= 0 ? path.substring(index + 1, path.length()) : path;
    }

    /**
     * Text after the last '.', so "a.tar.gz" gives "gz" and "name." gives ""; null or no dot gives
     * "".
     */
    public static String getFileExtension(String path) {
        String empty = "";
        if (path == null) {
            return empty;
        } else {
            int index = path.lastIndexOf(46);
            return index > -1 ? path.substring(index + 1) : empty;
        }
    }

    /**
     * Returns false for null; otherwise whatever CommonHelper.fileExists reports for the value.
     */
    public static boolean isNotBlank(String value) {
        if (value == null) {
            return false;
        } else {
            return CommonHelper.fileExists(value);
        }
    }

    /**
     * Short-circuits on the first element that fails isNotBlank; an empty array returns true. The
     * array itself must not be null.
     */
    public static boolean allNotBlank(String[] values) {
        int count = values.length;

        for (int i = 0; i < count; ++i) {
            if (!isNotBlank(values[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Depth-first walk that returns absolute paths of non-directories only; a path that is not a
     * directory, even a missing one, comes back as a single-element list holding its own absolute
     * path.
     */
    public static List<String> listFilesRecursive(String path) {
        ArrayList result = new ArrayList();
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();

            for (int i = 0; i < children.length; ++i) {
                result.addAll(listFilesRecursive(children[i].getAbsolutePath()));
            }
        } else {
            result.add(file.getAbsolutePath());
        }

        return result;
    }

    /**
     * Picks a base directory, then a dirName subdirectory inside it, and always returns a path
     * even when creating it fails. The base is the external cache directory when storage state is
     * "mounted" and that directory exists or can be made; otherwise the internal cache directory.
     */
    public static String getCacheDirPath(Context context, String dirName) {
        // Reused for three different outcomes in turn: whether storage is mounted, whether a
        // blocking file was deleted, and whether the directory was created.
        boolean result = false;

        try {
            result = "mounted".equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            Log.e(FileUtils.TAG, "getCachePath", e);
        }

        File externalCacheDir;
        try {
            // The ArrayIndexOutOfBoundsException from this call is caught and treated as having no
            // external cache.
            externalCacheDir = context.getExternalCacheDir();
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(FileUtils.TAG, "getCachePath ArrayIndexOutOfBoundsException", e);
            externalCacheDir = null;
        }

        File baseDir;
        if (result && externalCacheDir != null && (externalCacheDir.exists() || externalCacheDir.mkdirs())) {
            baseDir = externalCacheDir;
        } else {
            baseDir = context.getCacheDir();
        }

        File cacheDir = new File(CommonHelper.appendTwoStrings(new StringBuilder().append(baseDir.getPath()), File.separator, dirName));
        // A regular file sitting at the target name would stop mkdir, so it is deleted first.
        if (cacheDir.exists() && cacheDir.isFile()) {
            result = cacheDir.delete();
            Log.e(FileUtils.TAG, "getCachePath isDelete:" + result);
        }

        if (!cacheDir.exists()) {
            // Single-level mkdir is enough here because baseDir already exists.
            result = cacheDir.mkdir();
            Log.w(FileUtils.TAG, CommonHelper.newBuilderFromString("getCachePath = ").append(cacheDir.getPath()).append(", result = ").append(result).toString());
            if (!result) {
                // When the subdirectory cannot be made, the fallback is a fixed shared-storage
                // cache path if MANAGE_EXTERNAL_STORAGE is granted, otherwise dirName under the
                // app's files directory.
                if (hasManageStoragePermission(context)) {
                    cacheDir = new File(CommonHelper.concatTwo("/sdcard/cache/", dirName));
                } else {
                    File filesDir = context.getFilesDir();
                    cacheDir = new File(filesDir, dirName);
                }

                if (!cacheDir.exists()) {
                    result = cacheDir.mkdirs();
                }

                Log.e(FileUtils.TAG, CommonHelper.newBuilderFromString("change path = ").append(cacheDir.getPath()).append(", result = ").append(result).toString());
            }
        }

        return cacheDir.getPath();
    }

    /**
     * Returns the "_data" column of the first matching row, or null when the cursor is null or
     * empty. getColumnIndexOrThrow throws IllegalArgumentException if the provider has no such
     * column; the finally block closes the cursor on every path, including that one.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = new String[]{"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns text after the last '.', e.g. "clip.mp4" gives "mp4". Unlike getFileExtension, a
     * path with no dot or ending in a dot is returned unchanged ("a." stays "a."), null returns
     * null and "" returns "".
     */
    public static String getExtension(String path) {
        String result = path;
        if (path != null) {
            if (path.length() <= 0) {
                return path;
            }

            int index = path.lastIndexOf(46);
            result = path;
            if (index <= -1) {
                return result;
            }

            result = path;
            if (index >= path.length() - 1) {
                return result;
            }

            result = path.substring(index + 1);
        }

        return result;
    }

    /**
     * Same cases as getExtension but keeps the dot: "clip.mp4" gives ".mp4", while no dot or a
     * trailing dot returns the whole path.
     */
    public static String getExtensionWithDot(String path) {
        String result = path;
        if (path != null) {
            if (path.length() <= 0) {
                return path;
            }

            int index = path.lastIndexOf(46);
            result = path;
            if (index <= -1) {
                return result;
            }

            result = path;
            if (index >= path.length() - 1) {
                return result;
            }

            result = path.substring(index);
        }

        return result;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * File.lastModified gives 0 for a missing file, so that case formats the epoch in the default
     * time zone rather than failing.
     */
    public static String getLastModifiedString(String path) {
        File file = new File(path);
        Calendar calendar = Calendar.getInstance();
        long lastModified = file.lastModified();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        calendar.setTimeInMillis(lastModified);
        return format.format(calendar.getTime());
    }

    /**
     * Returns 0 for a missing file or any IOException; getFileSizeBytes returns the length as a
     * long.
     */
    public static int getFileSize(String path) {
        int size = 0;

        try {
            File file = new File(path);
            if (!file.exists()) {
                return 0;
            }

            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            size = (int) randomAccessFile.length();
            randomAccessFile.close();
        } catch (IOException e) {
        }

        return size;
    }

    /**
     * Streams the file through MD5 in 1024-byte reads; a missing path, a directory or any
     * exception during reading yields "".
     */
    public static String getMd5(File file) {
        String empty = "";
        if (!file.exists()) {
            return empty;
        } else if (!file.isFile()) {
            return empty;
        } else {
            byte[] buffer = new byte[1024];

            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);

                while (true) {
                    int read = in.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }

                    digest.update(buffer, 0, read);
                }

                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            // The signum 1 makes BigInteger read the digest as a non-negative number before it is
            // printed in base 16.
            return new BigInteger(1, digest.digest()).toString(16);
        }
    }

    /**
     * Format applied to the current time, giving a year_month_day_hour_minute name.
     */
    private String getCurrentTimeName() {
        return this.fileNameFormat.format(System.currentTimeMillis());
    }

    /**
     * Returns the name between the last '/' and the last '.': "/x/y.mp3" gives "y" and "y.mp3"
     * gives "y". Null comes back for an empty path, for a name with no dot, and when the last dot
     * lies before the last slash, e.g. "/x.d/y".
     */
    public static String getFileNameWithoutExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            int slashIndex = path.lastIndexOf("/");
            int dotIndex = path.lastIndexOf(".");
            return slashIndex != -1 && dotIndex > slashIndex ? path.substring(slashIndex + 1, dotIndex) : (slashIndex == -1 && !path.contains("/") && dotIndex != -1 ? path.substring(0, dotIndex) : null);
        }
    }

    /**
     * Cuts at the last '.', so "a.b.mp4" gives "a.b"; null, "" and paths with no dot are returned
     * as given.
     */
    public static String removeExtension(String path) {
        String result = path;
        if (path != null) {
            if (path.length() <= 0) {
                return path;
            }

            int index = path.lastIndexOf(46);
            result = path;
            if (index <= -1) {
                return result;
            }

            result = path;
            if (index >= path.length()) {
                return result;
            }

            result = path.substring(0, index);
        }

        return result;
    }

    /**
     * The context is not used; a missing file gives 0.
     */
    public static long getFileSizeBytes(Context context, String path) {
        File file = new File(path);
        return !file.exists() ? 0L : file.length();
    }

    /**
     * Text after the last '/', e.g. "/a/b" gives "b" and "a/" gives ""; with no slash, lastIndexOf
     * returns -1 and substring(0) returns the whole path.
     */
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        } else {
            int index = path.lastIndexOf(47);
            return path.substring(index + 1);
        }
    }

    /**
     * Keeps the trailing slash: "/a/b" gives "/a/". Only a slash after the first character splits
     * the path, so "b" and "/b" are returned unchanged.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        } else {
            int index = path.lastIndexOf(47);
            String result = path;
            if (index > 0) {
                result = path.substring(0, index + 1);
            }

            return result;
        }
    }

    /**
     * Records the name in lastName before building the path, so updateCachePath compares later
     * names against it; the parent "gsd" directory is created when absent.
     */
    private String createMp3Path(String name) {
        this.lastName = name;
        String path = getExternalStoragePath() + "/gsd/" + name + ".mp3";
        File parent = new File(path).getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        return path;
    }

    /**
     * Creates the videos folder with mkdir, which makes only the last level, and appends ".mp4" to
     * name; e.g. "take1" becomes ".../peiying/videos/take1.mp4".
     */
    public static String getVideoPath(String name) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/peiying/videos/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }

        name = CommonHelper.concatTwo(name, ".mp4");
        return new File(dirPath, name).getPath();
    }

    /**
     * Maps a Uri to a file-system path, or null when no branch applies. Document Uris are split by
     * provider: external-storage ids such as "primary:DCIM/a.jpg" become the storage root plus
     * "/DCIM/a.jpg"; downloads ids are parsed as a number and looked up in public downloads; media
     * ids such as "image:42" query the matching MediaStore table with _id = "42". Other content
     * Uris use their last path segment for Google Photos or a "_data" query, and file Uris return
     * their path.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        boolean isDocument = DocumentsContract.isDocumentUri(context, uri);
        Uri contentUri = null;
        if (isDocument) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Only the "primary" volume is mapped; other volume ids fall through to the final
                // null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if (isDownloadsDocument(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    try {
                        return getDataColumn(context,
                                ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                        Long.valueOf(documentId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }

                if (isMediaDocument(uri)) {
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String result;
                if (isGooglePhotosUri(uri)) {
                    result = uri.getLastPathSegment();
                } else {
                    result = getDataColumn(context, uri, null, null);
                }

                return result;
            }

            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }

        return null;
    }

    /**
     * True when free space is under 20% of total; e.g. 15 GB free of 100 GB is low. For a path
     * whose total space reads 0, 0 < 0 is false, so it is never low.
     */
    private boolean isLowStorage(String path) {
        File file = new File(path);
        double totalSpace = (double) file.getTotalSpace();
        return (double) file.getFreeSpace() < 0.2D * totalSpace;
    }

    /**
     * Lists only the top level of the directory and returns bare file names, not paths; matching
     * trims the name and ignores case, so "A.MP4 " counts.
     */
    public static Vector<String> listMp4Files(String path) {
        Vector result = new Vector();
        File[] files = (new File(path)).listFiles();

        String name;
        for (int i = 0; i < files.length; ++i) {
            if (!files[i].isDirectory()) {
                name = files[i].getName();
                if (name.trim().toLowerCase().endsWith(".mp4")) {
                    result.add(name);
                }
            }
        }

        return result;
    }

    /**
     * True for an existing regular file or a directory with at least one entry; false for null, a
     * missing path, an empty directory or any exception.
     */
    public static boolean hasContent(String path) {
        if (path == null) {
            Log.d(TAG, "sourceFilePath is null");
            return false;
        } else {
            try {
                File file = new File(path);
                if (file.exists()) {
                    if (!file.isDirectory()) {
                        return true;
                    }

                    if (file.listFiles().length > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                CommonHelper.logException("", e, TAG);
            }

            return false;
        }
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED.
     */
    private static boolean hasManageStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.MANAGE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Frees space only when the storage root is already low; otherwise it returns before touching
     * the folder.
     */
    private void cleanGsdFiles() {
        StringBuilder builder = new StringBuilder();
        String storagePath = getExternalStoragePath();
        StringBuilder gsdPath = builder.append(storagePath).append("/gsd");
        if (!isLowStorage(storagePath)) {
            return;
        }

        File gsdDir = new File(gsdPath.toString());
        if (!gsdDir.exists()) {
            gsdDir.mkdirs();
        }

        String[] names = gsdDir.list();
        if (names.length < 1) {
            return;
        }

        List nameList = Arrays.asList(names);
        Collections.sort(nameList);

        // Because createMp3Path names files by year_month_day_hour_minute, lexical order matches
        // creation order; the loop re-checks free space after each delete.
        File file;
        // oldest names sort first; delete until enough space is free
        for (int i = 0; i < nameList.size() && isLowStorage(storagePath); ++i) {
            file = new File(gsdDir, (String) nameList.get(i));

            try {
                file.delete();
                Log.e(TAG, "删除文件 " + file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, CommonHelper.newBuilderFromString("删除文件失败 ").append(file.getAbsolutePath()).toString());
            }
        }
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Swallows close failures so callers in finally blocks can keep going.
     */
    private static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * False for null, a missing path or a directory.
     */
    public static boolean isFile(String path) {
        if (path == null) {
            return false;
        } else {
            File file = new File(path);
            return file.exists() && file.isFile();
        }
    }

    private static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same result as isNotBlank: false for null, otherwise CommonHelper.fileExists.
     */
    public static boolean isNotEmpty(String value) {
        return value == null ? false : (CommonHelper.fileExists(value) ? true : false);
    }

    /**
     * Close runs only if flush succeeds, since both share one try block; errors are printed, not
     * thrown.
     */
    public static void flushAndClose(OutputStream out) {
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Each line gets a "\n" appended, so "a\r\nb" becomes "a\nb\n". The stream is read with the
     * platform default charset and left open; closing it stays with the caller.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }

        return builder.toString();
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        while (true) {
            int read = in.read(buffer);
            if (-1 == read) {
                return;
            }

            out.write(buffer, 0, read);
        }
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The finally block closes both streams even when copying throws; close errors are swallowed,
     * while copy errors still propagate.
     */
    private static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        try {
            copyStream(in, out);
        } finally {
            closeInputStream(in);
            closeOutputStream(out);
        }
    }

    /**
     * Same result as listFilesRecursive, but path must be a directory since listFiles is indexed
     * directly.
     */
    public static List<String> listAllFilePaths(String path) {
        ArrayList result = new ArrayList();
        File[] files = (new File(path)).listFiles();

        for (int i = 0; i < files.length; ++i) {
            if (!files[i].isDirectory()) {
                result.add(files[i].getAbsolutePath());
            } else {
                result.addAll(listAllFilePaths(files[i].getAbsolutePath()));
            }
        }

        return result;
    }

    /**
     * Mirrors srcDir into dstDir: regular files through copyFile, subdirectories by recursion;
     * dstDir is created first with mkdirs so each level exists before files are written.
     */
    public static void copyDirectory(String srcDir, String dstDir) throws IOException {
        (new File(dstDir)).mkdirs();
        File[] files = (new File(srcDir)).listFiles();

        for (int i = 0; i < files.length; ++i) {
            if (files[i].isFile()) {
                copyFile(files[i], new File(CommonHelper.newBuilderFromString(dstDir).append(File.separator).append(files[i].getName()).toString()));
            }

            if (files[i].isDirectory()) {
                StringBuilder builder = CommonHelper.newBuilderFromString(srcDir);
                String separator = File.separator;
                copyDirectory(builder.append(separator).append(files[i].getName()).toString(),
                        CommonHelper.newBuilderTwo(dstDir, separator).append(files[i].getName()).toString());
            }
        }

    }

    /**
     * True if the path already is a directory or mkdirs creates it; false when a regular file
     * occupies the path.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        boolean result;
        if (file.exists()) {
            result = file.isDirectory();
        } else {
            result = file.mkdirs();
        }

        return result;
    }

    /**
     * Replaces dst outright: it is deleted and recreated empty before bytes are copied in
     * 5120-byte chunks.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (dst.exists()) {
            dst.delete();
        }

        dst.createNewFile();
        FileInputStream fileIn = new FileInputStream(src);
        BufferedInputStream bufferedIn = new BufferedInputStream(fileIn);
        FileOutputStream fileOut = null;
        BufferedOutputStream bufferedOut = null;
        try {
            fileOut = new FileOutputStream(dst);
            bufferedOut = new BufferedOutputStream(fileOut);
            byte[] buffer = new byte[5120];

            while (true) {
                int read = bufferedIn.read(buffer);
                // On the normal end of input everything is flushed and closed here; the finally
                // block repeats the closes quietly so that an exception mid-copy still releases
                // the streams.
                if (read == -1) {
                    bufferedOut.flush();
                    bufferedIn.close();
                    bufferedOut.close();
                    fileOut.close();
                    fileIn.close();
                    return;
                }

                bufferedOut.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(bufferedIn);
            closeQuietly(bufferedOut);
            closeQuietly(fileOut);
        }
    }


    /**
     * False if either name is null or empty; otherwise the result of File.renameTo.
     */
    public static boolean renameFile(String old, String _new) {
        if (android.text.TextUtils.isEmpty(old)) {
            return false;
        }
        if (android.text.TextUtils.isEmpty(_new)) {
            return false;
        }
        return (new File(old)).renameTo(new File(_new));
    }

    /**
     * Silently does nothing when srcPath is missing; dstPath is truncated and overwritten, and
     * IOExceptions are printed rather than thrown.
     */
    public static void copyFileSafely(String srcPath, String dstPath) {
        java.io.InputStream in = null;
        java.io.FileOutputStream fos = null;
        try {
            if (!new File(srcPath).exists()) {
                return;
            }
            in = new java.io.FileInputStream(srcPath);
            fos = new java.io.FileOutputStream(dstPath);
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads file content into a String
     *
     * @param filePath filePath
     * @return file content or null if file not exist
     */
    public static String readFileAsString(String filePath) {
        // Decodes with the platform default charset in 5120-char reads; any exception while
        // reading returns null, just as a missing file does.
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        try {
            FileInputStream fi = new FileInputStream(f);

            InputStreamReader oi = new InputStreamReader(fi);
            char[] b = new char[5120];
            int n;
            while ((n = oi.read(b)) != -1) {
                buf.append(b, 0, n);
            }
            fi.close();
            oi.close();
        } catch (Exception e) {
            return null;
        }
        return buf.toString();
    }

    /**
     * Copy file while changing the file's content md5 by appending 64 bytes that hold the current time
     */
    public static void copyFileWithNewMd5(String srcPath, String dstPath) {
        // Logs the source MD5 before and the destination MD5 after, so the change can be seen in
        // the log.
        Log.d(TAG, "copyFileAndChangeMd5: 修改前MD5 = " + getMd5(new File(srcPath)));

        FileInputStream in = null;
        FileOutputStream fos = null;
        try {
            // When the source is missing nothing is written, but the "after" MD5 is still logged,
            // and getMd5 gives "" for a missing destination.
            if (new File(srcPath).exists()) {
                in = new FileInputStream(srcPath);
                fos = new FileOutputStream(dstPath);
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                // append the current time at the end, to create new md5
                ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[64]);
                byteBuffer.putLong(System.currentTimeMillis());
                ((Buffer) byteBuffer).flip();
                // array() ignores the flip and writes all 64 bytes: the first 8 hold the
                // millisecond time in big-endian order, the other 56 are zero.
                fos.write(byteBuffer.array());
                fos.flush();
            }
            Log.d(TAG, "copyFileAndChangeMd5: 修改后MD5 = " + getMd5(new File(dstPath)));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将文件从InputStream获取，将其保存在制定路径中
     *
     * @param filePath 文件保存路径
     * @param in       文件InputStream
     */
    public static void writeStreamToFile(String filePath, InputStream in) {
        // When the file already exists, nothing is written and the existing content stays;
        // otherwise the stream is copied in BUFFER_SIZE chunks and closed after a successful copy.
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                FileOutputStream fout = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int byteCount = 0;
                while ((byteCount = in.read(buffer)) != -1) {
                    fout.write(buffer, 0, byteCount);
                }
                fout.flush();
                fout.close();
                in.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies file or directory to destination.
     */
    public static void copyFileOrDirectory(String srcPath, String dstPath) {
        // A path that is neither file nor directory, such as a missing one, is ignored.
        File src = new File(srcPath);
        if (src.isFile()) {
            copyFileSafely(srcPath, dstPath);
        } else if (src.isDirectory()) {
            copyDirectoryRecursive(srcPath, dstPath);
        }
    }

    /**
     * 从指定文件读取所有内容到列表
     */
    public static List<String> readLines(String filePath) throws IOException {
        // A missing file yields an empty list; a read error is logged and the lines read before it
        // are returned.
        List<String> lines = new ArrayList<String>();
        File target = new File(filePath);
        if (!target.exists()) {
            return lines;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(target)));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            Log.e(TAG, "readLinesFromFile failed!", e);
        } finally {
            closeQuietly(br);
        }
        return lines;
    }

    /**
     * Recursively copies an asset folder to dstDir. Each entry is first opened as a file; when
     * open throws IOException, which is the case for an asset directory, the entry is treated as a
     * folder: the destination directory is made and the method recurses into it.
     */
    public static void copyAssetsDir(Context ctx, String srcDir, String dstDir) throws IOException {
        for (String f : ctx.getAssets().list(srcDir)) {
            String dstFile = CommonHelper.appendTwoStrings(CommonHelper.newBuilderFromString(dstDir), File.separator, f);
            String srcFile = CommonHelper.concatThree(srcDir, File.separator, f);
            // At the asset root (srcDir "") the entry name is used on its own, without a leading
            // separator.
            if (srcDir.equals("")) {
                srcFile = f;
            }
            try {
                copyAndClose(ctx.getAssets().open(srcFile), new FileOutputStream(dstFile));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                new File(dstFile).mkdir();
                copyAssetsDir(ctx, srcFile, dstFile);
            }
        }
    }

    /**
     * Lines are concatenated with no separator, so "a\nb" reads as "ab"; an IOException gives "".
     */
    public static String readFileToString(File file) {
        String fileContents = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String item = "";
            String temp = "";
            while ((item = br.readLine()) != null) {
                temp = temp + item;
            }
            br.close();
            fileContents = temp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileContents;
    }

    /**
     * The target is dstDirPath + dstFileName with no separator added, so dstDirPath must end in
     * "/", e.g. "/x/" + "a.bin". An existing target is left untouched because writeStreamToFile
     * skips it.
     */
    public static void copyRawResource(Context context, int fileId, String dstDirPath, String dstFileName) {
        InputStream is = context.getResources().openRawResource(fileId);
        File rootDir = new File(dstDirPath);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        String targetPath = dstDirPath + dstFileName;
        writeStreamToFile(targetPath, is);
    }

    /**
     * Recursive walk returning File objects for every non-directory; a path that is not a
     * directory gives an empty list.
     */
    public static List<File> listFilesInDirectory(String url) throws FileNotFoundException,
            IOException {
        ArrayList<File> files = new ArrayList<File>();
        try {
            File file = new File(url);
            if (file.isDirectory()) {
                String[] filename = file.list();
                File readfile = null;
                for (int i = 0; i < filename.length; i++) {
                    readfile = new File(url + File.separator + filename[i]);
                    if (!readfile.isDirectory()) {
                        files.add(readfile);
                    } else if (readfile.isDirectory()) {
                        files.addAll(listFilesInDirectory(url + File.separator + filename[i]));
                    }
                }

            }
        } catch (FileNotFoundException e) {
            System.out.println(CommonHelper.newBuilderFromString("readfile()   Exception:").append(e.getMessage()).toString());
        }
        return files;
    }

    /**
     * 递归拷贝文件夹
     */
    public static void copyDirectoryRecursive(String srcDir, String dstDir) {
        // Declared outside the loop so the finally block can close whichever streams were open
        // when an IOException stopped the copy.
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            File fi = new File(dstDir);
            fi.mkdirs();
            File srcFile = null;
            File srcFolder = new File(srcDir);
            String[] file = srcFolder.list();
            for (int i = 0; i < file.length; i++) {
                // Avoids a doubled separator when srcDir already ends with one.
                if (srcDir.endsWith(File.separator)) {
                    srcFile = new File(srcDir + file[i]);
                } else {
                    srcFile = new File(srcDir + File.separator + file[i]);
                }
                if (srcFile.isFile()) {
                    fis = new FileInputStream(srcFile);
                    fos = new FileOutputStream(dstDir + "/" + srcFile.getName());
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                    }
                    fos.flush();
                    // Each file's streams are closed before the next entry, so at most one pair is
                    // open at a time.
                    fis.close();
                    fos.close();
                }
                if (srcFile.isDirectory()) {
                    copyDirectoryRecursive(srcDir + "/" + file[i], dstDir + "/" + file[i]);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     */
    public static void deleteRecursively(File dir) {
        // Children are removed before their parent because File.delete cannot remove a non-empty
        // directory. Failures are not reported.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                dir.delete();//空文件夹也要删除
                return;
            }
            for (File child : files) {
                deleteRecursively(child);
            }
            dir.delete();
        } else {
            dir.delete();
        }
    }

    /**
     * create file and corresponding parent directories
     *
     * @return the new file instance
     */
    public static File createFileWithParents(String parent, String filename) {
        // Only the parent directories are ensured; the returned File is not created on disk, and
        // null comes back for null arguments or when the parent cannot be made a directory.
        if (parent != null && filename != null) {
            if (!ensureDirectory(parent)) {
                Log.e(TAG, "create parent directory failed, " + parent);
                return null;
            }
            String path = CommonHelper.concatThree(parent, "/", filename);
            return new File(path);
        } else {
            return null;
        }
    }

    /**
     * 将文件srcPath移动到dstPath，目标文件已存在时先删除
     */
    public static void moveFile(String srcPath, String dstPath) {
        // Does nothing unless the source is an existing regular file; a destination directory is
        // not removed, and the renameTo result is ignored.
        File file = new File(srcPath);
        if (file.exists() && file.isFile()) {
            File dstFile = new File(dstPath);
            if (dstFile.exists() && dstFile.isFile()) {
                dstFile.delete();
            }
            file.renameTo(dstFile);
        }
    }

    /**
     * Any existing file is deleted first, so the result is an empty file; creation errors are
     * printed.
     */
    public static void createEmptyFile(String path) {
        File file = new File(path);
        if (file.exists()) file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除directory参数下的文件夹(包括目录和文件，在此不删除文件夹)
     */
    public static boolean clearDirectory(String path) {
        // Returns true only when at least one subdirectory was processed; a missing path, a plain
        // file or a directory holding only files gives false.
        boolean flag = false;
        File dir = new File(path);
        if (!dir.exists()) {
            return flag;
        }
        if (dir.isDirectory()) {
            String[] tempList = dir.list();
            File temp = null;
            for (int i = 0; i < tempList.length; i++) {
                if (path.endsWith(File.separator)) {
                    temp = new File(CommonHelper.newBuilderFromString(path)
                            .append(tempList[i]).toString());
                } else {
                    temp = new File(CommonHelper.newBuilderTwo(path, File.separator)
                            .append(tempList[i]).toString());
                }
                if (temp.isFile()) {

                    // Each file is renamed with a "temp" suffix and the renamed file is deleted.
                    File to = new File(temp.getPath() + "temp");
                    temp.renameTo(to);
                    to.delete();
                }
                if (temp.isDirectory()) {
                    clearDirectory(CommonHelper.newBuilderTwo(path, "/")
                            .append(tempList[i]).toString());
                    // deleteDirectory clears the subdirectory again and then removes the now-empty
                    // folder.
                    deleteDirectory(path + "/" + tempList[i]);
                    flag = true;

                }
            }
        }
        return flag;
    }

    /**
     * Null counts as success; false only when close throws IOException.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true whenever the file existed, regardless of whether the delete succeeded.
     */
    public static boolean deleteIfExists(String filePath) {
        File target = new File(filePath);
        if (!target.exists()) {
            return false;
        }
        target.delete();
        return true;
    }

    /**
     * Truncates or creates the file and writes the message in the platform default charset;
     * IOExceptions are printed.
     */
    public static void writeStringToFile(String filePath, String message) {
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] contentInBytes = message.getBytes();

            fos.write(contentInBytes);
            fos.flush();
            fos.close();
            System.out.println("Done");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 递归删除目录
     */
    public static void deleteDirectory(String _directoryPath) {
        // Clearing first is required because File.delete fails on a non-empty directory.
        try {
            clearDirectory(_directoryPath);
            File elegFolder = new File(_directoryPath);
            elegFolder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeBytesToFile(String name, String content, boolean append) {
        try {
            // The second FileOutputStream argument means append, so append == true appends to
            // an existing file and false truncates it.
            FileOutputStream outStream = new FileOutputStream(name, append);
            outStream.write(content.getBytes());
            outStream.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns false for null, a missing path or a non-directory; otherwise children are removed
     * depth first and the result is whether the directory itself was deleted.
     */
    public static boolean deleteFolder(File path) {
        if (path != null) {
            // 如果下面还有文件
            if (path.exists() && path.isDirectory()) {
                if (path.listFiles() != null && path.listFiles().length > 0) {
                    for (File file : path.listFiles()) {
                        // 先删文件，如果为文件夹则递归调用
                        if (file.isDirectory()) {
                            deleteFolder(file);
                        }
                        file.delete();
                    }
                }
                // 再删自己
                return path.delete();
            }
        }
        return false;
    }

    public static void writeTextToFile(String path, String message, boolean append) {
        try {
            // Same as writeBytesToFile: append == true appends and false overwrites.
            FileWriter writer = new FileWriter(path, append);
            writer.write(message);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定路径的文件夹
     *
     * @param directoryPath 将要删除的文件路径
     */
    public static boolean deleteDirectoryByPath(String directoryPath) {
        // Null or empty paths return false without touching the file system.
        if (directoryPath != null && directoryPath.length() > 0) {
            File path = new File(directoryPath);
            return deleteFolder(path);
        }
        return false;
    }


    /**
     * 将数据写到指定的文件中
     *
     * @param dir      目录
     * @param fileName 文件
     * @param content  内容
     */
    public static void writeTextToDirectory(String dir, String fileName, String content) {
        // Creates dir when absent and returns early if that fails; the file is then overwritten
        // with content, and try-with-resources closes the writer even when write throws.
        try {
            File rootFile = new File(dir);
            if (!rootFile.exists()) {
                if (!rootFile.mkdirs()) {
                    Log.e(TAG, "writeTextToFile: 目录创建失败: " + dir);
                    return;
                }
            }

            // 使用 try-with-resources 语句，自动关闭 FileWriter
            try (FileWriter fw = new FileWriter(new File(rootFile, fileName))) {
                fw.write(content);
                Log.e(TAG, "writeTextToFile: 文件写入成功: " + fileName);
            }
        } catch (IOException e) {
            Log.e(TAG, CommonHelper.newBuilderFromString("writeTextToFile: 文件写入失败: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }


    /**
     * The separator is appended so the same path string works whether or not the caller ended it
     * with one. Deletion stops at the first child that cannot be removed, and true is returned
     * only when every child and the directory itself were deleted.
     */
    private static boolean deleteDirectoryTree(String directoryPath) {
        boolean flag = false;
        String realPath = directoryPath;
        if (!realPath.endsWith(File.separator)) {
            realPath = CommonHelper.concatTwo(directoryPath, File.separator);
        }
        File dirFile = new File(realPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return flag;
        }
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed; that case counts as failure.
        if (files == null) {
            return false;
        }
        flag = true;
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getAbsolutePath();
            if (files[i].isFile()) {
                flag = deleteFileByPath(name);
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectoryTree(name);
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        if (dirFile.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites f; returns false only when an IOException occurs.
     */
    public static boolean writeFileContent(File f, String content) {
        boolean flag = true;
        try (FileWriter writer = new FileWriter(f)) {
            writer.write(content);
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除单个文件
     *
     * @param file
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFile(final File file) {
        // A null file counts as deleted and returns true.
        if (file != null) {
            return file.delete();
        }
        return true;
    }

    /**
     * Writes each line followed by "\n" through createFileWithParents; a failure to create the
     * file or any write error is logged, not thrown.
     */
    public static void writeLinesToFile(String parent, String filename, List<String> lines)
            throws IOException {
        BufferedOutputStream os = null;
        try {
            File f = createFileWithParents(parent, filename);
            if (f == null) {
                throw new Exception("create file failed");
            }
            os = new BufferedOutputStream(new FileOutputStream(f));
            for (int i = 0; i < lines.size(); ++i) {
                os.write(lines.get(i).getBytes());
                os.write("\n".getBytes());
            }
        } catch (Exception e) {
            Log.e(TAG, "writeLinesToFile failed!", e);
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Private constructor: instances can only be created inside this class, which the instance
     * state (currentPath, lastName) depends on.
     */
    private FileUtils() {
    }

    public String getCurrentPath() {
        return this.currentPath;
    }

    /**
     * Builds a new MP3 path only when the current minute name differs from lastName or force is
     * set. Two calls in the same minute without force return false and keep currentPath; with
     * force the same name is rebuilt and true is returned.
     */
    public boolean updateCachePath(boolean force) {
        String name = this.getCurrentTimeName();
        if (this.lastName.equalsIgnoreCase(name) && !force) {
            return false;
        } else {
            this.currentPath = this.createMp3Path(name);
            return true;
        }
    }

    // The file facts the lists show.
    public static int getVideoWidth(String videoPath) {
        // Delegates to MediaUtil.getVideoSize and reads the width from the object it returns.
        return MediaUtil.getVideoSize(videoPath).getWidth();
    }

    public static int getVideoHeight(String videoPath) {
        return MediaUtil.getVideoSize(videoPath).getHeight();
    }

    /**
     * The context is not used; the Uri is built straight from the path as a file Uri.
     */
    public static Uri getUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * The size in B, KB, MB or GB with one decimal, e.g. 1536 bytes gives "1.5KB".
     */
    public static String getFormattedFileSize(String path) {
        // Divides by 1024 until under 1024 or the GB unit is reached, so 5242880 bytes gives
        // "5.0MB", 500 gives "500B" (whole bytes, no decimal), and a missing file, whose length is
        // 0, gives "0B".
        double size = new File(path).length();
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    /**
     * Size and last change of the file, e.g. "1.5KB  2024/01/31 10:00:00".
     */
    public static String getFileInfo(String path) {
        // Two spaces separate the size from the time; both parts come from the path alone.
        return getFormattedFileSize(path) + "  " + getLastModifiedString(path);
    }
}
