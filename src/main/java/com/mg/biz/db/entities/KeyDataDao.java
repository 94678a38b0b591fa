/*
 * Maps KeyData objects to rows of the KEY_DATA table through greenDAO's AbstractDao, with a
 * primitive long id. Properties gives the column positions that createTable, both bindValues and
 * both readEntity follow. Each write binds the id explicitly, and reads take it without a null
 * check. For that reason hasKey has no unset state to test. One boolean is stored as an integer.
 */
package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.media.data.KeyData;

import app.util.CommonHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KEY_DATA".
*/
public class KeyDataDao extends AbstractDao<KeyData, Long> {

    /**
     * Matches the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "KEY_DATA";

    /**
     * Properties of entity KeyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long, so an entity always carries some id value, 0 if none was
         * set.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
        public final static Property IsDelAd = new Property(2, boolean.class, "isDelAd", false, "IS_DEL_AD");
        public final static Property LocalCoins = new Property(3, int.class, "localCoins", false, "LOCAL_COINS");
        public final static Property VipStatus = new Property(4, int.class, "vipStatus", false, "VIP_STATUS");
        /**
         * VipEndTime is the only nullable column; every other column is NOT NULL.
         */
        public final static Property VipEndTime = new Property(5, String.class, "vipEndTime", false, "VIP_END_TIME");
    }


    public KeyDataDao(DaoConfig config) {
        super(config);
    }
    
    public KeyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement adds IF NOT EXISTS, so a repeated call leaves an existing table
        // alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL here, and the id is always bound, so the stored _id is the value the
        // entity holds.
        db.execSQL("CREATE TABLE " + constraint + "\"KEY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"IS_DEL_AD\" INTEGER NOT NULL ," + // 2: isDelAd
                "\"LOCAL_COINS\" INTEGER NOT NULL ," + // 3: localCoins
                "\"VIP_STATUS\" INTEGER NOT NULL ," + // 4: vipStatus
                "\"VIP_END_TIME\" TEXT);"); // 5: vipEndTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the result is DROP TABLE IF EXISTS "KEY_DATA".
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"KEY_DATA\"").toString();
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, KeyData entity) {
        // Clearing first matters for index 6, which is skipped when vipEndTime is null and would
        // otherwise keep an earlier entity's value.
        stmt.clearBindings();
        // The id is bound on every call, never left NULL, because the key field is primitive.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserid());
        // Booleans are stored as 1 or 0. Both readEntity read any nonzero value as true.
        stmt.bindLong(3, entity.getIsDelAd() ? 1L: 0L);
        stmt.bindLong(4, entity.getLocalCoins());
        stmt.bindLong(5, entity.getVipStatus());
 
        String vipEndTime = entity.getVipEndTime();
        if (vipEndTime != null) {
            stmt.bindString(6, vipEndTime);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, KeyData entity) {
        stmt.clearBindings();
        // Same indices and boolean encoding as the SQLiteStatement bindValues.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserid());
        stmt.bindLong(3, entity.getIsDelAd() ? 1L: 0L);
        stmt.bindLong(4, entity.getLocalCoins());
        stmt.bindLong(5, entity.getVipStatus());
 
        String vipEndTime = entity.getVipEndTime();
        if (vipEndTime != null) {
            stmt.bindString(6, vipEndTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed, since the column is NOT NULL and the key is primitive.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KeyData readEntity(Cursor cursor, int offset) {
        // The isDelAd column is read as a short: a stored 1 gives true and a stored 0 gives false.
        KeyData entity = new KeyData( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userid
            cursor.getShort(offset + 2) != 0, // isDelAd
            cursor.getInt(offset + 3), // localCoins
            cursor.getInt(offset + 4), // vipStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // vipEndTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KeyData entity, int offset) {
        // Overwrites each field of the given entity in place, using the same offsets as the
        // readEntity that builds a new object.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserid(cursor.getLong(offset + 1));
        entity.setIsDelAd(cursor.getShort(offset + 2) != 0);
        entity.setLocalCoins(cursor.getInt(offset + 3));
        entity.setVipStatus(cursor.getInt(offset + 4));
        entity.setVipEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(KeyData entity, long rowId) {
        // Writes the row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KeyData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(KeyData entity) {
        // Every call throws, because a primitive id cannot be null and so there is no unset state
        // to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Tells the base class that KeyData objects may be changed in place, as the overwriting
        // readEntity overload does.
        return true;
    }
    

}
