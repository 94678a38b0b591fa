/*
 * Maps lower-case file extensions to MIME types with a fixed table, and MIME types to MediaStore
 * media types by their prefix. MediaStoreProvider uses the two in turn to pick a file's view and
 * decide whether to probe it.
 */
package host;

import android.provider.MediaStore.Files.FileColumns;

import java.util.HashMap;
import java.util.Map;

/** MIME types of file extensions, as the MediaStore stand-in files them. */
final class MimeTypes {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        // Alternating extension and type pairs. An odd length would make the loop read past the
        // end. Some types are shared: mp4 and m4v, ogg and opus, jpg and jpeg, mpg and mpeg.
        String[] pairs = {
                "mp3", "audio/mpeg", "wav", "audio/x-wav", "m4a", "audio/mp4", "aac", "audio/aac", "flac", "audio/flac",
                "ogg", "audio/ogg", "opus", "audio/ogg", "amr", "audio/amr", "wma", "audio/x-ms-wma", "mid", "audio/midi",
                "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm",
                "avi", "video/avi", "mov", "video/quicktime", "flv", "video/x-flv", "ts", "video/mp2ts", "wmv", "video/x-ms-wmv",
                "mpg", "video/mpeg", "mpeg", "video/mpeg",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "webp", "image/webp",
                "bmp", "image/x-ms-bmp", "heic", "image/heif",
                "pdf", "application/pdf", "txt", "text/plain", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel", "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "zip", "application/zip", "apk", "application/vnd.android.package-archive",
        };
        for (int i = 0; i < pairs.length; i += 2) {
            TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    static String of(String extension) {
        // Lookup is case-sensitive, so callers pass lower-case extensions; an unknown one gives
        // null.
        return TYPES.get(extension);
    }

    static int mediaType(String mime) {
        if (mime == null) {
            return FileColumns.MEDIA_TYPE_NONE;
        }
        if (mime.startsWith("audio/")) {
            return FileColumns.MEDIA_TYPE_AUDIO;
        }
        if (mime.startsWith("video/")) {
            return FileColumns.MEDIA_TYPE_VIDEO;
        }
        // text/ and application/ types, and a null from an unknown extension, give
        // MEDIA_TYPE_NONE.
        return mime.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE : FileColumns.MEDIA_TYPE_NONE;
    }
}
