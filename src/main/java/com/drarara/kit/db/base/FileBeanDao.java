/*
 * Maps FileBean objects to rows of the FILE_BEAN SQLite table for greenDAO. Properties fixes each
 * field's position and column, createTable and dropTable manage the table, bindValues writes an
 * entity into a statement's parameters and readEntity rebuilds one from a cursor row. Enum fields
 * are stored as constant names and the date as milliseconds, so bindValues and readEntity must
 * stay exact inverses. The row id is the key: an insert with a null id lets SQLite choose it, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.drarara.kit.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.drarara.kit.bean.FileBean;
import com.drarara.kit.type.TransCodingType;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;

/**
 * DAO for table "FILE_BEAN". Enum columns hold the constant's name().
 */
public class FileBeanDao extends AbstractDao<FileBean, Long> {

    /**
     * Same name as the literals in createTable and dropTable; all three are separate strings and
     * must change together.
     */
    public static final String TABLENAME = "FILE_BEAN";

    /**
     * Properties of entity FileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the field's position in the row read by readEntity (offset + ordinal)
         * and one less than its parameter index in bindValues; for example Encrypt is ordinal 13,
         * bound at index 14 and read at offset + 13. Id is the primary key and maps to the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "FILE_PATH");
        public final static Property TransactionId = new Property(2, String.class, "transactionId", false, "TRANSACTION_ID");
        /**
         * Typed String because the column holds the enum constant's name, not the enum; the same
         * goes for UploadType, FileType and TransCodingType.
         */
        public final static Property StorageType = new Property(3, String.class, "storageType", false, "STORAGE_TYPE");
        /**
         * Kept as an INTEGER column of epoch milliseconds; bindValues and readEntity convert to
         * and from Date.
         */
        public final static Property CreateTime = new Property(4, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UploadType = new Property(5, String.class, "uploadType", false, "UPLOAD_TYPE");
        public final static Property FileType = new Property(6, String.class, "fileType", false, "FILE_TYPE");
        public final static Property ObjectId = new Property(7, String.class, "objectId", false, "OBJECT_ID");
        public final static Property UploadId = new Property(8, String.class, "uploadId", false, "UPLOAD_ID");
        public final static Property Desc = new Property(9, String.class, "desc", false, "DESC");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(11, String.class, "duration", false, "DURATION");
        public final static Property PosterPath = new Property(12, String.class, "posterPath", false, "POSTER_PATH");
        public final static Property Encrypt = new Property(13, boolean.class, "encrypt", false, "ENCRYPT");
        public final static Property TransCodingType = new Property(14, String.class, "transCodingType", false, "TRANS_CODING_TYPE");
    }


    public FileBeanDao(DaoConfig config) {
        super(config);
    }

    public FileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing for an existing table; with false it
        // fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ENCRYPT is the only column declared NOT NULL, matching the primitive boolean it stores;
        // every other column accepts NULL for a null field.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"FILE_PATH\" TEXT," + // 1: filePath
                "\"TRANSACTION_ID\" TEXT," + // 2: transactionId
                "\"STORAGE_TYPE\" TEXT," + // 3: storageType
                "\"CREATE_TIME\" INTEGER," + // 4: createTime
                "\"UPLOAD_TYPE\" TEXT," + // 5: uploadType
                "\"FILE_TYPE\" TEXT," + // 6: fileType
                "\"OBJECT_ID\" TEXT," + // 7: objectId
                "\"UPLOAD_ID\" TEXT," + // 8: uploadId
                "\"DESC\" TEXT," + // 9: desc
                "\"TITLE\" TEXT," + // 10: title
                "\"DURATION\" TEXT," + // 11: duration
                "\"POSTER_PATH\" TEXT," + // 12: posterPath
                "\"ENCRYPT\" INTEGER NOT NULL," + // 13: encrypt
                "\"TRANS_CODING_TYPE\" TEXT);"); // 14: transCodingType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table with all its rows; with ifExists false, dropping a missing table
        // fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileBean entity) {
        // Clearing first matters because a null field is skipped rather than bound: its parameter
        // must then read as SQL NULL, not a value left by an earlier entity bound to the same
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the _id parameter NULL, so SQLite's AUTOINCREMENT assigns the next row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(3, transactionId);
        }

        TransactionStatus storageType = entity.getStorageType();
        if (storageType != null) {
            // Stores the constant's name(); readEntity turns it back with valueOf, so stored rows
            // must hold a name that still exists in the enum.
            stmt.bindString(4, storageType.name());
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // getTime() gives milliseconds since the epoch: new Date(1500) is stored as 1500 and
            // read back as an equal Date.
            stmt.bindLong(5, createTime.getTime());
        }

        UploadState uploadType = entity.getUploadType();
        if (uploadType != null) {
            stmt.bindString(6, uploadType.name());
        }

        UploadFileType fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(7, fileType.name());
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(8, objectId);
        }

        String uploadId = entity.getUploadId();
        if (uploadId != null) {
            stmt.bindString(9, uploadId);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(10, desc);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(12, duration);
        }

        String posterPath = entity.getPosterPath();
        if (posterPath != null) {
            stmt.bindString(13, posterPath);
        }
        // Always bound, true as 1 and false as 0, since a primitive boolean has no null and the
        // column is NOT NULL.
        stmt.bindLong(14, entity.getEncrypt() ? 1L: 0L);

        TransCodingType transCodingType = entity.getTransCodingType();
        if (transCodingType != null) {
            stmt.bindString(15, transCodingType.name());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileBean entity) {
        // The same binding as for the DatabaseStatement above, through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, so it sits at offset
        // itself; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileBean readEntity(Cursor cursor, int offset) {
        // Creates a blank FileBean and fills it through the three-argument readEntity, so both
        // paths share one column mapping.
        FileBean entity = new FileBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileBean entity, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same mapping can
        // read an entity that sits later in a wider row. The isNull check keeps a NULL id as null
        // rather than getLong's 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTransactionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // valueOf needs an exact constant name and throws IllegalArgumentException for any other
        // stored text; the same holds for the other enum columns below.
        entity.setStorageType(cursor.isNull(offset + 3) ? null : TransactionStatus.valueOf(cursor.getString(offset + 3)));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setUploadType(cursor.isNull(offset + 5) ? null : UploadState.valueOf(cursor.getString(offset + 5)));
        entity.setFileType(cursor.isNull(offset + 6) ? null : UploadFileType.valueOf(cursor.getString(offset + 6)));
        entity.setObjectId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUploadId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDuration(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPosterPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Reverses the 1/0 binding, with any non-zero value reading as true. No isNull check is
        // made, as the column is NOT NULL.
        entity.setEncrypt(cursor.getShort(offset + 13) != 0);
        entity.setTransCodingType(cursor.isNull(offset + 14) ? null : TransCodingType.valueOf(cursor.getString(offset + 14)));
     }

    @Override
    protected final Long updateKeyAfterInsert(FileBean entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so the object carries its key after
        // insert and later update or delete calls find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileBean entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh these entities in place.
        return true;
    }

}
