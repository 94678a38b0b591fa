/*
 * Static helpers for files kept in the work directory named by AppConstants.pdfDirPath and in app
 * cache folders: they build WorksFileBean records, create names, copy, delete and rename files,
 * and sort files into type codes by extension. buildFileBeanNamed and createImportedBeanNamed take
 * a stored file name either from generateFileName (millisecond timestamp plus a random number) or
 * from a caller's name. buildFileBeanNamed passes that name through getUniqueFilePath, which
 * probes the work directory with fileExists until it finds a free "_n" variant. getPathFromUri
 * copies content-URI data into the app files directory and returns the copy's path. Extension
 * parsing is shared: getFileExtension (no dot) feeds type codes and MIME lookup, while
 * getFileSuffix (with dot) feeds unique naming.
 */
package app.file.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ad.report.AppConstants;
import app.util2.DeviceUtils;
import app.util2.FileUtils;

import com.mg.biz.db.entities.WorksFileBean;
import com.mg.gsd.MyApplication;
import com.mg.gsd.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Random;

/**
 * <p>文件处理工具类</p>
 */
public class FileHandleUtils {
    private static final String TAG = "FileHandleUtils";

    /**
     * Passes a null name, so the bean always gets a generated timestamp-based file name.
     */
    public static WorksFileBean buildFileBean(String suffix) {
        return buildFileBeanNamed(suffix, null);
    }

    /**
     * suffix is a bare extension such as "pdf": generateFileName adds the dot itself, and
     * getFileTypeCodeWithImage compares against bare extensions. The same string goes into both
     * name and fileName, and status is 0 for every bean built here.
     */
    public static WorksFileBean buildFileBeanNamed(String suffix, String name) {
        String uuid = DeviceUtils.getUuid();
        String filename = null;
        if (TextUtils.isEmpty(name)) {
            filename = FileHandleUtils.generateFileName(suffix);
        } else {
            // getUniqueFilePath returns a full work-directory path, and getFileName keeps only its
            // last segment. Example: name "a.pdf" while a.pdf already exists there gives
            // "a_1.pdf".
            filename = FileHandleUtils.getFileName(getUniqueFilePath(name));
        }

        WorksFileBean worksFileBean = new WorksFileBean();
        worksFileBean.setName(filename);
        worksFileBean.setFileType(FileHandleUtils.getFileTypeCodeWithImage(suffix));
        worksFileBean.setStatus(0);

        worksFileBean.setFileName(filename);
        worksFileBean.setUuid(uuid);

        return worksFileBean;
    }

    /**
     * @param path 文件路径
     *             删除文件
     */
    public static void deleteFile(String path) {
        // Only an existing regular file is removed; directories and missing paths are left alone,
        // and the delete result is not reported.
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }


    /**
     * @param sourcePath 源文件
     * @param expectPath 目标文件
     *                   文件复制
     */
    public static boolean copyFile(String sourcePath, String expectPath) {
        Log.e("###############", "sourcePath==" + sourcePath + "   expectPath==" + expectPath);
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(expectPath)) {
            return false;
        }

        // Sources of 52,428,800 bytes (50 MiB) or more are refused with a toast on the application
        // context. getFileSize returns 0 for a missing file, so a missing source passes this check
        // and then returns false through FileNotFoundException.
        if (FileHandleUtils.getFileSize(sourcePath) >= 50 * 1024 * 1024) {//1024 * 1024 * 50
            Toast.makeText(MyApplication.getInstance(), R.string.file_too_large, Toast.LENGTH_SHORT).show();
            return false;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            fis = new FileInputStream(new File(sourcePath));
            // FileOutputStream creates the target or truncates an existing one.
            fos = new FileOutputStream(new File(expectPath));
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            // Copies from position 0 for the source's full size in one call; true is returned once
            // this completes without an exception.
            inChannel.transferTo(0, inChannel.size(), outChannel);

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closing each stream also closes the channel taken from it, so the later channel
                // closes have nothing left to do.
                if (fis != null) {
                    fis.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取应用缓存路径
     */
    public static String getCachePath(Context context, String folder) {
        // flag is true only while external storage reports MEDIA_MOUNTED; if the state check
        // throws, it stays false and the internal cache is used.
        boolean flag = false;
        try {
            flag = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            Log.e(TAG, "getCachePath", e);
        }

        File rootFile = null;
        try {
            // getExternalCacheDir can return null. The ArrayIndexOutOfBoundsException caught here
            // also leaves rootFile null, and both cases fall back to getCacheDir.
            rootFile = context.getExternalCacheDir();
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "getCachePath ArrayIndexOutOfBoundsException", e);
        }
        File outFile = null;
        // The external cache is used only when storage is mounted and the directory exists or can
        // be created.
        if (flag && rootFile != null) {
            if (rootFile.exists() || rootFile.mkdirs()) {
                outFile = rootFile;
            }
        }
        if (outFile == null) {
            outFile = context.getCacheDir();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(outFile.getPath()).append(File.separator).append(folder);
        File cacheDir = new File(sb.toString());

        // 如果cacheDir已作为文件存在则删除
        if (cacheDir.exists() && cacheDir.isFile()) {
            boolean isDelete = cacheDir.delete();
            Log.e(TAG, "getCachePath isDelete:" + isDelete);
        }

        // cacheDir文件夹不存在，则创建
        if (!cacheDir.exists()) {
            boolean result = cacheDir.mkdir(); // mkdir只创建单级目录，mkdirs会连同父目录一起创建
            Log.w(TAG, "getCachePath = " + cacheDir.getPath() + ", result = " + result);
            // If the subfolder can't be made under the chosen cache, it goes under a fixed
            // shared-storage path when WRITE_EXTERNAL_STORAGE is granted, and under getFilesDir
            // otherwise. The mkdirs result is only logged, so the returned path may not exist.
            if (!result) {
                if (hasStoragePermission(context)) {
                    cacheDir = new File("/sdcard/cache/" + folder);
                    if (!cacheDir.exists()) {
                        result = cacheDir.mkdirs();
                    }
                } else {
                    File filesDir = context.getFilesDir();
                    cacheDir = new File(filesDir, folder);
                    if (!cacheDir.exists()) {
                        result = cacheDir.mkdirs();
                    }
                }
                Log.e(TAG, "change path = " + cacheDir.getPath() + ", result = " + result);
            }
        }

        // The returned path is never null. Example: folder "img" with the internal fallback gives
        // "<cacheDir>/img".
        return cacheDir.getPath();
    }

    /**
     * @param path 文件路径
     *             通过文件路径获取文件名称（带后缀）
     */
    public static String getFileName(String path) {
        // null or empty input gives "" rather than an exception.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Surrounding whitespace is trimmed before the last path segment is taken, e.g.
        // "/a/b/c.pdf " gives "c.pdf".
        File file = new File(path.trim());
        return file.getName();
    }

    /**
     * @param path 文件路径
     *             通过文件路径获取文件名称（不带后缀）
     */
    public static String getFileNameWithoutSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("FileHandleUtils", "getFileNameWithoutSuffix: path is null");
            return "";
        }

        File file = new File(path);
        String name = file.getName();
        // Cuts at the last dot: "x.tar.gz" gives "x.tar", a name without a dot is returned whole,
        // and ".hidden" gives "".
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex >= 0) {
            name = name.substring(0, dotIndex);
        }

        return name;
    }

    /**
     * @param path 文件路径
     *             根据原始文件路径，获取在工作目录中放置的不重复的文件名称
     */
    @NonNull
    public static String getUniqueFilePath(String path) {
        String workDir = AppConstants.pdfDirPath;
        String fileNameOrig = getFileNameWithoutSuffix(path);

        String fileSubfix = getFileSuffix(path);
        StringBuilder builder = new StringBuilder(workDir + File.separatorChar + fileNameOrig);
        int index = 1;

        // Tries "<dir>/name<suffix>" first, then "name_1", "name_2" and so on. Example: if a.pdf
        // and a_1.pdf exist, index moves from 1 to 3 and the result is "<dir>/a_2.pdf". fileExists
        // counts only regular files.
        while (fileExists(builder + fileSubfix)) {
            String temp = String.format("%s_%s", (workDir + File.separatorChar + fileNameOrig), (index++));
            builder.setLength(0);
            builder.append(temp);
        }
        builder.append(fileSubfix);

        return builder.toString();
    }

    /**
     * 将文件复制到应用files目录下
     */
    private static String copyUriToFiles(Context context, Uri uri) {
        Cursor cursor = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // A null projection returns all columns, and the first row's DISPLAY_NAME names the
            // copy. A null cursor, empty result or read failure throws inside the try and ends in
            // a null return.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            String fileName = cursor.getString(nameIndex);
            // 只取名称部分，防止路径穿越
            File targetFile = new File(context.getFilesDir(), new File(fileName).getName());

            inputStream = context.getContentResolver().openInputStream(uri);
            // A file of the same name already in getFilesDir is overwritten.
            outputStream = new FileOutputStream(targetFile);
            int maxBufferSize = 1024 * 1024;
            // available() only sizes the buffer, capped at 1 MiB and set to 8192 when it reports
            // 0. The loop reads until -1, so the whole stream is copied whatever size is reported.
            int bytesAvailable = inputStream.available();

            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            if (bufferSize <= 0) {
                bufferSize = 8192;
            }

            byte[] buffers = new byte[bufferSize];
            while (true) {
                int read = inputStream.read(buffers);
                if (read == -1) break;
                outputStream.write(buffers, 0, read);
            }

            cursor.close();
            inputStream.close();
            outputStream.close();
            return targetFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(cursor);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
        }
        return null;
    }

    /**
     * @param worksFileBean 附件bean
     *                      获取文件对应的路径
     */
    public static String getFilePath(WorksFileBean worksFileBean) {
        // Uses the bean's fileName (the stored name), not its display name.
        return new File(AppConstants.pdfDirPath, worksFileBean.getFileName()).getPath();
    }

    /**
     * @param path 文件路径
     *             获取文件大小 byte
     */
    public static Long getFileSize(String path) {
        // File.length returns 0 for a missing path; the result is boxed as Long.
        return new File(path).length();
    }

    public static String getFileExtension(String path) {
        File file = new File(path);
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is returned, e.g. "README" gives
        // "README"; case is kept, so "a.PDF" gives "PDF".
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static String getFileSuffix(String path) {
        File file = new File(path);
        String name = file.getName();
        int dotIndex = name.lastIndexOf(".");
        // Unlike getFileExtension, this keeps the dot ("a.pdf" gives ".pdf") and returns "" when
        // there is no dot.
        return dotIndex >= 0 ? name.substring(dotIndex) : "";
    }

    /**
     * 通过文件后缀获取文件类型
     */
    public static int getFileTypeCode(String path) {
        // Matched case-insensitively, with -1 for anything else. Image extensions have no branch
        // here, so "jpg" gives -1, while getFileTypeCodeWithImage gives 7.
        String suffix = FileHandleUtils.getFileExtension(path);
        if ("pdf".equalsIgnoreCase(suffix)) {
            return 1;
        } else if ("txt".equalsIgnoreCase(suffix)) {
            return 5;
        } else if ("doc".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix)) {
            return 2;
        } else if ("xlsx".equalsIgnoreCase(suffix) || "xls".equalsIgnoreCase(suffix)) {
            return 3;
        } else if ("ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) {
            return 4;
        } else {
            return -1;
        }
    }


    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        // A null uri gives null; any other uri is copied, so the result is always a path to a new
        // file in getFilesDir or null.
        if (uri == null) {
            return null;
        }
        return copyUriToFiles(context, uri);
    }

    /**
     * 根据后缀名获取文件类型（含图片）
     */
    private static int getFileTypeCodeWithImage(String suffix) {
        // Takes a bare extension, not a path. The codes match getFileTypeCode, plus 7 for jpg,
        // jpeg and png.
        if ("pdf".equalsIgnoreCase(suffix)) {
            return 1;
        } else if ("txt".equalsIgnoreCase(suffix)) {
            return 5;
        } else if ("doc".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix)) {
            return 2;
        } else if ("xlsx".equalsIgnoreCase(suffix) || "xls".equalsIgnoreCase(suffix)) {
            return 3;
        } else if ("ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) {
            return 4;
        } else if ("jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)) {
            return 7;
        } else {
            return -1;
        }
    }

    private static boolean hasStoragePermission(Context context) {
        // checkCallingOrSelfPermission checks both the calling process and this app.
        int result = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param path 文件路径
     *             判断文件是否存在
     */
    public static boolean fileExists(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A directory at the path counts as absent, which lets getUniqueFilePath pick a name that
        // matches a folder.
        return file.exists() && file.isFile();
    }

    /**
     * @param path 文件路径
     *             根据给定的路径，构建文件夹
     */
    public static void createDirectory(String path) {
        File directoryFile = new File(path);
        if (!directoryFile.exists()) {
            // The mkdirs result is ignored, so callers can't tell whether creation failed.
            directoryFile.mkdirs();
        }
    }

    private static String getDataPath(Context mContext, Uri uri) {
        String[] projection = new String[]{MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            // Reads only the MediaStore DATA column and returns null when the query yields no row
            // or throws.
            cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 生成随机名称：时间戳+随机数
     */
    public static String generateRandomName() {
        // nextInt(9999) gives 0 to 9998, and adding 1000 gives 1000 to 10998, so the timestamp is
        // followed by four or five random digits.
        return "" + System.currentTimeMillis() + (new Random().nextInt(9999) + 1000);
    }

    /**
     * 生成随机名称：时间戳+随机数+拼接后缀名
     */
    public static String generateFileName(String suffix) {
        // Same scheme plus "." and the suffix, e.g. suffix "pdf" gives
        // "<millis><1000..10998>.pdf". Two calls in the same millisecond can collide, because
        // nothing checks the work directory.
        return "" + System.currentTimeMillis() + (new Random().nextInt(9999) + 1000) + "." + suffix;
    }

    public static void renameFile(String oldPath, String newPath) {
        File mFile = new File(oldPath);
        if (mFile.exists() && mFile.isFile()) {
            File newFile = new File(newPath);
            // An existing regular file at the target is deleted first so renameTo can take its
            // place. A missing source does nothing, and the renameTo result is ignored.
            if (newFile.exists() && newFile.isFile()) {
                newFile.delete();
            }

            mFile.renameTo(newFile);
        }
    }

    /**
     * 构造数据库所需的文件bean
     *
     * @param path 文件路径
     */
    public static WorksFileBean createImportedBean(String path) {
        return createImportedBeanNamed(path, null);
    }

    public static WorksFileBean createImportedBeanNamed(String path, String name) {
        String uuid = DeviceUtils.getUuid();
        String filename = null;
        String workDir = AppConstants.pdfDirPath;
        // Without a name, the display name is the source's own file name and the stored name is
        // generated with the same extension. With a name, the stored name is the path's own last
        // segment.
        if (TextUtils.isEmpty(name)) {
            name = FileHandleUtils.getFileName(path);
            filename = FileHandleUtils.generateFileName(FileHandleUtils.getFileExtension(path));
        } else {
            filename = FileHandleUtils.getFileName(path);
        }
        WorksFileBean worksFileBean = new WorksFileBean();
        worksFileBean.setName(name);
        int fileType = FileHandleUtils.getFileTypeCode(path);
        worksFileBean.setFileType(fileType);
        // Status 2 goes to type 1 (pdf) and to unknown extensions (-1); every other known type
        // gets 0.
        if (fileType == 1 || fileType == -1) {
            worksFileBean.setStatus(2);
        } else {
            worksFileBean.setStatus(0);
        }

        worksFileBean.setFileName(filename);
        worksFileBean.setUuid(uuid);

        File pdfFile = new File(workDir);
        // Creates the work directory so the stored file name can be written there.
        if (!pdfFile.exists()) {
            pdfFile.mkdirs();
        }

        return worksFileBean;
    }

    /**
     * The mime type for the file's extension ("image/jpeg" ...), or "application/octet-stream".
     */
    public static String getMimeType(String path) {
        // The extension is lowercased before the MimeTypeMap lookup. A path without a dot looks up
        // its whole lowercased name.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

}
