/*
 * Persists AudioData rows through greenDAO. createTable and dropTable manage the AUDIO_DATA
 * schema, the two bindValues overloads write an entity into an insert or update statement, and the
 * two readEntity overloads either build a new entity or refresh an existing one from a cursor row.
 * The Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets
 * all share one column order, so adding or moving a field means changing every one of them
 * together. After an insert, updateKeyAfterInsert writes the new row id back, which is what later
 * makes hasKey true for that entity.
 */
package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.AudioData;
import app.media.data.DaoSession;
import app.util.CommonHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps AudioData (the audio parts of a work, parentId = the work's id) to AUDIO_DATA. Column n is
 * bound at n + 1 and read at offset + n; a null id lets SQLite assign the row id.
 */
public class AudioDataDao extends AbstractDao<AudioData, Long> {

    /**
     * The table name used by the schema; it must match the literal quoted in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "AUDIO_DATA";

    /**
     * Properties of entity AudioData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal (the column's position, equal to its cursor offset), the
         * Java type, the field name, whether it is the primary key, and the column name; only Id
         * is the key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property StartTime = new Property(3, int.class, "startTime", false, "START_TIME");
        public final static Property PlayStartTime = new Property(4, int.class, "playStartTime", false, "PLAY_START_TIME");
        public final static Property PlayEndTime = new Property(5, int.class, "playEndTime", false, "PLAY_END_TIME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property WaveName = new Property(7, String.class, "waveName", false, "WAVE_NAME");
        public final static Property Mp3Name = new Property(8, String.class, "mp3Name", false, "MP3_NAME");
        public final static Property PcmName = new Property(9, String.class, "pcmName", false, "PCM_NAME");
        public final static Property Text = new Property(10, String.class, "text", false, "TEXT");
        public final static Property Anchor = new Property(11, String.class, "anchor", false, "ANCHOR");
        public final static Property Coins = new Property(12, int.class, "coins", false, "COINS");
        public final static Property VideoName = new Property(13, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property Duration = new Property(14, int.class, "duration", false, "DURATION");
        public final static Property Type = new Property(15, int.class, "type", false, "TYPE");
        public final static Property Width = new Property(16, int.class, "width", false, "WIDTH");
        public final static Property CreateTime = new Property(17, String.class, "createTime", false, "CREATE_TIME");
        public final static Property ParentPath = new Property(18, String.class, "parentPath", false, "PARENT_PATH");
        /**
         * Volume is the only float column; it is stored as REAL and bound with bindDouble at index
         * 20.
         */
        public final static Property Volume = new Property(19, float.class, "volume", false, "VOLUME");
    }

    public AudioDataDao(DaoConfig config) {
        super(config);
    }

    public AudioDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, running this on a database that already has AUDIO_DATA raises an
        // SQL error; with it, the call does nothing and keeps the existing columns even if they
        // differ from this list.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every identifier is double-quoted, so names that are SQL keywords, such as INDEX and
        // TEXT, are valid column names. Nullable columns map to object or String fields; the NOT
        // NULL ones map to primitive fields, which bindValues always binds, so inserts never leave
        // them empty.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER ," + // 1: parentId
                "\"INDEX\" INTEGER NOT NULL ," + // 2: index
                "\"START_TIME\" INTEGER NOT NULL ," + // 3: startTime
                "\"PLAY_START_TIME\" INTEGER NOT NULL ," + // 4: playStartTime
                "\"PLAY_END_TIME\" INTEGER NOT NULL ," + // 5: playEndTime
                "\"TITLE\" TEXT ," + // 6: title
                "\"WAVE_NAME\" TEXT ," + // 7: waveName
                "\"MP3_NAME\" TEXT ," + // 8: mp3Name
                "\"PCM_NAME\" TEXT ," + // 9: pcmName
                "\"TEXT\" TEXT ," + // 10: text
                "\"ANCHOR\" TEXT ," + // 11: anchor
                "\"COINS\" INTEGER NOT NULL ," + // 12: coins
                "\"VIDEO_NAME\" TEXT ," + // 13: videoName
                "\"DURATION\" INTEGER NOT NULL ," + // 14: duration
                "\"TYPE\" INTEGER NOT NULL ," + // 15: type
                "\"WIDTH\" INTEGER NOT NULL ," + // 16: width
                "\"CREATE_TIME\" TEXT ," + // 17: createTime
                "\"PARENT_PATH\" TEXT ," + // 18: parentPath
                "\"VOLUME\" REAL NOT NULL );"); // 19: volume
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; without it, dropping a table that is
        // absent raises an SQL error.
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"AUDIO_DATA\"").toString();
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioData entity) {
        // The compiled statement can be reused from one entity to the next; clearing first makes
        // every null field skipped below bind as SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A set id is bound, so the row is written under that key rather than getting a new one.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // parentId is nullable in both the field and the column, so a part with no parent is
        // stored with PARENT_ID NULL.
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
        // Primitive int getters cannot be null, so these columns are always bound; bindLong widens
        // each int.
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getPlayStartTime());
        stmt.bindLong(6, entity.getPlayEndTime());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String waveName = entity.getWaveName();
        if (waveName != null) {
            stmt.bindString(8, waveName);
        }

        String mp3Name = entity.getMp3Name();
        if (mp3Name != null) {
            stmt.bindString(9, mp3Name);
        }

        String pcmName = entity.getPcmName();
        if (pcmName != null) {
            stmt.bindString(10, pcmName);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(11, text);
        }

        String anchor = entity.getAnchor();
        if (anchor != null) {
            stmt.bindString(12, anchor);
        }
        // coins sits between string columns, so its index, 13, follows anchor at 12; bind order
        // follows the column order, not the field type.
        stmt.bindLong(13, entity.getCoins());

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(14, videoName);
        }
        stmt.bindLong(15, entity.getDuration());
        stmt.bindLong(16, entity.getType());
        stmt.bindLong(17, entity.getWidth());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(18, createTime);
        }

        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(19, parentPath);
        }
        // Volume is widened from float to double here and read back with getFloat, so any float
        // value comes back unchanged.
        stmt.bindDouble(20, entity.getVolume());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioData entity) {
        // Same binding against greenDAO's Database statement type; which overload runs depends on
        // the statement the base class holds, so both must stay identical in order and null
        // handling.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getStartTime());
        stmt.bindLong(5, entity.getPlayStartTime());
        stmt.bindLong(6, entity.getPlayEndTime());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String waveName = entity.getWaveName();
        if (waveName != null) {
            stmt.bindString(8, waveName);
        }

        String mp3Name = entity.getMp3Name();
        if (mp3Name != null) {
            stmt.bindString(9, mp3Name);
        }

        String pcmName = entity.getPcmName();
        if (pcmName != null) {
            stmt.bindString(10, pcmName);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(11, text);
        }

        String anchor = entity.getAnchor();
        if (anchor != null) {
            stmt.bindString(12, anchor);
        }
        stmt.bindLong(13, entity.getCoins());

        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(14, videoName);
        }
        stmt.bindLong(15, entity.getDuration());
        stmt.bindLong(16, entity.getType());
        stmt.bindLong(17, entity.getWidth());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(18, createTime);
        }

        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(19, parentPath);
        }
        stmt.bindDouble(20, entity.getVolume());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, non-zero when the query
        // selects other columns first; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AudioData readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the constructor's arguments in column order; nullable columns
        // are checked with isNull so they come back as null, while primitive columns are read
        // directly. Example: with offset 3, title comes from cursor column 9.
        AudioData entity = new AudioData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
                cursor.getInt(offset + 2), // index
                cursor.getInt(offset + 3), // startTime
                cursor.getInt(offset + 4), // playStartTime
                cursor.getInt(offset + 5), // playEndTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // waveName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mp3Name
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pcmName
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // text
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // anchor
                cursor.getInt(offset + 12), // coins
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // videoName
                cursor.getInt(offset + 14), // duration
                cursor.getInt(offset + 15), // type
                cursor.getInt(offset + 16), // width
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // createTime
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // parentPath
                cursor.getFloat(offset + 19) // volume
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioData entity, int offset) {
        // Overwrites every column-backed field of an existing entity in place, so the object keeps
        // its identity while taking the row's values; any field not listed here keeps its value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setStartTime(cursor.getInt(offset + 3));
        entity.setPlayStartTime(cursor.getInt(offset + 4));
        entity.setPlayEndTime(cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWaveName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMp3Name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPcmName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAnchor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCoins(cursor.getInt(offset + 12));
        entity.setVideoName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDuration(cursor.getInt(offset + 14));
        entity.setType(cursor.getInt(offset + 15));
        entity.setWidth(cursor.getInt(offset + 16));
        entity.setCreateTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setParentPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVolume(cursor.getFloat(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(AudioData entity, long rowId) {
        // Stores the row id SQLite assigned, so the same object can later be updated or deleted by
        // key; it is also the value handed back to the base class.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AudioData entity) {
        // Null-safe: a null entity and one never inserted both give null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AudioData entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this DAO are mutable objects with setters, which updateKeyAfterInsert and
        // the in-place readEntity rely on.
        return true;
    }
}
