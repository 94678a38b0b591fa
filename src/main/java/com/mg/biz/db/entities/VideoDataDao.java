/*
 * Maps VideoData objects to rows of the VIDEO_DATA SQLite table for greenDAO's AbstractDao, which
 * calls the bind and read methods during inserts, updates and loads. The Properties ordinals, the
 * column order in createTable, the bind positions (ordinal plus one) and the cursor offsets must
 * all agree on the twenty-two columns. The key is a nullable Long at column 0, so an entity
 * without an id is inserted with NULL and SQLite assigns the row id, which updateKeyAfterInsert
 * copies back. queryById builds one shared id query lazily and then uses a per-thread copy of it
 * for each lookup.
 */
package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.media.data.VideoData;
import app.util.CommonHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class VideoDataDao extends AbstractDao<VideoData, Long> {

    /**
     * Matches the quoted name used literally in createTable and dropTable; those statements do not
     * read this constant.
     */
    public static final String TABLENAME = "VIDEO_DATA";
    /**
     * Built once by queryById and reused afterwards; it stays null until the first lookup and is
     * shared by all threads using this DAO.
     */
    private Query<VideoData> idQuery;

    public VideoDataDao(DaoConfig config) {
        super(config);
    }

    public VideoDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation a no-op on an existing table; without it a second
        // call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order sets the ordinals: _id is 0 and SPEED is 21, so speed is read at offset +
        // 21 and bound at 22; names like INDEX and DATE are quoted here so SQLite accepts them as
        // column names.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parentId
                "\"INDEX\" INTEGER NOT NULL ," + // 2: index
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"PATH\" TEXT NOT NULL ," + // 4: path
                "\"SIZE\" INTEGER NOT NULL ," + // 5: size
                "\"DATE\" INTEGER NOT NULL ," + // 6: date
                "\"HEIGHT\" INTEGER NOT NULL ," + // 7: height
                "\"WIDTH\" INTEGER NOT NULL ," + // 8: width
                "\"ROTATION\" INTEGER NOT NULL ," + // 9: rotation
                "\"RATIO\" REAL NOT NULL ," + // 10: ratio
                "\"PARENT_PATH\" TEXT," + // 11: parentPath
                "\"DURATION\" INTEGER NOT NULL ," + // 12: duration
                "\"COVER\" TEXT," + // 13: cover
                "\"START_TIME\" INTEGER NOT NULL ," + // 14: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 15: endTime
                "\"START_PLAY_TIME\" INTEGER NOT NULL ," + // 16: startPlayTime
                "\"END_PLAY_TIME\" INTEGER NOT NULL ," + // 17: endPlayTime
                "\"CUT_TYPE\" INTEGER NOT NULL ," + // 18: cutType
                "\"VOLUME\" REAL NOT NULL ," + // 19: volume
                "\"TYPE\" TEXT," + // 20: type
                "\"SPEED\" INTEGER NOT NULL );"); // 21: speed
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Appends "DROP TABLE ", then "IF EXISTS " only when ifExists is true, then the quoted
        // table name; without IF EXISTS a missing table makes the statement fail.
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append((ifExists ? "IF EXISTS " : "")).append("\"VIDEO_DATA\"").toString();
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VideoData entity) {
        // Resets every parameter to NULL so nullable fields skipped below do not carry over a
        // previous entity's values on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, and SQLite then assigns a new row id for the INTEGER PRIMARY
        // KEY column; a set id is inserted as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getIndex());
        // Name and path are bound with no null check, matching their NOT NULL columns, so both
        // must be set before an insert or update.
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getPath());
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getDate());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getRotation());
        // Ratio is stored in a REAL column and read back with getFloat, so values come back at
        // float precision.
        stmt.bindDouble(11, entity.getRatio());

        String parentPath = entity.getParentPath();
        // Optional text columns are bound only when present; the others stay NULL from
        // clearBindings.
        if (parentPath != null) {
            stmt.bindString(12, parentPath);
        }
        stmt.bindLong(13, entity.getDuration());

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(14, cover);
        }
        stmt.bindLong(15, entity.getStartTime());
        stmt.bindLong(16, entity.getEndTime());
        stmt.bindLong(17, entity.getStartPlayTime());
        stmt.bindLong(18, entity.getEndPlayTime());
        stmt.bindLong(19, entity.getCutType());
        // Volume, like ratio, goes into a REAL column and is read back as a float.
        stmt.bindDouble(20, entity.getVolume());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }
        // Last field: ordinal 21 binds at position 22.
        stmt.bindLong(22, entity.getSpeed());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VideoData entity) {
        // Must bind exactly the same positions as the SQLiteStatement overload, since AbstractDao
        // may use either statement type depending on the database wrapper.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentId());
        stmt.bindLong(3, entity.getIndex());
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getPath());
        stmt.bindLong(6, entity.getSize());
        stmt.bindLong(7, entity.getDate());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getRotation());
        stmt.bindDouble(11, entity.getRatio());

        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(12, parentPath);
        }
        stmt.bindLong(13, entity.getDuration());

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(14, cover);
        }
        stmt.bindLong(15, entity.getStartTime());
        stmt.bindLong(16, entity.getEndTime());
        stmt.bindLong(17, entity.getStartPlayTime());
        stmt.bindLong(18, entity.getEndPlayTime());
        stmt.bindLong(19, entity.getCutType());
        stmt.bindDouble(20, entity.getVolume());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type);
        }
        stmt.bindLong(22, entity.getSpeed());
    }

    @Override
    public Long getKey(VideoData entity) {
        // Returns the boxed id, which is null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VideoData entity) {
        // True once the entity has an id, either set by the caller or written back after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows AbstractDao to store the inserted row id on the entity and refresh an existing
        // instance through the three-argument readEntity.
        return true;
    }

    @Override
    public VideoData readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal; id and the optional text columns become
        // null on SQL NULL, while NOT NULL columns are read directly into their primitive types.
        VideoData entity = new VideoData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // parentId
                cursor.getInt(offset + 2), // index
                cursor.getString(offset + 3), // name
                cursor.getString(offset + 4), // path
                cursor.getLong(offset + 5), // size
                cursor.getLong(offset + 6), // date
                cursor.getInt(offset + 7), // height
                cursor.getInt(offset + 8), // width
                cursor.getInt(offset + 9), // rotation
                cursor.getFloat(offset + 10), // ratio
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parentPath
                cursor.getLong(offset + 12), // duration
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cover
                cursor.getInt(offset + 14), // startTime
                cursor.getInt(offset + 15), // endTime
                cursor.getInt(offset + 16), // startPlayTime
                cursor.getInt(offset + 17), // endPlayTime
                cursor.getInt(offset + 18), // cutType
                cursor.getFloat(offset + 19), // volume
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // type
                cursor.getInt(offset + 21) // speed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoData entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.getLong(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setPath(cursor.getString(offset + 4));
        entity.setSize(cursor.getLong(offset + 5));
        entity.setDate(cursor.getLong(offset + 6));
        entity.setHeight(cursor.getInt(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setRotation(cursor.getInt(offset + 9));
        entity.setRatio(cursor.getFloat(offset + 10));
        entity.setParentPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDuration(cursor.getLong(offset + 12));
        entity.setCover(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStartTime(cursor.getInt(offset + 14));
        entity.setEndTime(cursor.getInt(offset + 15));
        entity.setStartPlayTime(cursor.getInt(offset + 16));
        entity.setEndPlayTime(cursor.getInt(offset + 17));
        entity.setCutType(cursor.getInt(offset + 18));
        entity.setVolume(cursor.getFloat(offset + 19));
        entity.setType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSpeed(cursor.getInt(offset + 21));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 here, so it is read at offset + 0 and may be null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long updateKeyAfterInsert(VideoData entity, long rowId) {
        // The SQLite row id equals _id for an INTEGER PRIMARY KEY, so it becomes the entity's id
        // and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    public List<VideoData> queryById(Long id) {
        // Locking the DAO ensures only one thread builds and assigns idQuery; later calls find it
        // set and skip the build.
        synchronized (this) {
            if (idQuery == null) {
                QueryBuilder<VideoData> builder = queryBuilder();
                // The null value is a placeholder for the first query parameter, filled in for
                // each call below.
                builder.where(Properties.Id.eq(null));
                idQuery = builder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setting the
        // parameter does not disturb lookups running on other threads.
        Query<VideoData> query = idQuery.forCurrentThread();
        // Parameter 0 is the value compared with _id; for example queryById(7L) runs the query for
        // _id = 7.
        query.setParameter(0, id);
        // Since _id is the primary key, the list holds at most one row.
        return query.list();
    }

    /**
     * Properties of entity VideoData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property uses a boxed Long, so an entity can exist without an id until it is
         * inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        /**
         * Index is a primitive int on a NOT NULL column; every primitive property here maps to a
         * NOT NULL column.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Size = new Property(5, long.class, "size", false, "SIZE");
        public final static Property Date = new Property(6, long.class, "date", false, "DATE");
        public final static Property Height = new Property(7, int.class, "height", false, "HEIGHT");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Rotation = new Property(9, int.class, "rotation", false, "ROTATION");
        /**
         * Ratio and Volume are float properties stored in REAL columns.
         */
        public final static Property Ratio = new Property(10, float.class, "ratio", false, "RATIO");
        public final static Property ParentPath = new Property(11, String.class, "parentPath", false, "PARENT_PATH");
        public final static Property Duration = new Property(12, long.class, "duration", false, "DURATION");
        public final static Property Cover = new Property(13, String.class, "cover", false, "COVER");
        public final static Property StartTime = new Property(14, int.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(15, int.class, "endTime", false, "END_TIME");
        public final static Property StartPlayTime = new Property(16, int.class, "startPlayTime", false, "START_PLAY_TIME");
        public final static Property EndPlayTime = new Property(17, int.class, "endPlayTime", false, "END_PLAY_TIME");
        public final static Property CutType = new Property(18, int.class, "cutType", false, "CUT_TYPE");
        public final static Property Volume = new Property(19, float.class, "volume", false, "VOLUME");
        /**
         * Type, Cover and ParentPath are the only properties besides Id that may be null.
         */
        public final static Property Type = new Property(20, String.class, "type", false, "TYPE");
        public final static Property Speed = new Property(21, int.class, "speed", false, "SPEED");
    }

}
