/*
 * Persists WorksFileBean through greenDAO in WORKS_FILE_BEAN, whose key column _id holds fileId.
 * createTable and dropTable manage the schema, the two bindValues overloads write a bean's
 * twenty-one columns, and the two readEntity overloads build a new bean or refresh an existing one
 * from a cursor row. Properties ordinals, the column list, bind indexes and cursor offsets all
 * follow one order, so a field change means editing every one of them. Binding goes through the
 * bean's getters, so values that getTitle, getTime and getDetail derive are written to the row as
 * if stored.
 */
package com.mg.biz.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.media.data.DaoSession;
import app.util.CommonHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps WorksFileBean (the PDF tools' files) to WORKS_FILE_BEAN, key fileId. Column n is bound at
 * n + 1 and read at offset + n; a null fileId lets SQLite assign the row id.
 */
public class WorksFileBeanDao extends AbstractDao<WorksFileBean, Long> {

    /**
     * Must match the quoted literal in createTable and dropTable.
     */
    public static final String TABLENAME = "WORKS_FILE_BEAN";

    /**
     * Properties of entity WorksFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * FileId is the key property but maps to the _id column, so queries on it compare _id.
         */
        public final static Property FileId = new Property(0, Long.class, "fileId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property Dir = new Property(5, String.class, "dir", false, "DIR");
        public final static Property DownloadUrl = new Property(6, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property UploadUrl = new Property(7, String.class, "uploadUrl", false, "UPLOAD_URL");
        public final static Property RemoteUrl = new Property(8, String.class, "remoteUrl", false, "REMOTE_URL");
        public final static Property ResultUrl = new Property(9, String.class, "resultUrl", false, "RESULT_URL");
        public final static Property TaskId = new Property(10, String.class, "taskId", false, "TASK_ID");
        public final static Property Password = new Property(11, String.class, "password", false, "PASSWORD");
        public final static Property Title = new Property(12, String.class, "title", false, "TITLE");
        public final static Property Time = new Property(13, String.class, "time", false, "TIME");
        public final static Property Detail = new Property(14, String.class, "detail", false, "DETAIL");
        public final static Property FileType = new Property(15, int.class, "fileType", false, "FILE_TYPE");
        public final static Property Status = new Property(16, int.class, "status", false, "STATUS");
        public final static Property ConvertStatus = new Property(17, int.class, "convertStatus", false, "CONVERT_STATUS");
        public final static Property Type = new Property(18, int.class, "type", false, "TYPE");
        /**
         * FileSize and FileLength are long fields in INTEGER columns, bound with bindLong and read
         * with getLong without narrowing.
         */
        public final static Property FileSize = new Property(19, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileLength = new Property(20, long.class, "fileLength", false, "FILE_LENGTH");
    }

    public WorksFileBeanDao(DaoConfig config) {
        super(config);
    }

    public WorksFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS a second call on the same database raises an SQL error; with it,
        // an existing table is left as it is even if its columns differ.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Fourteen nullable TEXT columns follow the key, then six NOT NULL INTEGER columns backed
        // by primitive fields, so every insert has values for them.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKS_FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: fileId
                "\"NAME\" TEXT ," + // 1: name
                "\"FILE_NAME\" TEXT ," + // 2: fileName
                "\"DISPLAY_NAME\" TEXT ," + // 3: displayName
                "\"UUID\" TEXT ," + // 4: uuid
                "\"DIR\" TEXT ," + // 5: dir
                "\"DOWNLOAD_URL\" TEXT ," + // 6: downloadUrl
                "\"UPLOAD_URL\" TEXT ," + // 7: uploadUrl
                "\"REMOTE_URL\" TEXT ," + // 8: remoteUrl
                "\"RESULT_URL\" TEXT ," + // 9: resultUrl
                "\"TASK_ID\" TEXT ," + // 10: taskId
                "\"PASSWORD\" TEXT ," + // 11: password
                "\"TITLE\" TEXT ," + // 12: title
                "\"TIME\" TEXT ," + // 13: time
                "\"DETAIL\" TEXT ," + // 14: detail
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 15: fileType
                "\"STATUS\" INTEGER NOT NULL ," + // 16: status
                "\"CONVERT_STATUS\" INTEGER NOT NULL ," + // 17: convertStatus
                "\"TYPE\" INTEGER NOT NULL ," + // 18: type
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 19: fileSize
                "\"FILE_LENGTH\" INTEGER NOT NULL );"); // 20: fileLength
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only on request; otherwise dropping a missing table raises an SQL
        // error.
        String sql = CommonHelper.newBuilderFromString("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"WORKS_FILE_BEAN\"").toString();
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorksFileBean entity) {
        // A reused statement still holds the previous bean's parameters; clearing makes each null
        // string skipped below go in as SQL NULL.
        stmt.clearBindings();

        Long fileId = entity.getFileId();
        // A set fileId is written as the row's key; if that id already exists, a plain insert
        // fails on the primary key while an insert-or-replace overwrites the row.
        if (fileId != null) {
            stmt.bindLong(1, fileId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }

        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(6, dir);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }

        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(8, uploadUrl);
        }

        String remoteUrl = entity.getRemoteUrl();
        if (remoteUrl != null) {
            stmt.bindString(9, remoteUrl);
        }

        String resultUrl = entity.getResultUrl();
        if (resultUrl != null) {
            stmt.bindString(10, resultUrl);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(11, taskId);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(12, password);
        }

        // getTitle falls back to displayName and then name, so a bean without a title stores one
        // of those in TITLE; only when all three are null is the column left NULL.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }

        // getTime derives a last-modified string when time is null and the file exists, so that
        // string is what gets stored; after a reload time is no longer null and stops following
        // the file.
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(14, time);
        }

        // Likewise getDetail may supply the formatted file size, which then becomes the stored
        // detail.
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(15, detail);
        }
        // Example: fileType always goes to index 16 and fileLength to index 21, the last
        // parameter, whichever strings were skipped.
        stmt.bindLong(16, entity.getFileType());
        stmt.bindLong(17, entity.getStatus());
        stmt.bindLong(18, entity.getConvertStatus());
        stmt.bindLong(19, entity.getType());
        stmt.bindLong(20, entity.getFileSize());
        stmt.bindLong(21, entity.getFileLength());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorksFileBean entity) {
        // Same order and null handling as the SQLiteStatement overload, through greenDAO's
        // Database statement type; the two must change together.
        stmt.clearBindings();

        Long fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindLong(1, fileId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }

        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(6, dir);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }

        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(8, uploadUrl);
        }

        String remoteUrl = entity.getRemoteUrl();
        if (remoteUrl != null) {
            stmt.bindString(9, remoteUrl);
        }

        String resultUrl = entity.getResultUrl();
        if (resultUrl != null) {
            stmt.bindString(10, resultUrl);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(11, taskId);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(12, password);
        }

        // The same derived title, time and detail reach this overload as well.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(14, time);
        }

        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(15, detail);
        }
        stmt.bindLong(16, entity.getFileType());
        stmt.bindLong(17, entity.getStatus());
        stmt.bindLong(18, entity.getConvertStatus());
        stmt.bindLong(19, entity.getType());
        stmt.bindLong(20, entity.getFileSize());
        stmt.bindLong(21, entity.getFileLength());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the row's starting offset; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorksFileBean readEntity(Cursor cursor, int offset) {
        // Arguments go by position to the bean's full constructor, so their order must match its
        // parameter list. Example: with offset 0, displayName comes from column 3 and fileSize
        // from column 19.
        WorksFileBean entity = new WorksFileBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // fileId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uuid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dir
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // downloadUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uploadUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remoteUrl
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // resultUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // taskId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // password
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // title
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // time
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // detail
                cursor.getInt(offset + 15), // fileType
                cursor.getInt(offset + 16), // status
                cursor.getInt(offset + 17), // convertStatus
                cursor.getInt(offset + 18), // type
                cursor.getLong(offset + 19), // fileSize
                cursor.getLong(offset + 20) // fileLength
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorksFileBean entity, int offset) {
        // Refreshes an existing bean in place; selected is not a column, so it keeps its current
        // value.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDir(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDownloadUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUploadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemoteUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResultUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTaskId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPassword(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // setTitle stores the column as read, so a NULL TITLE makes getTitle fall back again.
        entity.setTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDetail(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFileType(cursor.getInt(offset + 15));
        entity.setStatus(cursor.getInt(offset + 16));
        entity.setConvertStatus(cursor.getInt(offset + 17));
        entity.setType(cursor.getInt(offset + 18));
        entity.setFileSize(cursor.getLong(offset + 19));
        entity.setFileLength(cursor.getLong(offset + 20));
    }

    @Override
    protected final Long updateKeyAfterInsert(WorksFileBean entity, long rowId) {
        // Writes the assigned row id into fileId so later updates and deletes target this row.
        entity.setFileId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorksFileBean entity) {
        // Null-safe: a null bean and an unsaved bean both give null.
        return entity != null ? entity.getFileId() : null;
    }

    @Override
    public boolean hasKey(WorksFileBean entity) {
        // True once fileId is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getFileId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Beans expose setters for all stored fields, which updateKeyAfterInsert and the in-place
        // readEntity use.
        return true;
    }
}
