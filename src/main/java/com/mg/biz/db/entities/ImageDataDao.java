/*
 * Maps ImageData objects to rows of the IMAGE_DATA table through greenDAO's AbstractDao, keyed by
 * a nullable Long id. Properties fixes each field's column position. createTable and dropTable
 * manage the schema. Both bindValues write an entity into a prepared statement at position plus
 * one, and both readEntity read it back from a cursor at offset plus position. After an insert,
 * the base class stores the new row id through updateKeyAfterInsert. queryById builds an id lookup
 * once, caches it and reuses it for every later call.
 */
package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.media.data.ImageData;

import app.util.CommonHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "IMAGE_DATA".
*/
public class ImageDataDao extends AbstractDao<ImageData, Long> {

    /**
     * Matches the quoted table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "IMAGE_DATA";

    /**
     * Properties of entity ImageData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column positions 0 to 11 must match the column order in createTable, the bind index
         * (position plus one) in both bindValues, and the cursor offsets in both readEntity. Changing one
         * without the others shifts every later field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, long.class, "endTime", false, "END_TIME");
        public final static Property Matrix = new Property(3, String.class, "matrix", false, "MATRIX");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
        public final static Property TypeFace = new Property(6, String.class, "typeFace", false, "TYPE_FACE");
        public final static Property ImagePath = new Property(7, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property TextColor = new Property(8, int.class, "textColor", false, "TEXT_COLOR");
        public final static Property ParentId = new Property(9, Long.class, "parentId", false, "PARENT_ID");
        public final static Property Index = new Property(10, int.class, "index", false, "INDEX");
        public final static Property ParentPath = new Property(11, String.class, "parentPath", false, "PARENT_PATH");
    }


    public ImageDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to the base class along with the config.
     */
    public ImageDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement begins CREATE TABLE IF NOT EXISTS, so repeated calls do nothing
        // once the table exists; with false, a second call makes SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is quoted, which lets the INDEX column be used even though INDEX is an
        // SQL keyword. _id has no NOT NULL, so an insert that leaves it NULL gets the next row id
        // from AUTOINCREMENT. The NOT NULL columns are the ones bound unconditionally below.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" INTEGER NOT NULL ," + // 1: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 2: endTime
                "\"MATRIX\" TEXT," + // 3: matrix
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"TEXT\" TEXT," + // 5: text
                "\"TYPE_FACE\" TEXT," + // 6: typeFace
                "\"IMAGE_PATH\" TEXT," + // 7: imagePath
                "\"TEXT_COLOR\" INTEGER NOT NULL ," + // 8: textColor
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 9: parentId
                "\"INDEX\" INTEGER NOT NULL ," + // 10: index
                "\"PARENT_PATH\" TEXT);"); // 11: parentPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the result is DROP TABLE IF EXISTS "IMAGE_DATA", which does nothing
        // when the table is absent.
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"IMAGE_DATA\"").toString();
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ImageData entity) {
        // Clearing first matters because null fields are skipped rather than bound; a reused
        // statement would otherwise keep the previous entity's value at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 unbound, so it is NULL and SQLite assigns a new row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Index is the Property position plus one, for example StartTime at position 1 binds at
        // index 2.
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
 
        String matrix = entity.getMatrix();
        if (matrix != null) {
            stmt.bindString(4, matrix);
        }
        stmt.bindLong(5, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
 
        String typeFace = entity.getTypeFace();
        if (typeFace != null) {
            stmt.bindString(7, typeFace);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(8, imagePath);
        }
        stmt.bindLong(9, entity.getTextColor());
        // ParentId, at position 9, binds at index 10.
        stmt.bindLong(10, entity.getParentId());
        stmt.bindLong(11, entity.getIndex());
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(12, parentPath);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ImageData entity) {
        // Uses the same indices and the same skip-on-null rule as the SQLiteStatement bindValues, so both paths store identical
        // rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStartTime());
        stmt.bindLong(3, entity.getEndTime());
 
        String matrix = entity.getMatrix();
        if (matrix != null) {
            stmt.bindString(4, matrix);
        }
        stmt.bindLong(5, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(6, text);
        }
 
        String typeFace = entity.getTypeFace();
        if (typeFace != null) {
            stmt.bindString(7, typeFace);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(8, imagePath);
        }
        stmt.bindLong(9, entity.getTextColor());
        stmt.bindLong(10, entity.getParentId());
        stmt.bindLong(11, entity.getIndex());
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(12, parentPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 0 the id is
        // column 0, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageData readEntity(Cursor cursor, int offset) {
        // The nullable TEXT columns and the id are checked with isNull, while the NOT NULL integer
        // columns are read directly. With offset 3, for example, startTime comes from column 4 and
        // parentPath from column 14.
        ImageData entity = new ImageData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // startTime
            cursor.getLong(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // matrix
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // typeFace
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imagePath
            cursor.getInt(offset + 8), // textColor
            cursor.getLong(offset + 9), // parentId
            cursor.getInt(offset + 10), // index
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // parentPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageData entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.getLong(offset + 1));
        entity.setEndTime(cursor.getLong(offset + 2));
        entity.setMatrix(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTypeFace(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImagePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTextColor(cursor.getInt(offset + 8));
        entity.setParentId(cursor.getLong(offset + 9));
        entity.setIndex(cursor.getInt(offset + 10));
        entity.setParentPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ImageData entity, long rowId) {
        // Writes the given row id into the entity, so hasKey returns true for it from then on.
        entity.setId(rowId);
        // The returned row id becomes the entity's key.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ImageData entity) {
        // An entity that has not been inserted yet has a null id, so this returns false; after
        // updateKeyAfterInsert it returns true.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Tells the base class that ImageData objects may be changed in place, as the overwriting
        // readEntity overload does.
        return true;
    }
    
    /**
     * Built on first use by queryById and then shared by every caller; access to the null check is
     * guarded by the lock on this DAO.
     */
    private Query<ImageData> idQuery;

    /** Lists the entries whose id equals the given value. */
    public List<ImageData> queryById(Long id) {
        // The lock ensures that two threads arriving together build the query only once.
        synchronized (this) {
            if (idQuery == null) {
                QueryBuilder<ImageData> queryBuilder = queryBuilder();
                // The null here is a placeholder for parameter 0, which each call replaces with
                // the requested id.
                queryBuilder.where(Properties.Id.eq(null));
                idQuery = queryBuilder.build();
            }
        }
        // The id is set at parameter 0 on the result of forCurrentThread(), not on the cached idQuery itself.
        Query<ImageData> query = idQuery.forCurrentThread();
        query.setParameter(0, id);
        // Because _id is the primary key, the list holds at most one entry. A null id compares as
        // _id = NULL, which SQL never treats as true, so the list is empty.
        return query.list();
    }

}
