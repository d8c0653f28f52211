/*
 * Wires the single PCA table into greenDAO. The master registers PCADao and passes its DAO configs
 * to each new BaseDaoSession. The static create and drop helpers are called by the nested open
 * helpers when SQLite creates or upgrades the file. Both AbstractDaoMaster and SQLiteOpenHelper
 * take their schema version from AppVariables.pageSize, so one value decides whether an upgrade
 * runs.
 */
package com.garmetro.jsypj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garmetro.jsypj.constant.AppVariables;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class BaseDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public BaseDaoMaster(SQLiteDatabase db) {
        // The second argument is the schema version greenDAO records, taken from
        // AppVariables.pageSize. Registering PCADao builds the DaoConfig that each new session
        // later clones.
        super(db, AppVariables.pageSize);
        registerDaoClass(PCADao.class);
    }

    @Override
    public BaseDaoSession newSession() {
        // Session scope: entities loaded through the session are cached by key until that
        // session's clear is called.
        return new BaseDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public BaseDaoSession newSession(IdentityScopeType type) {
        return new BaseDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With one table, creation goes to PCADao alone; ifNotExists adds IF NOT EXISTS.
        PCADao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent does not throw.
        PCADao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade!
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any upgrade deletes every row of app_pca; onCreate then rebuilds the table empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * A helper class to manage data base creation and version management.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // SQLiteOpenHelper calls onCreate for a new file and onUpgrade when this number is
            // higher than the version stored in the file.
            super(context, name, factory, AppVariables.pageSize);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + AppVariables.pageSize);
            // IF NOT EXISTS leaves an app_pca table that is already in the file untouched.
            createAllTables(db, true);
        }
    }
}
