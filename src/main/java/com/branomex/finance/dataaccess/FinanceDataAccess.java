/*
 * Holds database settings in static fields that initDB fills and that every instance and
 * copyDatabaseFile then read, so initDB has to run before either is used. Each instance gets its
 * helper from DataBaseHelper.shareInstance and keeps one read or one write connection, picked by
 * the constructor flag. copyDatabaseFile puts a prebuilt database from res/raw into the app's
 * database directory under the configured name. The query methods run raw SQL against T_Region and
 * map each row into a Region by column position. When initDB sees a higher version than the stored
 * one, it saves that version and tells the update listener.
 */
package com.branomex.finance.dataaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinix.framework.localData.DataBaseHelper;
import com.lorvinix.framework.util.FileUtil;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.PersistenceUtil;
import com.branomex.finance.service.models.Region;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

public class FinanceDataAccess {
	/**
	 * Key under which PersistenceUtil stores the last database version seen by initDB.
	 */
	private final static String DB_VERSION = "DB_VERSION";
	private final static String TAG = "dbLog";
	private final static String ERROR = "dbError";
	/**
	 * These four static fields are shared by all instances; until initDB runs, the constructor and
	 * copyDatabaseFile see a null context and name and version 0.
	 */
	private static Context appContext = null;
	private static String name = null;
	private static int version = 0;
	private static DataAccessUpdateListener dbUpdatelistener = null;
	private DataBaseHelper helper = null;
	protected SQLiteDatabase connection = null;
	
	public FinanceDataAccess(boolean isRead){
		// The static context, name and version from initDB are passed on every construction.
		helper = DataBaseHelper.shareInstance(appContext, name, version);
		if(isRead){
			connection = helper.getReadConnection();
			LogUtil.d(TAG, "helper:" + helper.hashCode() + " readConnection:" + Objects.hashCode(connection));
		}else {
			connection = helper.getWriteConnection();
			LogUtil.d(TAG, "helper:" + helper.hashCode() + " writeConnection:" + Objects.hashCode(connection));
		}
	}
	
	public static void initDB(Context context, String n, int v){
		appContext = context;
		name = n;
		version = v;
		// With nothing stored the default is 0, so the first call with any positive version counts
		// as an upgrade. For example, stored 2 and v 3 saves 3 and notifies the listener with 3,
		// while stored 3 and v 3 does nothing.
		int oldVersion = PersistenceUtil.getInt(DB_VERSION, 0); 
		if(oldVersion < version){
			// The new version is saved before the listener runs, so if the listener fails the same
			// upgrade is not signalled again on the next start.
			PersistenceUtil.saveInt(DB_VERSION, version);
			// Only a listener registered before initDB is called; one set afterwards misses this
			// upgrade.
			if(dbUpdatelistener != null)
				dbUpdatelistener.updateDatabaseFile(version);
		}
	}
	
	public static void setDataAccessUpdateListener(DataAccessUpdateListener listener){
		dbUpdatelistener = listener;
	}
	
	public void closeDataBase(){
		helper.close();
	}
	
	/** 
     * @param ResId  DB文件位于res/raw/下的id
     * @param override  是否强制覆盖旧文件
     */
	public static void copyDatabaseFile(int ResId, boolean override) {
		LogUtil.i(TAG, "start copy db file");
		// The directory is created first if missing, so that the file below can be created inside
		// it.
		String dbDir = FileUtil.getDataBasePath(appContext);
    	File f = new File(dbDir);
    	if(!f.exists()){
    		try{
    			f.mkdir();
    		}catch(Exception e){
    			e.printStackTrace();
    			LogUtil.e(ERROR, "mkdir failed at " + f);
    		}
    	}
    	f = new File(f, name);
        try {
        	// Without override, an existing file is kept and the copy is skipped; with override,
        	// the old file is deleted and replaced.
        	if(!override){
        		if(f.exists()){
        			LogUtil.i(TAG, "db file exists");
        			return;
        		}
        	}else {
        		f.delete();
        	}
        	f.createNewFile();
        	// try-with-resources closes both streams even when the copy throws, so the catch below
        	// can delete the partial file.
        	try (InputStream ins = appContext.getResources().openRawResource(ResId);
        	     FileOutputStream fos = new FileOutputStream(f)) {
        		FileUtil.copy(ins, fos);
        	}
          	LogUtil.i(TAG, "copy db file success");
        } catch (Exception e) {
        	e.printStackTrace();
        	// 复制失败则不留下残缺的文件, 下次调用重新复制
        	f.delete();
        }
        LogUtil.i(TAG, "end copy db file");
	}
	
	/**
	 * Counts tables in sqlite_master and returns 0 when there is no connection; count(*) yields a
	 * single row, so the loop reads one value.
	 */
	public int queryTableNumbers(){
		int count = 0;
		if(connection != null){
			String sql = "select count(*) from sqlite_master where type='table'";
			Cursor cursor = connection.rawQuery(sql, null);
			while(cursor.moveToNext()){
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}
	
	/**
	 * The table name is concatenated into the SQL unquoted, so it must be a valid identifier.
	 * Unlike queryTableNumbers, there is no null check on the connection.
	 */
	public int queryRowsInTable(String table){
		int count = 0;
		String sql = "select count(*) from " + table;
		Cursor cursor = connection.rawQuery(sql, null);
		while(cursor.moveToNext()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * The statement runs inside its own transaction, which ends even when the statement throws. The
	 * method returns false only when there is no connection.
	 */
	public boolean executeSQL(String sql){
		boolean isExecuted = false;
		if(connection != null){
			connection.beginTransaction();
			try {
				connection.execSQL(sql);
				connection.setTransactionSuccessful();
			} finally {
				connection.endTransaction();
			}
			// Reached only if execSQL did not throw; an exception propagates to the caller instead
			// of yielding false.
			isExecuted = true;
		}
		return isExecuted;
	}
	
	public void createAllTables() {
		createRegionTable();
	}
	
	public void createRegionTable(){
		StringBuilder sb = new StringBuilder();
		// The column order matters because every reader below uses fixed indexes: 0 pid, 2
		// regionCode through 6 abbrName. Index 1, parentId, is never read into Region. "if not
		// exists" makes repeated calls harmless.
		sb.append("create table if not exists T_Region ");
		sb.append("(pid integer primary key not null");
				sb.append(",parentId integer");
				sb.append(",regionCode text");
				sb.append(",regionName text");
				sb.append(",shortName text");
				sb.append(",status text");
				sb.append(",abbrName text)");
		boolean isCreated = executeSQL(sb.toString());
		if(!isCreated){
			LogUtil.e(TAG, "create T_Region failure");
		}
	}
	
	public ArrayList<Region> getProvinceList(){
		ArrayList<Region> provinceList = new ArrayList<Region>();
		// Rows with parentId 0 are the top level of the hierarchy.
		String sql = "select * from T_Region where parentId=0";
		Cursor cursor = connection.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Region province = new Region();
			province.regionId = cursor.getInt(0);
			province.regionCode = cursor.getString(2);
			province.regionName = cursor.getString(3);
			province.shortName = cursor.getString(4);
			province.status = cursor.getString(5);
			province.abbrName = cursor.getString(6);
			provinceList.add(province);
		}
		cursor.close();
		return provinceList;
	}
	
	public ArrayList<Region> getAllCityList(){
		ArrayList<Region> cityList = new ArrayList<Region>();
		// Keeps rows whose parentId is from 1 up to the number of top-level rows; with 34
		// top-level rows, parentId 1 through 34 qualify. This equals "children of top-level rows"
		// only when those rows have pid 1 through that count.
		String sql = "select * from T_Region where parentId<=(select count(pid) from T_Region where parentId=0) and parentId<>0";
		Cursor cursor = connection.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Region city = new Region();
			city.regionId = cursor.getInt(0);
			city.regionCode = cursor.getString(2);
			city.regionName = cursor.getString(3);
			city.shortName = cursor.getString(4);
			city.status = cursor.getString(5);
			city.abbrName = cursor.getString(6);
			cityList.add(city);
		}
		cursor.close();
		return cityList;
	}
	
	public ArrayList<Region> getCityList(Region province){
		ArrayList<Region> cityList = new ArrayList<Region>();
		// The parent's regionId is concatenated as a number, selecting its direct children.
		String sql = "select * from T_Region where parentId=" + province.regionId;
		Cursor cursor = connection.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Region city = new Region();
			city.regionId = cursor.getInt(0);
			city.regionCode = cursor.getString(2);
			city.regionName = cursor.getString(3);
			city.shortName = cursor.getString(4);
			city.status = cursor.getString(5);
			city.abbrName = cursor.getString(6);
			cityList.add(city);
		}
		cursor.close();
		return cityList;
	}
	
	
	public ArrayList<Region> getCountyList(Region city){
		ArrayList<Region> countyList = new ArrayList<Region>();
		String sql = "select * from T_Region where parentId=" + city.regionId;
		Cursor cursor = connection.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Region district = new Region();
			district.regionId = cursor.getInt(0);
			district.regionCode = cursor.getString(2);
			district.regionName = cursor.getString(3);
			district.shortName = cursor.getString(4);
			district.status = cursor.getString(5);
			district.abbrName = cursor.getString(6);
			countyList.add(district);
		}
		cursor.close();
		return countyList;
	}
	
	/**
	 * Returns null when no row has this pid; since pid is the primary key, at most one row
	 * matches.
	 */
	public Region getRegion(long regionId){
		Region region = null;
		String sql = "select * from T_Region where pid=" + regionId;
		Cursor cursor = connection.rawQuery(sql, null);
		while(cursor.moveToNext()){
			region = new Region();
			region.regionId = cursor.getInt(0);
			region.regionCode = cursor.getString(2);
			region.regionName = cursor.getString(3);
			region.shortName = cursor.getString(4);
			region.status = cursor.getString(5);
			region.abbrName = cursor.getString(6);
		}
		cursor.close();
		return region;
	}
	
	/**
	 * Called by initDB with the new version number when the stored version is lower.
	 */
	public interface DataAccessUpdateListener{
		public void updateDatabaseFile(int version);
	}
}
