package app.media.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mg.biz.db.entities.AudioDataDao;
import com.mg.biz.db.entities.ImageDataDao;
import com.mg.biz.db.entities.KeyDataDao;
import com.mg.biz.db.entities.UserDataDao;
import com.mg.biz.db.entities.VideoDataDao;
import com.mg.biz.db.entities.WorkDataDao;
import com.mg.biz.db.entities.WorksFileBeanDao;

/**
 * Holds the seven tables in one place. createAllTables, dropAllTables and the constructor must
 * each name the same Dao classes.
 */
public class DaoMaster extends j.d.a.b_2 {

    /**
     * 创建所有表
     */
    public static void createAllTables(j.d.a.m.a_2 db, boolean ifNotExists) {
        AudioDataDao.createTable(db, ifNotExists);
        ImageDataDao.createTable(db, ifNotExists);
        KeyDataDao.createTable(db, ifNotExists);
        UserDataDao.createTable(db, ifNotExists);
        VideoDataDao.createTable(db, ifNotExists);
        WorkDataDao.createTable(db, ifNotExists);
        WorksFileBeanDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有表
     */
    public static void dropAllTables(j.d.a.m.a_2 db, boolean ifExists) {
        AudioDataDao.dropTable(db, ifExists);
        ImageDataDao.dropTable(db, ifExists);
        KeyDataDao.dropTable(db, ifExists);
        UserDataDao.dropTable(db, ifExists);
        VideoDataDao.dropTable(db, ifExists);
        WorkDataDao.dropTable(db, ifExists);
        WorksFileBeanDao.dropTable(db, ifExists);
    }

    //通过升级帮助类打开数据库并创建会话
    public static DaoSession openSession(Context context, String name) {
        // Opens through UpgradeHelper, so a version change drops and rebuilds every table before
        // the session is made.
        j.d.a.m.a_2 db = new UpgradeHelper(context, name).k();
        return new DaoMaster(db).c();
    }

    //数据库版本号
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new j.d.a.m.f_2(db));
    }

    //注册所有表的 DAO 类
    public DaoMaster(j.d.a.m.a_2 db) {
        // Raising SCHEMA_VERSION sends existing databases through UpgradeHelper.q, which discards
        // all stored rows.
        super(db, SCHEMA_VERSION);
        // DaoSession fetches each of these classes from the config map and calls clone on the
        // result. A Dao left out here makes Map.get return null, and that call throws a
        // NullPointerException.
        e(AudioDataDao.class);
        e(ImageDataDao.class);
        e(KeyDataDao.class);
        e(UserDataDao.class);
        e(VideoDataDao.class);
        e(WorkDataDao.class);
        e(WorksFileBeanDao.class);
    }

    @Override
    public DaoSession c() {
        // Same as d, with the Session scope type.
        return new DaoSession(this.a, j.d.a.n.d_2.Session, this.c);
    }

    @Override
    public DaoSession d(j.d.a.n.d_2 identityScopeType) {
        return new DaoSession(this.a, identityScopeType, this.c);
    }

    /**
     * 创建时建立所有表的数据库帮助类
     */
    public static abstract class SchemaHelper extends j.d.a.m.b_2 {
        public SchemaHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * 创建所有表
         */
        @Override
        public void m(j.d.a.m.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here, so this expects the tables to be absent.
            createAllTables(db, false);
        }
    }

    public static class UpgradeHelper extends SchemaHelper {
        //构造
        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void q(j.d.a.m.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so a missing table does not stop the drop. The drop must come
            // before m, which creates the tables without ifNotExists.
            dropAllTables(db, true);
            m(db);
        }
    }
}
