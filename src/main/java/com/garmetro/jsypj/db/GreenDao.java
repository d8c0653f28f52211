/*
 * Keeps one process-wide master and session for the base database, built lazily from the first
 * Context passed in. release clears the session cache, closes the database and drops both
 * references. The next getter call then reopens the file, for example after it was replaced on
 * disk.
 */
package com.garmetro.jsypj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garmetro.jsypj.constant.AppVariables;

public class GreenDao {
    private static BaseDaoMaster baseDaoMaster;
    private static BaseDaoSession baseDaoSession;

    public static BaseDaoMaster getBaseDaoMaster(Context mContext){
        if(baseDaoMaster == null){
            // getWritableDatabase opens or creates the file and runs onCreate or onUpgrade here.
            // DevOpenHelper drops and rebuilds app_pca on upgrade.
            BaseDaoMaster.OpenHelper helper = new BaseDaoMaster.DevOpenHelper(mContext, AppVariables.DATABASE_NAME_BASE, null);
            baseDaoMaster = new BaseDaoMaster(helper.getWritableDatabase());
        }
        return baseDaoMaster;
    }

    public static BaseDaoSession getBaseDaoSession(Context mContext){
        if(baseDaoSession == null){
            if(baseDaoMaster == null){
                baseDaoMaster = getBaseDaoMaster(mContext);
            }
            baseDaoSession = baseDaoMaster.newSession();
        }
        return baseDaoSession;
    }

    public static void release(){
        if(baseDaoSession != null){
            // The session goes first because it works on the master's database, which is closed
            // just below.
            baseDaoSession.clear();
            baseDaoSession = null;
        }

        if(baseDaoMaster != null){
            SQLiteDatabase db = baseDaoMaster.getDatabase();
            if(db != null){
                db.close();
            }
            baseDaoMaster = null;
        }

    }

}
