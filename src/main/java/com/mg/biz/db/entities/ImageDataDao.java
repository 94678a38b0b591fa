package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.media.data.ImageData;

import app.util.CommonHelper;

import j.d.a.a_2;
import j.d.a.i_2;
import j.d.a.m.c_2;
import j.d.a.p.j_2;
import j.d.a.p.k_2;

import java.util.List;

/**
 * DAO for table "IMAGE_DATA".
*/
public class ImageDataDao extends a_2<ImageData, Long> {

    public static final String TABLENAME = "IMAGE_DATA";

    /**
     * Properties of entity ImageData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column positions 0 to 11 must match the column order in createTable, the bind index
         * (position plus one) in d and e, and the cursor offsets in f0 and g0. Changing one
         * without the others shifts every later field.
         */
        public final static i_2 Id = new i_2(0, Long.class, "id", true, "_id");
        public final static i_2 StartTime = new i_2(1, long.class, "startTime", false, "START_TIME");
        public final static i_2 EndTime = new i_2(2, long.class, "endTime", false, "END_TIME");
        public final static i_2 Matrix = new i_2(3, String.class, "matrix", false, "MATRIX");
        public final static i_2 Type = new i_2(4, int.class, "type", false, "TYPE");
        public final static i_2 Text = new i_2(5, String.class, "text", false, "TEXT");
        public final static i_2 TypeFace = new i_2(6, String.class, "typeFace", false, "TYPE_FACE");
        public final static i_2 ImagePath = new i_2(7, String.class, "imagePath", false, "IMAGE_PATH");
        public final static i_2 TextColor = new i_2(8, int.class, "textColor", false, "TEXT_COLOR");
        public final static i_2 ParentId = new i_2(9, Long.class, "parentId", false, "PARENT_ID");
        public final static i_2 Index = new i_2(10, int.class, "index", false, "INDEX");
        public final static i_2 ParentPath = new i_2(11, String.class, "parentPath", false, "PARENT_PATH");
    }


    public ImageDataDao(j.d.a.o.a_2 config) {
        super(config);
    }
    
    public ImageDataDao(j.d.a.o.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(j.d.a.m.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Identifiers are double-quoted so that the column named INDEX, an SQL keyword, is
        // accepted. With IF NOT EXISTS, a repeated call does nothing instead of failing.
        db.b("CREATE TABLE " + constraint + "\"IMAGE_DATA\" (" + //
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
    public static void dropTable(j.d.a.m.a_2 db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"IMAGE_DATA\"").toString();
        db.b(sql);
    }

    @Override
    public final void d(SQLiteStatement stmt, ImageData entity) {
        // After clearing, any parameter left unbound is NULL. A null id therefore lets SQLite
        // assign the next row id, and a null text field is stored as NULL.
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
    public final void e(c_2 stmt, ImageData entity) {
        // Uses the same indices and the same skip-on-null rule as d, so both paths store identical
        // rows.
        stmt.g();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.d(1, id);
        }
        stmt.d(2, entity.getStartTime());
        stmt.d(3, entity.getEndTime());
 
        String matrix = entity.getMatrix();
        if (matrix != null) {
            stmt.b(4, matrix);
        }
        stmt.d(5, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.b(6, text);
        }
 
        String typeFace = entity.getTypeFace();
        if (typeFace != null) {
            stmt.b(7, typeFace);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.b(8, imagePath);
        }
        stmt.d(9, entity.getTextColor());
        stmt.d(10, entity.getParentId());
        stmt.d(11, entity.getIndex());
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.b(12, parentPath);
        }
    }

    @Override
    public Long h0(Cursor cursor, int offset) {
        // Reads only the key column, and gives null when the row's id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageData f0(Cursor cursor, int offset) {
        // Only the nullable columns (id and the TEXT fields) are checked for NULL. NOT NULL
        // columns are read directly.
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
    public void g0(Cursor cursor, ImageData entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as f0.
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
    public final Long t0(ImageData entity, long rowId) {
        // Writes the given row id into the entity, so E returns true for it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long v(ImageData entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean E(ImageData entity) {
        // An entity has a key only when its id is non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean P() {
        return true;
    }
    
    private j_2<ImageData> idQuery;

    /** Lists the entries whose id equals the given value. */
    public List<ImageData> queryById(Long id) {
        // The cached query is built once. The lock stops two first callers from both building it
        // and overwriting idQuery.
        synchronized (this) {
            if (idQuery == null) {
                k_2<ImageData> queryBuilder = b0();
                queryBuilder.M(Properties.Id.b(null));
                idQuery = queryBuilder.e();
            }
        }
        // The id is set at parameter 0 on the result of l(), not on the cached idQuery itself.
        j_2<ImageData> query = idQuery.l();
        query.c(0, id);
        return query.n();
    }

}
