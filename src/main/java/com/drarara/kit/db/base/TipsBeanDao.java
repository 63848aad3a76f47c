/*
 * Maps TipsBean objects to the TIPS_BEAN table, one row per tip text with its start and end times
 * and the string id of its transaction. Binding and reading mirror each other column by column.
 * The two times are primitive longs in NOT NULL columns, so they are always written and read
 * without null handling.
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

import com.drarara.kit.bean.TipsBean;

/**
 * DAO for table "TIPS_BEAN".
 */
public class TipsBeanDao extends AbstractDao<TipsBean, Long> {

    /**
     * Same name as the literals in createTable and dropTable; they must change together.
     */
    public static final String TABLENAME = "TIPS_BEAN";

    /**
     * Properties of entity TipsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give cursor positions relative to offset and are one less than bind indices:
         * StartTime is ordinal 2, bound at 3 and read at offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tip = new Property(1, String.class, "tip", false, "TIP");
        /**
         * Typed long.class, the primitive, which is why START_TIME and END_TIME are NOT NULL and
         * never skipped when binding.
         */
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, long.class, "endTime", false, "END_TIME");
        public final static Property TransactionId = new Property(4, String.class, "transactionId", false, "TRANSACTION_ID");
    }


    public TipsBeanDao(DaoConfig config) {
        super(config);
    }

    public TipsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIPS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TIP\" TEXT," + // 1: tip
                "\"START_TIME\" INTEGER NOT NULL," + // 2: startTime
                "\"END_TIME\" INTEGER NOT NULL," + // 3: endTime
                "\"TRANSACTION_ID\" TEXT);"); // 4: transactionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIPS_BEAN\"";
        // Deletes the table and every row in it.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TipsBean entity) {
        // Cleared so that a skipped null tip or transaction id binds as NULL rather than a
        // leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL for SQLite to assign on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String tip = entity.getTip();
        if (tip != null) {
            stmt.bindString(2, tip);
        }
        // Both times are bound unconditionally, as primitives cannot be null.
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(5, transactionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TipsBean entity) {
        // The same binding as for the DatabaseStatement above, through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TipsBean readEntity(Cursor cursor, int offset) {
        TipsBean entity = new TipsBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TipsBean entity, int offset) {
        // offset is where this entity's columns start in the row; the times get no isNull check,
        // matching their NOT NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTip(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setEndTime(cursor.getLong(offset + 3));
        entity.setTransactionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(TipsBean entity, long rowId) {
        // Copies SQLite's row id into the entity so later calls find its row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TipsBean entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TipsBean entity) {
        // True once the entity has an id, set by the caller or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh these entities in place.
        return true;
    }

}
