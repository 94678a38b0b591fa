/*
 * Persists the saved works, MediaItem objects, through greenDAO in the WORK_DATA table.
 * createTable and dropTable manage the schema, the two bindValues overloads write an entity's ten
 * fields into a statement, and the two readEntity overloads build or refresh one from a cursor
 * row. The Properties ordinals, the column list, the bind indexes and the cursor offsets share one
 * order and have to change together. updateKeyAfterInsert copies the assigned row id into the
 * entity, after which hasKey reports it as stored.
 */
package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.media.data.MediaItem;
import app.util.CommonHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps the saved works (MediaItem) to WORK_DATA. Column n is bound at n + 1 and read at offset + n;
 * a null id lets SQLite assign the row id.
 */
public class WorkDataDao extends AbstractDao<MediaItem, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "WORK_DATA";

    /**
     * Properties of entity MediaItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 are both the column positions in createTable and the amounts readEntity
         * adds to its starting offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Format = new Property(3, String.class, "format", false, "FORMAT");
        public final static Property Folder = new Property(4, String.class, "folder", false, "FOLDER");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property Duration = new Property(6, int.class, "duration", false, "DURATION");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Action = new Property(8, int.class, "action", false, "ACTION");
        /**
         * updateTime is the only long column; it is bound with bindLong and read with getLong, so
         * the full 64-bit value is kept.
         */
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public WorkDataDao(DaoConfig config) {
        super(config);
    }

    public WorkDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this against a database that already has WORK_DATA
        // raises an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Name, path, format, folder and description are nullable TEXT; the four numeric columns
        // are NOT NULL and come from primitive getters, so they are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"PATH\" TEXT ," + // 2: path
                "\"FORMAT\" TEXT ," + // 3: format
                "\"FOLDER\" TEXT ," + // 4: folder
                "\"DESCRIPTION\" TEXT ," + // 5: description
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"ACTION\" INTEGER NOT NULL ," + // 8: action
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 9: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"WORK_DATA\"").toString();
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaItem entity) {
        // Clearing first matters when the statement is reused: a null string field skipped below
        // then binds as SQL NULL, not the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(4, format);
        }

        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(5, folder);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        // Example: a work with duration 15000 and type 2 binds 15000 at index 7 and 2 at index 8.
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getAction());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaItem entity) {
        // Must match the SQLiteStatement overload exactly; the base class picks between them by
        // statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(4, format);
        }

        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(5, folder);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getAction());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaItem readEntity(Cursor cursor, int offset) {
        // Nullable text columns are checked with isNull so they come back as null rather than
        // being read as values.
        MediaItem entity = new MediaItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // format
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folder
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
                cursor.getInt(offset + 6), // duration
                cursor.getInt(offset + 7), // type
                cursor.getInt(offset + 8), // action
                cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaItem entity, int offset) {
        // Sets every column-backed field on an existing object, so a refreshed entity keeps its
        // identity while taking the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFormat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFolder(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setAction(cursor.getInt(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(MediaItem entity, long rowId) {
        // Writes back the row id so later update and delete calls find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaItem entity) {
        // Null-safe for a null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MediaItem entity) {
        // False for a work not yet inserted and given no explicit id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
