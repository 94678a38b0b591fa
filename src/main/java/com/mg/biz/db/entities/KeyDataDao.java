package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.media.data.KeyData;

import app.util.CommonHelper;

import j.d.a.a_2;
import j.d.a.i_2;
import j.d.a.m.c_2;

/**
 * DAO for table "KEY_DATA".
*/
public class KeyDataDao extends a_2<KeyData, Long> {

    public static final String TABLENAME = "KEY_DATA";

    /**
     * Properties of entity KeyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static i_2 Id = new i_2(0, long.class, "id", true, "_id");
        public final static i_2 Userid = new i_2(1, long.class, "userid", false, "USERID");
        public final static i_2 IsDelAd = new i_2(2, boolean.class, "isDelAd", false, "IS_DEL_AD");
        public final static i_2 LocalCoins = new i_2(3, int.class, "localCoins", false, "LOCAL_COINS");
        public final static i_2 VipStatus = new i_2(4, int.class, "vipStatus", false, "VIP_STATUS");
        public final static i_2 VipEndTime = new i_2(5, String.class, "vipEndTime", false, "VIP_END_TIME");
    }


    public KeyDataDao(j.d.a.o.a_2 config) {
        super(config);
    }
    
    public KeyDataDao(j.d.a.o.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(j.d.a.m.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Here _id is declared NOT NULL, matching the primitive long key in Properties.
        db.b("CREATE TABLE " + constraint + "\"KEY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"IS_DEL_AD\" INTEGER NOT NULL ," + // 2: isDelAd
                "\"LOCAL_COINS\" INTEGER NOT NULL ," + // 3: localCoins
                "\"VIP_STATUS\" INTEGER NOT NULL ," + // 4: vipStatus
                "\"VIP_END_TIME\" TEXT);"); // 5: vipEndTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(j.d.a.m.a_2 db, boolean ifExists) {
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"KEY_DATA\"").toString();
        db.b(sql);
    }

    @Override
    public final void d(SQLiteStatement stmt, KeyData entity) {
        stmt.clearBindings();
        // The id is primitive and always bound, so an insert writes the entity's own id, 0
        // included. SQLite picks a new id only for a NULL key, and this path never binds one.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserid());
        // Booleans are stored as 1 or 0. f0 and g0 read any nonzero value as true.
        stmt.bindLong(3, entity.getIsDelAd() ? 1L: 0L);
        stmt.bindLong(4, entity.getLocalCoins());
        stmt.bindLong(5, entity.getVipStatus());
 
        String vipEndTime = entity.getVipEndTime();
        if (vipEndTime != null) {
            stmt.bindString(6, vipEndTime);
        }
    }

    @Override
    public final void e(c_2 stmt, KeyData entity) {
        stmt.g();
        // Same indices and boolean encoding as d.
        stmt.d(1, entity.getId());
        stmt.d(2, entity.getUserid());
        stmt.d(3, entity.getIsDelAd() ? 1L: 0L);
        stmt.d(4, entity.getLocalCoins());
        stmt.d(5, entity.getVipStatus());
 
        String vipEndTime = entity.getVipEndTime();
        if (vipEndTime != null) {
            stmt.b(6, vipEndTime);
        }
    }

    @Override
    public Long h0(Cursor cursor, int offset) {
        // There is no NULL check, because _id is NOT NULL and the key is a primitive.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KeyData f0(Cursor cursor, int offset) {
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
    public void g0(Cursor cursor, KeyData entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserid(cursor.getLong(offset + 1));
        entity.setIsDelAd(cursor.getShort(offset + 2) != 0);
        entity.setLocalCoins(cursor.getInt(offset + 3));
        entity.setVipStatus(cursor.getInt(offset + 4));
        entity.setVipEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public final Long t0(KeyData entity, long rowId) {
        // Stores the given row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long v(KeyData entity) {
        // The boxed id is null only for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean E(KeyData entity) {
        // A primitive id has no unset state to test, so this always throws instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean P() {
        return true;
    }
    

}
