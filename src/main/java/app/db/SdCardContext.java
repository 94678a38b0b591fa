/*
 * Wraps a Context so database files go under a chosen root directory instead of the platform
 * default. getDatabasePath returns root/subDir/name, creating the folders and an empty file first,
 * and both openOrCreateDatabase overrides open that file. DbManager passes this wrapper when it
 * creates DbOpenHelper. With an empty root, or when the file cannot be created, the base context's
 * path is used.
 */
package app.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SdCardContext extends ContextWrapper {
    // 被封装的Context
    private Context baseContext;
    //数据库所在sd卡根目录
    private String sdRoot;

    // 底层Context负责文件、数据库访问的方法，都传给被封装的
    // Context去完成
    public SdCardContext(Context base, String root) {
        super(base);
        this.baseContext = base;
        this.sdRoot = root;
    }

    /**
     * Field initializers run before either constructor body, so the two-argument constructor keeps
     * default and the three-argument one replaces it.
     */
    private String subDir = "default";

    public SdCardContext(Context base, String root, String sub) {
        super(base);
        this.baseContext = base;
        this.sdRoot = root;
        this.subDir = sub;
    }

    /**
     * For root /r, subDir default and name n, the result is /r/default/n. Both folders are created
     * if missing, and an existing file counts as success.
     */
    @Override
    public File getDatabasePath(String name) {
        // 判断是否存在sd卡
        if (TextUtils.isEmpty(sdRoot)) {
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
            // Uses the base context's usual database path here.
            return super.getDatabasePath(name);
        } else {//存在
            File dir = new File(sdRoot);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append(dir.getPath());
            buffer.append(File.separator);
            buffer.append(subDir);
            String dbPath = buffer.toString();
            // 数据库文件是dbPath目录下的name文件
            buffer.append(File.separator);
            buffer.append(name);
            String path = buffer.toString();

            // 目录不存在则自动创建目录
            File dbDir = new File(dbPath);
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }

            boolean bResult = false;
            File dbfile = new File(path);
            // 判断文件是否存在，不存在则创建该文件
            if (!dbfile.exists()) {
                try {
                    bResult = dbfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                bResult = true;
            }
            if (bResult) {
                return dbfile;
            } else {
                return super.getDatabasePath(name);
            }
        }
    }

    /**
     * Both overloads ignore mode and the error handler and open the redirected file with the
     * platform SQLiteDatabase.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
