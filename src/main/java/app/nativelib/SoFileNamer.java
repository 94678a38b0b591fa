/*
 * Declares a conversion from a shared object file to an output in a destination directory. It also
 * shares naming helpers with implementations: a case-insensitive .so suffix filter and a formatter
 * that builds a stem-build-architecture name.
 */
package app.nativelib;

import app.nativelib.error.NativeException;
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

public interface SoFileNamer {

    public static final String SO_EXTENSION = ".so", LIB_PREFIX = "lib";

    public static final IOFileFilter SO_FILTER = FileFilterUtils.
            suffixFileFilter(SO_EXTENSION, IOCase.INSENSITIVE);

    public File convert(File soFile, File destDir) throws IOException,
            NativeException;

    static String formatName(String soName, String buildVersion,
                             String architecture) {
        // remove the extension from end
        soName = FilenameUtils.removeExtension(soName);

        // remove "lib" from beginning
        if (soName.startsWith(LIB_PREFIX)) {
            soName = soName.substring(LIB_PREFIX.length());
        }

        // libfoo.so with build 1.2 and architecture arm64 becomes foo-1.2-arm64. Only the last
        // extension is removed, so libfoo.so.1 becomes foo.so-1.2-arm64.
        return String.format("%s-%s-%s", soName, buildVersion, architecture);
    }
}
