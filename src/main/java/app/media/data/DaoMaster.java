/*
 * Opens and describes the greenDAO database for seven entity tables, all at one schema version.
 * openSession builds an UpgradeHelper, asks it for a writable database (which runs onCreate or
 * onUpgrade when needed), wraps that in a DaoMaster and returns a Session-scoped DaoSession. The
 * DaoMaster constructor registers each DAO class into the config map that every DaoSession clones
 * from. createAllTables and dropAllTables walk the same seven DAOs in the same order, so a new
 * entity needs adding in both, in the constructor and in DaoSession.
 */
package app.media.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.mg.biz.db.entities.AudioDataDao;
import com.mg.biz.db.entities.ImageDataDao;
import com.mg.biz.db.entities.KeyDataDao;
import com.mg.biz.db.entities.UserDataDao;
import com.mg.biz.db.entities.VideoDataDao;
import com.mg.biz.db.entities.WorkDataDao;
import com.mg.biz.db.entities.WorksFileBeanDao;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * 创建所有表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is passed straight through to each DAO. onCreate calls this with false, so a
        // table that already exists fails the create.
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
    public static void dropAllTables(Database db, boolean ifExists) {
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
        // Getting the writable database is the step that lets the helper create the tables or
        // upgrade them before the session is built.
        Database db = new UpgradeHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    //数据库版本号
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase so both constructors
        // share the same registration code.
        this(new StandardDatabase(db));
    }

    //注册所有表的 DAO 类
    public DaoMaster(Database db) {
        // Raising SCHEMA_VERSION sends existing databases through UpgradeHelper.onUpgrade, which discards
        // all stored rows.
        super(db, SCHEMA_VERSION);
        // Each registerDaoClass adds a DaoConfig to daoConfigMap under the DAO class. DaoSession
        // reads that map by class, so a DAO missing here gets a null config there, and cloning it
        // throws a NullPointerException.
        registerDaoClass(AudioDataDao.class);
        registerDaoClass(ImageDataDao.class);
        registerDaoClass(KeyDataDao.class);
        registerDaoClass(UserDataDao.class);
        registerDaoClass(VideoDataDao.class);
        registerDaoClass(WorkDataDao.class);
        registerDaoClass(WorksFileBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Same as newSession(IdentityScopeType), with the Session scope type.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType identityScopeType) {
        // Every session receives the same daoConfigMap, which is why DaoSession clones each entry
        // before changing its identity scope.
        return new DaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

    /**
     * 创建时建立所有表的数据库帮助类
     */
    public static abstract class SchemaHelper extends DatabaseOpenHelper {
        public SchemaHelper(Context context, String name) {
            // The helper stores SCHEMA_VERSION in the database file. A stored version lower than
            // it sends the next open through onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * 创建所有表
         */
        @Override
        public void onCreate(Database db) {
            // Runs when the database is first created, building every table from scratch.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * This is the helper that openSession uses, so upgrades always go through its
     * drop-and-recreate path.
     */
    public static class UpgradeHelper extends SchemaHelper {
        //构造
        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true, so a missing table does not stop the drop. The drop must come
            // before onCreate, which creates the tables without ifNotExists.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
