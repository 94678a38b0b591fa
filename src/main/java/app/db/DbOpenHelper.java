/*
 * Provides the schema-upgrade step for the encrypted database. On a version change it calls
 * MigrationHelper, which drops and recreates every table through the DaoMaster callbacks below and
 * carries rows over for the DAO classes passed to it.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.media.data.DaoMaster;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.mg.biz.db.entities.AudioDataDao;
import com.mg.biz.db.entities.KeyDataDao;
import com.mg.biz.db.entities.UserDataDao;
import com.mg.biz.db.entities.VideoDataDao;
import com.mg.biz.db.entities.WorkDataDao;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.SchemaHelper {


    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 迁移旧数据并重建所有表
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, WorkDataDao.class, VideoDataDao.class, AudioDataDao.class, UserDataDao.class, KeyDataDao.class);
    }
}
