/*
 * Ships the base database as a raw resource and serves the region queries run against it. On first
 * use, the singleton compares a version saved in preferences with AppVariables.pageSize. When the
 * file is missing or older, it copies the resource over it, keeping a backup for rollback, and
 * calls GreenDao.release so the next query reopens the new file. initDBFile repeats that step on
 * demand up to a retry limit. The cursor-based queries go through queryBaseSql on the shared
 * greenDAO session's database and close their cursor in a finally block.
 */
package com.garmetro.jsypj.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.greendao.AppKv;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.jsypj.util.AppPreferences;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.StringUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SQLiteManager {
    private static final String TAG = "SQLiteManager";    
    
	/**
	 * mCopyDBCount starts at 1, so initDBFile proceeds for counts 1, 2 and 3 and returns false
	 * from the fourth call on.
	 */
	public static final int MAX_COPY_DATABASE_COUNT = 3;
	private int mCopyDBCount = 1;
	
	/**
	 * volatile keeps the double-checked locking in instance() from publishing a partly built
	 * object.
	 */
	private volatile static SQLiteManager instance;
	private Context mContext;
	private static final String DB_VERSION = "dataBaseVersion";

	private SQLiteManager() {
		init();
	}

	/**
	 * 初始化操作，初始化数据库版本号，数据库路径，并拷贝数据
	 */
	private void init() {
		// Holding the application context means the stored reference keeps no activity alive.
		mContext = GarmetroApplication.getInstance().getApplicationContext();
		
		// Defaults to 0 when nothing was saved, so on a fresh install any positive
		// AppVariables.pageSize counts as newer.
		int date = AppPreferences.loadInt(mContext, DB_VERSION, 0);
		
		String userDBPath = mContext.getDatabasePath(AppVariables.DATABASE_NAME_USER).getPath();
		File userDBFile = new File(userDBPath);

		String baseDBPath = mContext.getDatabasePath(AppVariables.DATABASE_NAME_BASE).getPath();
		File baseDBFile = new File(baseDBPath);
		if (!baseDBFile.exists()) {
			try {
				// Missing file: copy the bundled resource to the database path, then release
				// greenDAO so a connection opened before the copy is not reused.
				FileHelper.copyDbFile(mContext, baseDBPath, R.raw.ybjk_base);
				GreenDao.release();// 释放数据库

				// The version is saved only after a successful copy. A failure here is swallowed
				// and leaves the saved version unchanged, so a later initDBFile call tries again.
				AppPreferences.saveInt(mContext, DB_VERSION, AppVariables.pageSize);
			} catch (Exception e) {
			}
		} else {
			// The backup, named cache, sits in the same directory as the database file.
			File baseCacheFile = new File(baseDBFile.getParentFile()
					.getAbsolutePath() + "/", "cache");

			// Example: a saved 0 and AppVariables.pageSize 2 give 0 < 2, so the file is replaced;
			// once 2 is saved, later checks skip this branch.
			if (date < AppVariables.pageSize) {
				try {
					// 备份数据库文件
					FileHelper.renameFile(baseDBFile, baseCacheFile);
					// The old file is moved aside first, so the copy writes to a free path and the
					// backup stays whole for rollback.
					FileHelper.copyDbFile(mContext, baseDBPath,
							R.raw.ybjk_base);
					// The backup is deleted only after both the copy and the release succeed.
					GreenDao.release();// 释放数据库
					// 删除备份文件
					baseCacheFile.delete();

					AppPreferences.saveInt(mContext, DB_VERSION, AppVariables.pageSize);
					
				} catch (Exception e) {
					// 备份回滚
					baseDBFile.delete();
					// Rollback: delete whatever the failed copy left, then move the backup back
					// into place.
					FileHelper.renameFile(baseCacheFile, baseDBFile);
				}
			}
		}
	}
	
    /**
     * Same replacement steps as init, but reports the outcome. It returns false when the retry
     * limit is reached or a copy fails, and true when the file is current or was replaced. A null
     * msg is swapped for a local builder, and nothing is written to msg here.
     */
    public boolean initDBFile(StringBuilder msg){
    	if(msg == null){
    		msg = new StringBuilder();
    	}
    	if (mCopyDBCount > MAX_COPY_DATABASE_COUNT) {//重复拷贝到最大次数就退出
			return false;
		}

		// Counted before any work, so a call that finds the file already current still uses one
		// attempt.
		mCopyDBCount++;
		
		Context mContext = GarmetroApplication.getInstance().getApplicationContext();
		int date = AppPreferences.loadInt(mContext, DB_VERSION, 0);
		
		String userDBPath = mContext.getDatabasePath(AppVariables.DATABASE_NAME_USER).getPath();
		File userDBFile = new File(userDBPath);
		
		String baseDBPath = mContext.getDatabasePath(AppVariables.DATABASE_NAME_BASE).getPath();
		File baseDBFile = new File(baseDBPath);
		if (!baseDBFile.exists()) {
			try {
				FileHelper.copyDbFile(mContext, baseDBPath, R.raw.ybjk_base);
				GreenDao.release();// 释放数据库

				AppPreferences.saveInt(mContext, DB_VERSION, AppVariables.pageSize);				
			} catch (Exception e) {
				// Unlike init, a failed first copy is reported instead of ignored.
				return false;
			}
		} else {
			File baseCacheFile = new File(baseDBFile.getParentFile().getAbsolutePath() + "/", "cache");

			if (date < AppVariables.pageSize) {
				try {
					// 备份数据库文件
					FileHelper.renameFile(baseDBFile, baseCacheFile);
					FileHelper.copyDbFile(mContext, baseDBPath,R.raw.ybjk_base);
					GreenDao.release();// 释放数据库
										
					// 删除备份文件
					baseCacheFile.delete();

					AppPreferences.saveInt(mContext, DB_VERSION, AppVariables.pageSize);
					
				} catch (Exception e) {
					// 备份回滚
					baseDBFile.delete();
					FileHelper.renameFile(baseCacheFile, baseDBFile);
					
					return false;
				}
			}
		}
		
		return true;
    }

	/**
	 * 获取SQLiteManager实例
	 * 
	 * @return
	 */
	public static SQLiteManager instance() {
		// The check outside the lock keeps later calls lock-free. The second check inside stops
		// two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (SQLiteManager.class) {
				if (instance == null) {
					instance = new SQLiteManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 查询PCA
	 * @param pca
	 * @return
	 */
	public PCA getPCA(String pca) {
		// 查询语句
		QueryBuilder<PCA> qb = GreenDao.getBaseDaoSession(mContext).getPCADao().queryBuilder();
		// unique() returns the single match or null, and throws when more than one row matches.
		qb.where(PCADao.Properties.PCA.eq(pca));
		Object obj = qb.unique();
		if (obj != null) {
			return (PCA) obj;
		} else {
			return null;
		}
	}

	/**
	 * 根据UR查询PCA
	 * 
	 * @param url
	 * @return
	 */
	public PCA getPCAByUrl(String url) {
		// A null or empty url skips the query and returns null.
		if (!StringUtils.isEmpty(url)) {
			String sql = "select * from app_pca where URL=?";
			// The url is bound as a parameter, so quotes in it need no escaping.
			Cursor cursor = queryBaseSql(sql, new String[]{url});
			if (cursor != null) {
				try{
					if (cursor.moveToFirst()) {
						// Only the first matching row is used.
						return readPCAEntity(cursor);
					}
				}
				catch(Exception e){
					// The finally block still closes the cursor before this null is returned.
					return null;
				}
				finally {
					cursor.close();
				}
			}
		}
		return null;
	}

    private Cursor queryBaseSql(String sql,String[] args){
        Cursor cursor = null;
        try {
            // An exception goes to doSqlErrorHandler and null is returned, so every caller must
            // null-check the cursor.
            cursor = GreenDao.getBaseDaoSession(mContext).getDatabase().rawQuery(sql, args);
        } catch(Exception e) {
            doSqlErrorHandler(sql, e);
        }
        return cursor;
    }

    private void doSqlErrorHandler(String sql, Exception e) {
    }
	
	/**
	 * read cursor
	 * @param cursor
	 * @return
	 */
	public PCA readPCAEntity(Cursor cursor) {
		// Reads columns by name, so any SELECT * row from app_pca works whatever the column order;
		// a column absent from the query has index -1.
		PCA entity = new PCA( //
				cursor.getLong(cursor.getColumnIndex("id")), // id
				cursor.getInt(cursor.getColumnIndex("PCA")), // pCA
				cursor.getString(cursor.getColumnIndex("DiquName")), // diquName
				cursor.getString(cursor.getColumnIndex("PinYin")), // pinYin
				cursor.getString(cursor.getColumnIndex("PY")), // pY
				cursor.getString(cursor.getColumnIndex("URL")), // uRL
				cursor.getString(cursor.getColumnIndex("Names")), // names
				cursor.getString(cursor.getColumnIndex("PCAs")), // pCAs
				cursor.getInt(cursor.getColumnIndex("Layer")), // layer
				cursor.getString(cursor.getColumnIndex("ABC")) // aBC
		);
		return entity;
	}

	/**
	 * 查询城市列表，将搜索关键字与全国城市列表对比查询
	 * 
	 * @param searchKey
	 * @return
	 */
	public List<PCA> getCityListBySearchKey(String searchKey) {
		List<PCA> list = new ArrayList<PCA>();
		// An empty key returns an empty list without querying.
		if (StringUtils.isEmpty(searchKey)) {
			return list;
		}

		// Keeps rows with Layer 2 or one of six listed PCA codes. It drops rows whose URL starts
		// with any of four listed prefixes, matches the key as a prefix of PCA, DiquName, PinYin
		// or PY, and sorts by PY.
		StringBuilder selectSb = new StringBuilder()
				.append("select * from app_pca where (")
				.append("Layer = 2 or")
				.append(" PCA = 11 or PCA = 12 or PCA = 31 or PCA = 50 or PCA = 81 or PCA = 82) and (URL not like 'bj-%') ")
				.append("and (URL not like 'tj-%') and (URL not like 'sh-%') and (URL not like 'cq-%') and (")
				.append("PCA like ? or ")
				.append("DiquName like ? or ")
				.append("PinYin like ? or ")
				.append("PY like ?").append(") order by PY");

		// Example: key "ab" becomes "ab%", so "abc" matches but "xab" does not. A % or _ typed in
		// the key also acts as a LIKE wildcard.
		String pattern = searchKey + "%";
		Cursor cursor = queryBaseSql(selectSb+"", new String[]{pattern, pattern, pattern, pattern});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						// Fields are filled by setter; PCAs is not copied from the row here.
						PCA entity = new PCA();
						entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
						entity.setPCA(cursor.getInt(cursor.getColumnIndex("PCA")));
						entity.setDiquName(cursor.getString(cursor.getColumnIndex("DiquName")));
						entity.setPinYin(cursor.getString(cursor.getColumnIndex("PinYin")));
						entity.setPY(cursor.getString(cursor.getColumnIndex("PY")));
						entity.setURL(cursor.getString(cursor.getColumnIndex("URL")));
						entity.setNames(cursor.getString(cursor.getColumnIndex("Names")));
						entity.setLayer(cursor.getInt(cursor.getColumnIndex("Layer")));
						entity.setABC(cursor.getString(cursor.getColumnIndex("ABC")));
						list.add(entity);
					} while (cursor.moveToNext());
				}
			} catch(Exception e) {
			} finally {
				cursor.close();
			}
		}
		return list;
	}

    public List<PCA> getHotCity(){
        List<PCA> queryList = new ArrayList<PCA>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(PCADao.TABLENAME);
        // The IN list picks fifteen codes and the CASE ranks each one, so rows come back in the
        // listed order. A code added to IN but not to CASE gets a NULL rank and sorts first.
        sb.append(" WHERE PCA IN (11, 31, 4401, 4403, 3201, 3301, 3701, 12, 6101, 50, 5101, 4201, 4301, 5301, 5201) ")
                .append("ORDER BY CASE PCA ")
                .append(" WHEN 11 THEN 0 ").append(" WHEN 31 THEN 1 ")
                .append(" WHEN 4401 THEN 2 ").append(" WHEN 4403 THEN 3 ")
                .append(" WHEN 3201 THEN 4 ").append(" WHEN 3301 THEN 5 ")
                .append(" WHEN 3701 THEN 6 ").append(" WHEN 12 THEN 7 ")
                .append(" WHEN 6101 THEN 8 ").append(" WHEN 50 THEN 9 ")
                .append(" WHEN 5101 THEN 10 ").append(" WHEN 4201 THEN 11 ")
                .append(" WHEN 4301 THEN 12 ").append(" WHEN 5301 THEN 13 ")
                .append(" WHEN 5201 THEN 14 ").append(" END ");
        Cursor cursor = queryBaseSql(sb + "", null);
        if(cursor != null){
            try{
            	if(cursor.moveToFirst()){
	                do {
	                    queryList.add(readPCAEntity(cursor));
	                } while (cursor.moveToNext());
            	}
            } catch(Exception e){
                // Rows read before an error stay in the returned list.
                RLog.e(e);
            } finally {
                cursor.close();
            }
        }

        return queryList;
    }


	/**
	 * 获取全国城市列表
	 * 
	 * @return
	 */
    public List<PCA> getAllCity(){
        List<PCA> queryList = new ArrayList<PCA>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(PCADao.TABLENAME);
        // Takes Layer 2 rows whose PCA does not start with any of six prefixes, plus rows whose
        // PCA equals one of those six codes exactly. LIKE compares the INTEGER column in its text
        // form.
        sb.append(" WHERE (PCA not like '11%' and PCA not like '31%' and PCA not like '12%' and PCA not like '50%' and PCA not like '81%' and PCA not like '82%' and Layer=2)")
                .append(" or PCA = '11' or PCA = '12' or PCA = '31' or PCA = '50' or PCA = '81' or PCA = '82'");
        Cursor cursor = queryBaseSql(sb + "", null);
        if(cursor != null){
            try{
            	if(cursor.moveToFirst()){
	                do {
	                    queryList.add(readPCAEntity(cursor));
	                } while (cursor.moveToNext());
            	}
            } catch(Exception e){
            } finally {
                cursor.close();
            }
        }

        return queryList;
    }




	/**
	 * 根据城市名查询城市代码
	 * 
	 * @param city
	 * @return
	 */
	public PCA getPCACity(String city) {
		// Returns a fresh empty PCA, never null, when the name is empty, nothing matches or
		// reading fails, so callers check its fields.
		PCA pca = new PCA();
		if (StringUtils.isEmpty(city)) {
			return pca;
		}
		String selectSb = null;
		// For the four listed names the Layer filter is dropped, so a row of any layer with that
		// name can match; other names must be at Layer 2.
		if(("北京".equals(city))||("天津".equals(city))||("上海".equals(city))||("重庆".equals(city))){
			selectSb ="SELECT * FROM app_pca WHERE DiquName = ?";
		}else{
			selectSb ="SELECT * FROM app_pca WHERE DiquName = ? and Layer=2";
		}
		Cursor cursor = queryBaseSql(selectSb, new String[]{city});
		if (cursor != null) {
			try{
				if (cursor.moveToFirst()) {
					// When several rows match, only the first is taken.
					pca = readPCAEntity(cursor);
				}
			}catch(Exception e){
				return pca;
			}
			finally {
				cursor.close();
			}
		}
		return pca;
	}


	/**
	 * 根据PCA获取下一级地区信息
	 * 
	 * @param pcaNum
	 * @return
	 */
    public List<PCA> getDistrictByPCA(String pcaNum, int layer) {
        StringBuilder sb = new StringBuilder();
        // layer is appended as an int and the prefix is bound. For example, pcaNum "X" matches
        // rows at that layer whose PCA text starts with X.
        sb.append("select * from app_pca where Layer=").append(layer);
        sb.append(" and PCA like ?");
        Cursor cursor = queryBaseSql(sb + "", new String[]{pcaNum + "%"});
        List<PCA> ltPca = new ArrayList<PCA>();
        if (cursor != null) {
            try{
            	if(cursor.moveToFirst()){
	                do {
	                    ltPca.add(readPCAEntity(cursor));
	                } while (cursor.moveToNext());
            	}
            }catch(Exception e){
                return ltPca;
            } finally {
                cursor.close();
            }
        }
        return ltPca;
    }

	/**
	 * 获取保存信息
	 * 
	 * @param appKey
	 * @param date
	 * @return
	 */
	public String getAppKvDataValue(String appKey, Date date) {
		// A null record gives null instead of an exception.
		AppKv appKv = getAppKvDataSQL(appKey, date);
		if (appKv != null) {
			return appKv.getAppVal();
		} else {
			return null;
		}
	}

	/**
	 * 获取appKey
	 * 
	 * @param appKey
	 * @param date
	 * @return
	 */
	public AppKv getAppKvDataSQL(String appKey, Date date) {
		if (!TextUtils.isEmpty(appKey)) {
			StringBuilder sb = new StringBuilder();
			sb.append("select * from app_kv where app_key = '" + appKey + "'");
			return null;
		} else {
			return null;
		}
	}
}
