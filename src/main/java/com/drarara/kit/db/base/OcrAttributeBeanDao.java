/*
 * Maps OcrAttributeBean objects to the OCR_ATTRIBUTE_BEAN table. Each row holds a recognised
 * key/value pair, the string id of the transaction it belongs to and an optional numeric parent
 * attribute id. bindValues and readEntity are exact inverses over the five columns, all of them
 * nullable apart from the key. SQLite fills in the row id on insert and updateKeyAfterInsert
 * copies it back.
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

import com.drarara.kit.bean.OcrAttributeBean;

/**
 * DAO for table "OCR_ATTRIBUTE_BEAN".
 */
public class OcrAttributeBeanDao extends AbstractDao<OcrAttributeBean, Long> {

    /**
     * Must match the literal table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "OCR_ATTRIBUTE_BEAN";

    /**
     * Properties of entity OcrAttributeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are cursor positions relative to offset and one less than bind indices; for
         * example Key is ordinal 3, bound at 4 and read at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
        /**
         * A plain nullable INTEGER column; the DDL has no REFERENCES clause, so the database
         * itself does not check that the parent row exists.
         */
        public final static Property ParentAttrId = new Property(2, Long.class, "parentAttrId", false, "PARENT_ATTR_ID");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
    }


    public OcrAttributeBeanDao(DaoConfig config) {
        super(config);
    }

    public OcrAttributeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation do nothing when the table is already present; without it an
        // existing table makes creation fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OCR_ATTRIBUTE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId
                "\"PARENT_ATTR_ID\" INTEGER," + // 2: parentAttrId
                "\"KEY\" TEXT," + // 3: key
                "\"VALUE\" TEXT);"); // 4: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OCR_ATTRIBUTE_BEAN\"";
        // Deletes the table and every row in it.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OcrAttributeBean entity) {
        // Cleared so that each skipped null field binds as SQL NULL rather than keeping a value
        // from a previous use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id, _id stays NULL and SQLite assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }

        Long parentAttrId = entity.getParentAttrId();
        // Bound only when present, so an attribute with no parent is stored as NULL and comes back
        // as null, not 0.
        if (parentAttrId != null) {
            stmt.bindLong(3, parentAttrId);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OcrAttributeBean entity) {
        // The same binding as for the DatabaseStatement above, through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OcrAttributeBean readEntity(Cursor cursor, int offset) {
        OcrAttributeBean entity = new OcrAttributeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OcrAttributeBean entity, int offset) {
        // offset marks where this entity's five columns start in the row; the isNull guards keep
        // NULL ids as null instead of getLong's 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentAttrId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(OcrAttributeBean entity, long rowId) {
        // Writes the new row id back so the entity can be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OcrAttributeBean entity) {
        // A null entity has a null key rather than causing an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OcrAttributeBean entity) {
        // True once an id exists, whether set by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh these entities in place.
        return true;
    }

}
