/*
 * Hands out SQLite read and write connections to one database, with one SQLiteOpenHelper per
 * thread for each kind and writes serialized by a single process-wide lock. DataBaseHandler gets
 * the shared instance through shareInstance, takes a read or write connection in its constructor
 * and reaches close through closeDataBase. A thread that gets a write connection keeps the lock
 * until it calls close, so other threads asking for a write connection block in between. The open
 * helpers create and migrate nothing, so tables come only from a file put in place by
 * copyDatabaseFile or from SQL run on the connections.
 */
package com.lorvinix.framework.localData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvinix.framework.util.LogUtil;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 本地sqlite数据库操作主class(按线程管理读写链接，写链接加锁)
 */
@SuppressLint("NewApi")
public class DataBaseHelper {
    static final String TAG = "DataBaseHelper"; //logcat中显示的标签

    /**
     * Set by the first shareInstance call and never cleared afterwards.
     */
    private static DataBaseHelper dbHelper = null;   //用于保存Helper单例

    /**
     * Reentrant: getWriteConnection locks and returns without unlocking, so each call that gets a
     * connection adds one hold that lasts until close() on the same thread. close releases one hold
     * per call.
     */
    private static ReentrantLock mLock = new ReentrantLock();  // 全局写锁

    /**
     * Each thread lazily gets its own helper here, so the read connections of two threads come
     * from different helper objects.
     */
    private ThreadLocal<SQLiteOpenHelper> readHelper = new ThreadLocal<SQLiteOpenHelper>(); //用于生成读链接的 Helper

    private ThreadLocal<SQLiteOpenHelper> writeHelper = new ThreadLocal<SQLiteOpenHelper>();  //用于生成写链接的 Helper

    private Context appContext = null;     //应用全局context变量

    private String databaseName = null;      //数据库名称

    private int databaseVersion = 0;         //数据库版本号

    public DataBaseHelper(Context context, String dbName, int dbVersion) {
        appContext = context;
        databaseName = dbName;
        databaseVersion = dbVersion;
    }

    /**
     * 获取当前实例的单例对象
     *
     * @param context   context对象(全局)
     * @param dbName    数据库名称 e.g."abc.db"
     * @param dbVersion 数据库版本号
     * @return 当前实例的唯一(单例)对象
     */
    public synchronized static DataBaseHelper shareInstance(Context context, String dbName, int dbVersion) {
        // Only the first call's context, name and version take effect; later calls get the same
        // instance whatever they pass. Being synchronized, two racing threads cannot create two
        // instances.
        if (dbHelper == null) {
            dbHelper = new DataBaseHelper(context, dbName, dbVersion);
        }
        return dbHelper;
    }

    /**
     * 获得可读链接
     *
     * @return SQLiteDatabase 可读链接
     */
    public SQLiteDatabase getReadConnection() {
        SQLiteOpenHelper helper = readHelper.get();
        SQLiteDatabase readConnection = null;
        try {
            if (helper == null) {
                // Empty onCreate and onUpgrade mean a new or older-version database is opened as
                // is, with no tables made or migrated.
                helper = new SQLiteOpenHelper(appContext, databaseName, null, databaseVersion) {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }

                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }
                };
                readHelper.set(helper);
            }
            // On failure the error is logged and null returned, and DataBaseHandler then keeps a
            // null connection.
            readConnection = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "readConnection error");
        }
        return readConnection;
    }

    /**
     * 获得可写链接
     *
     * @return SQLiteDatabase 可写链接
     */
    public SQLiteDatabase getWriteConnection() {
        // 写锁
        mLock.lock();
        // The lock is taken before the helper lookup, so creating the helper and opening the
        // database also happen under it.
        SQLiteOpenHelper helper = writeHelper.get();
        SQLiteDatabase writeConnection = null;
        try {
            if (helper == null) {
                helper = new SQLiteOpenHelper(appContext, databaseName, null, databaseVersion) {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }

                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }
                };
                writeHelper.set(helper);
            }
            writeConnection = helper.getWritableDatabase();
            // Write-ahead logging lets readers on other connections keep reading while this
            // connection writes.
            writeConnection.enableWriteAheadLogging();
        } catch (Exception e) {
            // On failure null is returned and the lock released, as there is nothing to close.
            LogUtil.e(TAG, "writeConnection error");
            e.printStackTrace();
            mLock.unlock();
        }
        return writeConnection;
    }

    /**
     * 关闭所有 Helper 链接
     */
    public void close() {
        // Only this thread's helpers are closed; they stay in the ThreadLocals, so a later get on
        // the same thread reuses the helper, which opens the database again.
        SQLiteOpenHelper writeConn = writeHelper.get();
        SQLiteOpenHelper readConn = readHelper.get();
        if (null != writeConn) {
            writeConn.close();
            LogUtil.i(TAG, "write connection " + writeConn.hashCode() + " closed");
            // 关闭Helper后，解锁，以供其余Helper使用
            if (mLock.isLocked()) {
                // unlock drops one hold; if another thread holds the lock, isLocked is still true
                // and unlock throws IllegalMonitorStateException, which is printed and ignored
                // here.
                try {
                    mLock.unlock();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (null != readConn) {
            readConn.close();
            LogUtil.i(TAG, "read connection " + readConn.hashCode() + " closed");
        }
    }
}
