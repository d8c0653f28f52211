/*
 * Maps PCA entities to rows of app_pca for greenDAO. Properties fixes each field's column
 * position, and createTable and dropTable manage the table. bindValues writes an entity into an
 * insert or update statement, and readKey and both readEntity methods turn a cursor row back into
 * an entity. All of them use one column order, from id at 0 to ABC at 9, so adding or moving a
 * column means changing each of them together. Nulls survive both ways: a null field leaves its
 * parameter unbound, and a NULL column becomes a null field.
 */
package com.garmetro.jsypj.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garmetro.jsypj.greendao.PCA;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "app_pca".
*/
public class PCADao extends AbstractDao<PCA, Long> {

    /**
     * Raw queries elsewhere use this name too, not only greenDAO.
     */
    public static final String TABLENAME = "app_pca";

    /**
     * Properties of entity PCA.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position, equal to the readEntity offset and to the
         * bind index minus one. The true marks id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PCA = new Property(1, Integer.class, "PCA", false, "PCA");
        public final static Property DiquName = new Property(2, String.class, "DiquName", false, "DiquName");
        public final static Property PinYin = new Property(3, String.class, "PinYin", false, "PinYin");
        public final static Property PY = new Property(4, String.class, "PY", false, "PY");
        public final static Property URL = new Property(5, String.class, "URL", false, "URL");
        public final static Property Names = new Property(6, String.class, "Names", false, "Names");
        public final static Property PCAs = new Property(7, String.class, "PCAs", false, "PCAs");
        public final static Property Layer = new Property(8, Integer.class, "Layer", false, "Layer");
        public final static Property ABC = new Property(9, String.class, "ABC", false, "ABC");
    }


    /**
     * Standalone form; the second constructor also links the DAO to a session, so session-level
     * calls for PCA can reach it.
     */
    public PCADao(DaoConfig config) {
        super(config);
    }
    
    public PCADao(DaoConfig config, BaseDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: true gives CREATE TABLE IF NOT EXISTS "app_pca" (...), which does nothing when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when an
        // insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"app_pca\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PCA\" INTEGER," + // 1: pCA
                "\"DiquName\" TEXT," + // 2: diquName
                "\"PinYin\" TEXT," + // 3: pinYin
                "\"PY\" TEXT," + // 4: pY
                "\"URL\" TEXT," + // 5: uRL
                "\"Names\" TEXT," + // 6: names
                "\"PCAs\" TEXT," + // 7: pCAs
                "\"LAYER\" INTEGER," + // 8: layer
                "\"ABC\" TEXT);"); // 9: aBC
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "app_pca".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_pca\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PCA entity) {
        // The statement is reused, so without clearing, a parameter skipped for a null field would
        // keep the previous entity's value; after clearing it binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters start at 1, so position 0 binds at index 1. A null id stays NULL,
            // and the database picks the rowid.
            stmt.bindLong(1, id);
        }
 
        Integer pCA = entity.getPCA();
        if (pCA != null) {
            // The Integer is widened to long for the INTEGER column; the same holds for layer at
            // index 9.
            stmt.bindLong(2, pCA);
        }
 
        String diquName = entity.getDiquName();
        if (diquName != null) {
            stmt.bindString(3, diquName);
        }
 
        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(4, pinYin);
        }
 
        String pY = entity.getPY();
        if (pY != null) {
            stmt.bindString(5, pY);
        }
 
        String uRL = entity.getURL();
        if (uRL != null) {
            stmt.bindString(6, uRL);
        }
 
        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(7, names);
        }
 
        String pCAs = entity.getPCAs();
        if (pCAs != null) {
            stmt.bindString(8, pCAs);
        }
 
        Integer layer = entity.getLayer();
        if (layer != null) {
            stmt.bindLong(9, layer);
        }
 
        String aBC = entity.getABC();
        if (aBC != null) {
            stmt.bindString(10, aBC);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which lets them come after other
        // columns in the same cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PCA readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which matches the column order. The isNull
        // checks turn NULL columns into null objects rather than calling the typed getters on
        // them.
        PCA entity = new PCA( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // pCA
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // diquName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pinYin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pY
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uRL
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // names
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pCAs
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // layer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // aBC
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PCA entity, int offset) {
        // Refreshes an existing instance in place, so the same object can stay in the identity
        // scope.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPCA(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDiquName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinYin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPY(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setURL(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNames(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPCAs(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLayer(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setABC(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PCA entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity. For example, an entity inserted with a
        // null id whose insert yields row 57 then returns 57 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PCA entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO issue UPDATE statements for PCA rows.
        return true;
    }
    
}
