/*
 * Maps TransactionBean objects to rows of the TRANSACTION_BEAN table and back for greenDAO's
 * AbstractDao, keyed by the Long id stored in "_id". Writes go through bindValues, which fills 22
 * statement parameters in column order. Reads go through readEntity, which takes the same columns
 * from a cursor starting at a given offset. The Properties ordinals, the createTable column list,
 * the bind indexes (ordinal plus one) and the cursor offsets (offset plus ordinal) must stay in
 * the same order, so a new column has to be added to all four. Nullable wrapper fields become SQL
 * NULL, booleans become 0 or 1, and dates become epoch milliseconds.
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

import com.drarara.kit.bean.TransactionBean;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.type.VisibilityType;

/**
 * DAO for table "TRANSACTION_BEAN". Enum columns hold the constant's name().
 */
public class TransactionBeanDao extends AbstractDao<TransactionBean, Long> {

    /**
     * The same name is also written out in createTable and dropTable, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "TRANSACTION_BEAN";

    /**
     * Properties of entity TransactionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset used in readEntity and one less than the
         * parameter index in bindValues; for example, Them is ordinal 1, read at offset + 1 and
         * bound as parameter 2. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Them = new Property(1, String.class, "them", false, "THEM");
        public final static Property BusinessNo = new Property(2, String.class, "businessNo", false, "BUSINESS_NO");
        public final static Property TransactionId = new Property(3, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property UploadedSize = new Property(4, Long.class, "uploadedSize", false, "UPLOADED_SIZE");
        public final static Property CountSize = new Property(5, Long.class, "countSize", false, "COUNT_SIZE");
        public final static Property ProductName = new Property(6, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductId = new Property(7, String.class, "productId", false, "PRODUCT_ID");
        public final static Property PosterPath = new Property(8, String.class, "posterPath", false, "POSTER_PATH");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
        public final static Property Desc = new Property(10, String.class, "desc", false, "DESC");
        public final static Property CreateDate = new Property(11, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property Reject = new Property(12, boolean.class, "reject", false, "REJECT");
        public final static Property RejectReason = new Property(13, String.class, "rejectReason", false, "REJECT_REASON");
        public final static Property Todo = new Property(14, boolean.class, "todo", false, "TODO");
        public final static Property IsExport = new Property(15, boolean.class, "isExport", false, "IS_EXPORT");
        public final static Property Version = new Property(16, int.class, "version", false, "VERSION");
        public final static Property VideoTime = new Property(17, Long.class, "videoTime", false, "VIDEO_TIME");
        public final static Property Location = new Property(18, String.class, "location", false, "LOCATION");
        public final static Property UploadType = new Property(19, String.class, "uploadType", false, "UPLOAD_TYPE");
        public final static Property Type = new Property(20, String.class, "type", false, "TYPE");
        public final static Property VisibilityType = new Property(21, String.class, "visibilityType", false, "VISIBILITY_TYPE");
    }


    public TransactionBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a DaoSession, which is passed to AbstractDao along with the
     * config.
     */
    public TransactionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone. With false the CREATE fails if
        // the table already exists, which is why MigrationHelper renames the old table away before
        // calling this with false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, inserting a row whose id is null
        // lets SQLite assign the next row id, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"THEM\" TEXT," + // 1: them
                "\"BUSINESS_NO\" TEXT," + // 2: businessNo
                "\"TRANSACTION_ID\" TEXT," + // 3: transactionId
                "\"UPLOADED_SIZE\" INTEGER," + // 4: uploadedSize
                "\"COUNT_SIZE\" INTEGER," + // 5: countSize
                "\"PRODUCT_NAME\" TEXT," + // 6: productName
                "\"PRODUCT_ID\" TEXT," + // 7: productId
                "\"POSTER_PATH\" TEXT," + // 8: posterPath
                "\"USER_NAME\" TEXT," + // 9: userName
                "\"DESC\" TEXT," + // 10: desc
                "\"CREATE_DATE\" INTEGER," + // 11: createDate
                "\"REJECT\" INTEGER NOT NULL," + // 12: reject
                "\"REJECT_REASON\" TEXT," + // 13: rejectReason
                "\"TODO\" INTEGER NOT NULL," + // 14: todo
                "\"IS_EXPORT\" INTEGER NOT NULL," + // 15: isExport
                "\"VERSION\" INTEGER NOT NULL," + // 16: version
                "\"VIDEO_TIME\" INTEGER," + // 17: videoTime
                "\"LOCATION\" TEXT," + // 18: location
                "\"UPLOAD_TYPE\" TEXT," + // 19: uploadType
                "\"TYPE\" TEXT," + // 20: type
                "\"VISIBILITY_TYPE\" TEXT);"); // 21: visibilityType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSACTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransactionBean entity) {
        // The statement is reused across entities and null fields below are skipped rather than
        // bound. Clearing first resets every parameter to NULL, so a skipped field cannot inherit
        // the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so an insert receives a fresh row id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String them = entity.getThem();
        if (them != null) {
            stmt.bindString(2, them);
        }

        String businessNo = entity.getBusinessNo();
        if (businessNo != null) {
            stmt.bindString(3, businessNo);
        }

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(4, transactionId);
        }

        Long uploadedSize = entity.getUploadedSize();
        if (uploadedSize != null) {
            stmt.bindLong(5, uploadedSize);
        }

        Long countSize = entity.getCountSize();
        if (countSize != null) {
            stmt.bindLong(6, countSize);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(7, productName);
        }

        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(8, productId);
        }

        String posterPath = entity.getPosterPath();
        if (posterPath != null) {
            stmt.bindString(9, posterPath);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(11, desc);
        }

        // Dates are stored as milliseconds since the epoch; for example, new Date(1500) binds
        // 1500, and readEntity rebuilds it with new Date(1500).
        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(12, createDate.getTime());
        }
        // Booleans are always bound, as 1 or 0, matching their NOT NULL columns; readEntity treats
        // any nonzero value as true.
        stmt.bindLong(13, entity.getReject() ? 1L: 0L);

        String rejectReason = entity.getRejectReason();
        if (rejectReason != null) {
            stmt.bindString(14, rejectReason);
        }
        stmt.bindLong(15, entity.getTodo() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsExport() ? 1L: 0L);
        // version is a primitive int, so it is always bound and the column is never NULL.
        stmt.bindLong(17, entity.getVersion());

        Long videoTime = entity.getVideoTime();
        if (videoTime != null) {
            stmt.bindLong(18, videoTime);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(19, location);
        }

        // Because constants are stored by name, renaming or removing a constant makes readEntity's
        // valueOf throw IllegalArgumentException for rows written with the old name.
        UploadState uploadType = entity.getUploadType();
        if (uploadType != null) {
            stmt.bindString(20, uploadType.name());
        }

        TransactionStatus type = entity.getType();
        if (type != null) {
            stmt.bindString(21, type.name());
        }

        VisibilityType visibilityType = entity.getVisibilityType();
        if (visibilityType != null) {
            stmt.bindString(22, visibilityType.name());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransactionBean entity) {
        // The same binding as for the DatabaseStatement above, through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, at offset + 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TransactionBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row by reading column offset + n for the nth property.
        // Nullable columns are checked with isNull first, so SQL NULL becomes Java null instead of
        // 0 or an empty string. The boolean and int columns skip that check because their columns
        // are NOT NULL. A non-null enum column whose text is not a constant name makes valueOf
        // throw.
        TransactionBean entity = new TransactionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // them
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // businessNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // transactionId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // uploadedSize
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // countSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // posterPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // desc
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // createDate
            cursor.getShort(offset + 12) != 0, // reject
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // rejectReason
            cursor.getShort(offset + 14) != 0, // todo
            cursor.getShort(offset + 15) != 0, // isExport
            cursor.getInt(offset + 16), // version
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // videoTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // location
            cursor.isNull(offset + 19) ? null : UploadState.valueOf(cursor.getString(offset + 19)), // uploadType
            cursor.isNull(offset + 20) ? null : TransactionStatus.valueOf(cursor.getString(offset + 20)), // type
            cursor.isNull(offset + 21) ? null : VisibilityType.valueOf(cursor.getString(offset + 21)) // visibilityType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransactionBean entity, int offset) {
        // Fills an existing entity in place using the same column-to-field mapping as the
        // constructor-based readEntity above, so a change to one must be mirrored in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThem(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBusinessNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTransactionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUploadedSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCountSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProductName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPosterPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDesc(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setReject(cursor.getShort(offset + 12) != 0);
        entity.setRejectReason(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTodo(cursor.getShort(offset + 14) != 0);
        entity.setIsExport(cursor.getShort(offset + 15) != 0);
        entity.setVersion(cursor.getInt(offset + 16));
        entity.setVideoTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setLocation(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUploadType(cursor.isNull(offset + 19) ? null : UploadState.valueOf(cursor.getString(offset + 19)));
        entity.setType(cursor.isNull(offset + 20) ? null : TransactionStatus.valueOf(cursor.getString(offset + 20)));
        entity.setVisibilityType(cursor.isNull(offset + 21) ? null : VisibilityType.valueOf(cursor.getString(offset + 21)));
     }

    @Override
    protected final Long updateKeyAfterInsert(TransactionBean entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it in the entity lets later update
        // and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransactionBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransactionBean entity) {
        // True once the entity has an id, either set by the caller or written by
        // updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity type.
        return true;
    }

}
