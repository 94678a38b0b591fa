/*
 * Maps UserData objects to rows of the USER_DATA SQLite table for greenDAO's AbstractDao, which
 * calls these methods when it inserts, updates and loads entities. The Properties ordinals, the
 * column order in createTable, the 1-based bind positions in bindValues and the cursor offsets in
 * readEntity all describe the same nineteen columns. A column added or moved therefore has to be
 * changed in each of those places. The key column _id is second, at ordinal 1, which is why the id
 * is bound at position 2 and read at offset + 1. After an insert, updateKeyAfterInsert writes the
 * SQLite row id back into the entity.
 */
package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.media.data.UserData;
import app.util.CommonHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entities are keyed by a boxed Long, but the key comes from a primitive long id on UserData, so a
 * UserData never reports a null key.
 */
public class UserDataDao extends AbstractDao<UserData, Long> {

    /**
     * Matches the quoted table name written out literally in createTable and dropTable; those
     * statements do not read this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "USER_DATA";

    /**
     * Properties of entity UserData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the column's zero-based position and must match createTable and
         * readEntity.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        /**
         * The only property with the primary-key flag set, and it sits at ordinal 1 rather than 0,
         * so key lookups read the second column.
         */
        public final static Property Id = new Property(1, long.class, "id", true, "_id");
        /**
         * Userid, Sex and NetCoins use primitive types and map to NOT NULL columns; every String
         * property maps to a TEXT column that may hold NULL.
         */
        public final static Property Userid = new Property(2, long.class, "userid", false, "USERID");
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        public final static Property Qq = new Property(4, String.class, "qq", false, "QQ");
        public final static Property Telephone = new Property(5, String.class, "telephone", false, "TELEPHONE");
        public final static Property Weixin = new Property(6, String.class, "weixin", false, "WEIXIN");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property Photo = new Property(8, String.class, "photo", false, "PHOTO");
        public final static Property NetCoins = new Property(9, int.class, "netCoins", false, "NET_COINS");
        public final static Property AuthType = new Property(10, String.class, "authType", false, "AUTH_TYPE");
        public final static Property AuthName = new Property(11, String.class, "authName", false, "AUTH_NAME");
        public final static Property AuthPassword = new Property(12, String.class, "authPassword", false, "AUTH_PASSWORD");
        public final static Property Province = new Property(13, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(14, String.class, "city", false, "CITY");
        public final static Property Area = new Property(15, String.class, "area", false, "AREA");
        public final static Property Serverupdateindexinclient = new Property(16, String.class, "serverupdateindexinclient", false, "SERVERUPDATEINDEXINCLIENT");
        public final static Property Sid = new Property(17, String.class, "sid", false, "SID");
        public final static Property MusicPurchase = new Property(18, String.class, "musicPurchase", false, "MUSIC_PURCHASE");
    }

    /**
     * Builds the DAO from its table configuration alone, with no session attached.
     */
    public UserDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument form, but also hands the owning DaoSession to AbstractDao.
     */
    public UserDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here defines the positions that bindValues and readEntity use; for example
        // MUSIC_PURCHASE is column 18, read at offset + 18 and bound at position 19.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 1: id
                "\"USERID\" INTEGER NOT NULL ," + // 2: userid
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"QQ\" TEXT," + // 4: qq
                "\"TELEPHONE\" TEXT," + // 5: telephone
                "\"WEIXIN\" TEXT," + // 6: weixin
                "\"EMAIL\" TEXT," + // 7: email
                "\"PHOTO\" TEXT," + // 8: photo
                "\"NET_COINS\" INTEGER NOT NULL ," + // 9: netCoins
                "\"AUTH_TYPE\" TEXT," + // 10: authType
                "\"AUTH_NAME\" TEXT," + // 11: authName
                "\"AUTH_PASSWORD\" TEXT," + // 12: authPassword
                "\"PROVINCE\" TEXT," + // 13: province
                "\"CITY\" TEXT," + // 14: city
                "\"AREA\" TEXT," + // 15: area
                "\"SERVERUPDATEINDEXINCLIENT\" TEXT," + // 16: serverupdateindexinclient
                "\"SID\" TEXT," + // 17: sid
                "\"MUSIC_PURCHASE\" TEXT);"); // 18: musicPurchase
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // The pieces appended are "DROP TABLE ", then "IF EXISTS " only when ifExists is true,
        // then the quoted table name; without IF EXISTS the statement fails when the table is
        // missing.
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"USER_DATA\"").toString();
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserData entity) {
        // Clearing first sets every parameter to NULL, so a null text field that is skipped below
        // stays NULL instead of keeping the value bound for the previous entity on a reused
        // statement.
        stmt.clearBindings();

        String name = entity.getName();
        // SQLite bind positions start at 1, so each field goes to its ordinal plus one; name has
        // ordinal 0 and binds at 1.
        if (name != null) {
            stmt.bindString(1, name);
        }
        // The id is a primitive and is always bound, unlike the text fields, so the insert carries
        // the entity's own id value in the _id column.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getSex());

        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(5, qq);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(6, telephone);
        }

        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(7, weixin);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(9, photo);
        }
        // NetCoins is primitive and bound unconditionally to match its NOT NULL column.
        stmt.bindLong(10, entity.getNetCoins());

        String authType = entity.getAuthType();
        if (authType != null) {
            stmt.bindString(11, authType);
        }

        String authName = entity.getAuthName();
        if (authName != null) {
            stmt.bindString(12, authName);
        }

        String authPassword = entity.getAuthPassword();
        if (authPassword != null) {
            stmt.bindString(13, authPassword);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(14, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(15, city);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(16, area);
        }

        String serverupdateindexinclient = entity.getServerupdateindexinclient();
        if (serverupdateindexinclient != null) {
            stmt.bindString(17, serverupdateindexinclient);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(18, sid);
        }

        // Last field: ordinal 18 binds at position 19, the highest position this statement uses.
        String musicPurchase = entity.getMusicPurchase();
        if (musicPurchase != null) {
            stmt.bindString(19, musicPurchase);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserData entity) {
        // Same binding as the SQLiteStatement overload but through greenDAO's DatabaseStatement
        // wrapper; the two must bind identical positions or the two database paths would write
        // different rows.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        // Position 2 is the _id column, as in the other overload.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getUserid());
        stmt.bindLong(4, entity.getSex());

        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(5, qq);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(6, telephone);
        }

        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(7, weixin);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(9, photo);
        }
        stmt.bindLong(10, entity.getNetCoins());

        String authType = entity.getAuthType();
        if (authType != null) {
            stmt.bindString(11, authType);
        }

        String authName = entity.getAuthName();
        if (authName != null) {
            stmt.bindString(12, authName);
        }

        String authPassword = entity.getAuthPassword();
        if (authPassword != null) {
            stmt.bindString(13, authPassword);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(14, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(15, city);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(16, area);
        }

        String serverupdateindexinclient = entity.getServerupdateindexinclient();
        if (serverupdateindexinclient != null) {
            stmt.bindString(17, serverupdateindexinclient);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(18, sid);
        }

        String musicPurchase = entity.getMusicPurchase();
        if (musicPurchase != null) {
            stmt.bindString(19, musicPurchase);
        }
    }


    @Override
    public Long getKey(UserData entity) {
        // Returns null only for a null entity; otherwise the primitive id is boxed, so even an
        // unsaved UserData yields a key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserData entity) {
        // Any call fails with UnsupportedOperationException; with a primitive id there is no null
        // value that could mean the entity has no key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the generated row id back into the entity and
        // refresh an existing instance through the three-argument readEntity.
        return true;
    }

    @Override
    public UserData readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so a cursor whose row starts at column 5 reads
        // name from 5 and id from 6; text columns become null when SQL NULL, while numeric columns
        // are read directly.
        UserData entity = new UserData( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
                cursor.getLong(offset + 1), // id
                cursor.getLong(offset + 2), // userid
                cursor.getInt(offset + 3), // sex
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // qq
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // telephone
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // weixin
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // photo
                cursor.getInt(offset + 9), // netCoins
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // authType
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // authName
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // authPassword
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // province
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // city
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // area
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // serverupdateindexinclient
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sid
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // musicPurchase
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserData entity, int offset) {
        // Refreshes an existing instance in place with the same offset-plus-ordinal mapping as the
        // constructor form, so an entity already held by callers gets the stored values.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setUserid(cursor.getLong(offset + 2));
        entity.setSex(cursor.getInt(offset + 3));
        entity.setQq(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelephone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeixin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoto(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNetCoins(cursor.getInt(offset + 9));
        entity.setAuthType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAuthName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAuthPassword(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProvince(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCity(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setArea(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setServerupdateindexinclient(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMusicPurchase(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1; it is never null because _id
        // is declared NOT NULL.
        return cursor.getLong(offset + 1);
    }

    @Override
    public final Long updateKeyAfterInsert(UserData entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite treats as the row id, so the rowId returned
        // by the insert is the entity's key and is stored on it.
        entity.setId(rowId);
        return rowId;
    }

}
