/*
 * Answers MediaStore queries by rebuilding an in-memory SQLite database from a walk of the
 * external storage folder on every query. The database has one files table with a row per
 * non-hidden file, plus audio, video and images views filtered on media_type. The uri chooses the
 * table or view, and a trailing numeric id narrows the result to one row. Rows are copied into a
 * MatrixCursor so they outlive the database, which is closed before query returns. Ids come from a
 * process-wide path map, so a file keeps its id across queries. insert only creates an empty file,
 * and update, delete, openFile and getType all go through query.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's MediaStore ("media" provider): its tables list the files in the device's storage
 * folder as they are at each query (audio, video and images with their facts from ffprobe; other
 * files in "file" only). Rows can be inserted (the file is created), opened, updated and deleted.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Order matters: fill() makes the first column INTEGER PRIMARY KEY, so _ID must stay first.
     * Columns that row() does not set for a file stay NULL.
     */
    private static final String[] COLUMNS = {
            MediaColumns._ID, MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.TITLE, AudioColumns.TITLE_KEY,
            MediaColumns.MIME_TYPE, FileColumns.MEDIA_TYPE, MediaColumns.SIZE, MediaColumns.DATE_ADDED,
            MediaColumns.DATE_MODIFIED, MediaColumns.DATE_TAKEN, MediaColumns.RELATIVE_PATH, MediaColumns.BUCKET_ID,
            MediaColumns.BUCKET_DISPLAY_NAME, FileColumns.PARENT, MediaColumns.IS_PENDING, MediaColumns.VOLUME_NAME,
            MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.ORIENTATION, MediaColumns.DURATION,
            AudioColumns.ARTIST, AudioColumns.ALBUM, AudioColumns.ALBUM_ID, AudioColumns.ARTIST_ID, AudioColumns.IS_MUSIC,
    };

    /** Ids stay with their path for the life of the process. */
    private static final Map<String, Long> ids = new ConcurrentHashMap<>();
    /**
     * Together with ids, this hands out ids from 1 upward. A deleted path keeps its id, so a file
     * made again at that path gets the same id back.
     */
    private static final AtomicLong nextId = new AtomicLong(1);

    @Override
    public boolean onCreate() {
        // Nothing to prepare, since all rows are built from the storage folder at each query.
        return true;
    }

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    private static long id(File file) {
        // Folders get ids from the same counter, for the PARENT column, so file and folder ids
        // never clash.
        return ids.computeIfAbsent(file.getAbsolutePath(), p -> nextId.getAndIncrement());
    }

    /** The view a uri names ("audio", "video", "images", "file"), or null. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && segments.get(1).equals("file")) {
            return "files";
        }
        if (segments.size() >= 3 && segments.get(2).equals("media")) {
            switch (segments.get(1)) {
                case "audio": return "audio";
                case "video": return "video";
                case "images": return "images";
                default: return null;
            }
        }
        return null;
    }

    /** The row id a uri ends with, or -1. */
    private static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts, so .../audio/media gives -1 and lists the whole
        // view.
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown uri gives a null cursor, which update, delete, openFile and getType each
        // handle.
        String table = table(uri);
        if (table == null) {
            return null;
        }
        long id = rowId(uri);
        if (id >= 0) {
            // The id test is ANDed with the caller's selection, and its argument goes after the
            // caller's, so the ? placeholders still match their arguments in order.
            selection = DatabaseUtils.concatenateWhere(selection, MediaColumns._ID + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {String.valueOf(id)});
        }
        // A null path gives an in-memory database that is gone on close, so nothing carries over
        // from one query to the next.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            fill(db);
            try (Cursor result = db.query(table, projection, selection, selectionArgs, null, null, sortOrder)) {
                // Rows are copied because the SQLite cursor is unusable once db.close() runs in
                // the finally block.
                MatrixCursor copy = new MatrixCursor(result.getColumnNames(), result.getCount());
                while (result.moveToNext()) {
                    Object[] row = new Object[result.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        // Each value keeps its SQLite storage type. No column ever holds a blob,
                        // so every other type is read as a string.
                        switch (result.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: row[i] = result.getLong(i); break;
                            case Cursor.FIELD_TYPE_FLOAT: row[i] = result.getDouble(i); break;
                            case Cursor.FIELD_TYPE_NULL: row[i] = null; break;
                            default: row[i] = result.getString(i); break;
                        }
                    }
                    copy.addRow(row);
                }
                if (getContext() != null) {
                    // Lets observers registered on this uri be notified through the returned
                    // cursor.
                    copy.setNotificationUri(getContext().getContentResolver(), uri);
                }
                return copy;
            }
        } finally {
            db.close();
        }
    }

    /** One row per file under the storage folder, as the files are now. */
    private static void fill(SQLiteDatabase db) {
        StringBuilder create = new StringBuilder("CREATE TABLE files (");
        for (int i = 0; i < COLUMNS.length; i++) {
            // This builds CREATE TABLE files (_id INTEGER PRIMARY KEY, _data, ...). The other
            // columns are untyped, so each value keeps the type it is inserted with.
            create.append(i == 0 ? "" : ", ").append(COLUMNS[i]).append(i == 0 ? " INTEGER PRIMARY KEY" : "");
        }
        db.execSQL(create.append(')').toString());
        // A view is empty when no file has that media_type; files with MEDIA_TYPE_NONE appear only
        // in the files table.
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type=" + FileColumns.MEDIA_TYPE_AUDIO);
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type=" + FileColumns.MEDIA_TYPE_VIDEO);
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type=" + FileColumns.MEDIA_TYPE_IMAGE);
        List<File> files = new ArrayList<>();
        walk(root(), files);
        for (File file : files) {
            db.insert("files", null, row(file));
        }
    }

    private static void walk(File dir, List<File> into) {
        File[] children = dir.listFiles();
        // listFiles gives null for a folder that cannot be read or does not exist, such as a
        // missing storage root, and then nothing is listed.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden names are skipped along with everything under them.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, into);
            } else {
                into.add(child);
            }
        }
    }

    private static ContentValues row(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // TUNE.MP3 gives mp3. A name with no dot gives an empty extension, which has no MIME type
        // and so counts as MEDIA_TYPE_NONE.
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypes.of(extension);
        int mediaType = MimeTypes.mediaType(mime);
        File parent = file.getParentFile();
        // A file in root/Music gives "Music/", because toURI ends an existing folder's URI with a
        // slash; a file directly in the root gives "".
        String relative = root().toURI().relativize(parent.toURI()).getPath();
        // tune.mp3 gives tune, and README stays README; only a name starting with a dot keeps its
        // extension.
        String title = dot <= 0 ? name : name.substring(0, dot);

        ContentValues values = new ContentValues();
        values.put(MediaColumns._ID, id(file));
        values.put(MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaColumns.DISPLAY_NAME, name);
        values.put(MediaColumns.MIME_TYPE, mime);
        values.put(FileColumns.MEDIA_TYPE, mediaType);
        values.put(MediaColumns.SIZE, file.length());
        // DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN below stays in
        // milliseconds.
        values.put(MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaColumns.RELATIVE_PATH, relative);
        // Folders whose paths differ only in case share a bucket id.
        values.put(MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put(MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        values.put(FileColumns.PARENT, id(parent));
        values.put(MediaColumns.IS_PENDING, 0);
        values.put(MediaColumns.VOLUME_NAME, MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // Only audio, video and images are probed; other files get just the file facts.
        if (mediaType != FileColumns.MEDIA_TYPE_NONE) {
            MediaProbe probe = MediaProbe.of(file.getAbsolutePath());
            if (probe != null) {
                // A title tag replaces the name-derived title.
                if (probe.tag("title") != null) {
                    title = probe.tag("title");
                }
                values.put(MediaColumns.WIDTH, probe.width);
                values.put(MediaColumns.HEIGHT, probe.height);
                values.put(MediaColumns.ORIENTATION, probe.rotation);
                // Images get a size and an orientation but no duration.
                if (mediaType != FileColumns.MEDIA_TYPE_IMAGE) {
                    values.put(MediaColumns.DURATION, probe.durationMs);
                }
            }
            // Without a tag, the artist is MediaStore's unknown string and the album is the
            // folder's name.
            String artist = probe == null || probe.tag("artist") == null ? MediaStore.UNKNOWN_STRING : probe.tag("artist");
            String album = probe == null || probe.tag("album") == null ? parent.getName() : probe.tag("album");
            if (mediaType == FileColumns.MEDIA_TYPE_AUDIO) {
                values.put(AudioColumns.ARTIST, artist);
                // Widening to long before abs keeps the id non-negative even for
                // Integer.MIN_VALUE, whose int abs would stay negative.
                values.put(AudioColumns.ARTIST_ID, Math.abs((long) artist.hashCode()));
                values.put(AudioColumns.ALBUM, album);
                values.put(AudioColumns.ALBUM_ID, Math.abs((long) album.hashCode()));
                values.put(AudioColumns.IS_MUSIC, 1);
            } else {
                // Reached for video and images only.
                values.put(ImageColumns.DATE_TAKEN, file.lastModified());
            }
        }
        values.put(MediaColumns.TITLE, title);
        // TITLE_KEY is simply the lower-cased title.
        values.put(AudioColumns.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        return values;
    }

    /** Creates the file that the row names (RELATIVE_PATH and DISPLAY_NAME, or DATA). */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || values == null) {
            return null;
        }
        File file;
        // An explicit DATA path wins over RELATIVE_PATH and DISPLAY_NAME.
        if (values.getAsString(MediaColumns.DATA) != null) {
            file = new File(values.getAsString(MediaColumns.DATA));
        } else {
            String relative = values.getAsString(MediaColumns.RELATIVE_PATH);
            // Without a RELATIVE_PATH, the file goes in the folder for the table: Music, Movies,
            // Pictures, or Download for files.
            File dir = relative == null ? new File(root(), defaultFolder(table)) : new File(root(), relative);
            file = new File(dir, values.getAsString(MediaColumns.DISPLAY_NAME));
        }
        try {
            file.getParentFile().mkdirs();
            // createNewFile leaves an existing file as it is, so inserting an existing path still
            // returns its uri.
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        // For example, .../audio/media with id 7 gives .../audio/media/7.
        return ContentUris.withAppendedId(uri, id(file));
    }

    private static String defaultFolder(String table) {
        switch (table) {
            case "audio": return Environment.DIRECTORY_MUSIC;
            case "video": return Environment.DIRECTORY_MOVIES;
            case "images": return Environment.DIRECTORY_PICTURES;
            default: return Environment.DIRECTORY_DOWNLOADS;
        }
    }

    /** The facts come from the files themselves, so an update changes nothing but is accepted. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{MediaColumns._ID}, selection, selectionArgs, null)) {
            // Returns how many rows match; the values themselves are ignored.
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try (Cursor cursor = query(uri, new String[]{MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Only files actually removed are counted, so a failed delete gives a lower count.
                count += new File(cursor.getString(0)).delete() ? 1 : 0;
            }
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Without a row id there is no single file, so the cursor is null and
        // FileNotFoundException follows.
        try (Cursor cursor = rowId(uri) < 0 ? null : query(uri, new String[]{MediaColumns.DATA}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // parseMode turns "r", "w", "rw" and the like into open flags.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // The MIME type is null without a row id, or for an extension not in the table.
        try (Cursor cursor = rowId(uri) < 0 ? null : query(uri, new String[]{MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
