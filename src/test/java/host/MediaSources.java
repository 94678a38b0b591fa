package host;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.shadows.util.DataSource;

/** The file behind a data source that the app hands to MediaPlayer or MediaMetadataRetriever. */
final class MediaSources {

    /** A path, a file: uri, or a content: uri the MediaStore stand-in knows; else null. */
    static String path(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return path((String) field.get(dataSource));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static String path(String source) {
        if (source == null) {
            return null;
        }
        if (source.startsWith("/")) {
            return source;
        }
        Uri uri = Uri.parse(source);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Context context = org.robolectric.RuntimeEnvironment.getApplication();
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The file a descriptor is open on (Linux's /proc/self/fd), or null. java.io does not open its
     * descriptor number to reflection, so it is read through sun.misc.Unsafe.
     */
    static String path(FileDescriptor fd) {
        try {
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            int number = unsafe.getInt(fd, unsafe.objectFieldOffset(FileDescriptor.class.getDeclaredField("fd")));
            return number < 0 ? null : Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
