/*
 * Maps TransactionAttributeBean objects to the TRANSACTION_ATTRIBUTE_BEAN table, one row per
 * attribute of a transaction: key, value, description, AttributeType and a required flag, tied to
 * the transaction by its string id. The type is stored as the constant's name and read back with
 * valueOf, and the required flag as 1 or 0 in a NOT NULL column, so bindValues and readEntity must
 * keep these encodings in step. Inserting without an id lets SQLite choose one, which
 * updateKeyAfterInsert writes back.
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

import com.drarara.kit.bean.TransactionAttributeBean;
import com.drarara.kit.type.AttributeType;

/**
 * DAO for table "TRANSACTION_ATTRIBUTE_BEAN". Enum columns hold the constant's name().
 */
public class TransactionAttributeBeanDao extends AbstractDao<TransactionAttributeBean, Long> {

    /**
     * Must match the table name spelled out in createTable and dropTable.
     */
    public static final String TABLENAME = "TRANSACTION_ATTRIBUTE_BEAN";

    /**
     * Properties of entity TransactionAttributeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are cursor positions from offset and one less than bind indices: Required is
         * ordinal 6, bound at 7 and read at offset + 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESC");
        /**
         * Typed String because the column stores AttributeType.name(), not the enum.
         */
        public final static Property AttributeType = new Property(5, String.class, "attributeType", false, "ATTRIBUTE_TYPE");
        public final static Property Required = new Property(6, boolean.class, "required", false, "REQUIRED");
    }


    public TransactionAttributeBeanDao(DaoConfig config) {
        super(config);
    }

    public TransactionAttributeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION_ATTRIBUTE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId
                "\"KEY\" TEXT," + // 2: key
                "\"VALUE\" TEXT," + // 3: value
                "\"DESC\" TEXT," + // 4: desc
                "\"ATTRIBUTE_TYPE\" TEXT," + // 5: attributeType
                "\"REQUIRED\" INTEGER NOT NULL);"); // 6: required
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSACTION_ATTRIBUTE_BEAN\"";
        // Deletes the table and every row in it.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransactionAttributeBean entity) {
        // Cleared so skipped null fields bind as NULL instead of keeping values from a previous
        // entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // No id means _id stays NULL and SQLite assigns the next one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }

        AttributeType attributeType = entity.getAttributeType();
        if (attributeType != null) {
            // Stores the exact constant name, so readEntity can rebuild it with valueOf.
            stmt.bindString(6, attributeType.name());
        }
        // Always bound as 1 or 0, since the field is a primitive boolean and the column is NOT
        // NULL.
        stmt.bindLong(7, entity.getRequired() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransactionAttributeBean entity) {
        // The same binding as for the DatabaseStatement above, through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset itself, the first column of this entity's slice; NULL gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TransactionAttributeBean readEntity(Cursor cursor, int offset) {
        TransactionAttributeBean entity = new TransactionAttributeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransactionAttributeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // valueOf matches names exactly and throws IllegalArgumentException for unknown text;
        // unlike AttributeBean.getType, it neither ignores case nor falls back to STRING. A NULL
        // column gives a null type.
        entity.setAttributeType(cursor.isNull(offset + 5) ? null : AttributeType.valueOf(cursor.getString(offset + 5)));
        // Any non-zero value reads as required; there is no NULL check because the column cannot
        // hold NULL.
        entity.setRequired(cursor.getShort(offset + 6) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(TransactionAttributeBean entity, long rowId) {
        // Puts the row id SQLite assigned into the entity so it can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransactionAttributeBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransactionAttributeBean entity) {
        // True only after an id has been set, by the caller or by an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh these entities in place.
        return true;
    }

}
