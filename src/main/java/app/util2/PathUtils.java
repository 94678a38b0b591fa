package app.util2;

/**
 * The path moves the save step of the watermark screen makes (FileUtils' own).
 */
public class PathUtils {

    public static String removeExtension(String path) {
        return FileUtils.removeExtension(path);
    }

    public static void moveFile(String srcPath, String dstPath) {
        FileUtils.moveFile(srcPath, dstPath);
    }
}
