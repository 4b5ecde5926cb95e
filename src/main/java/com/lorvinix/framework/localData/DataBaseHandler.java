package com.lorvinix.framework.localData;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinix.framework.util.FileUtil;
import com.lorvinix.framework.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;

/**
 * sqlite数据库操作基础类
 */
abstract class DataBaseHandler {
    /**
     * Subclasses get a read or write connection when constructed. initDB must run first, because
     * the constructor and copyDatabaseFile read the static fields it sets.
     */
    private static final String TAG = "DataBaseHandler"; //logcat中显示的标签

    private static Context appContext = null;     //应用全局context变量
    private static String name = null;            //数据库名称
    private static int version = 0;               //数据库版本号

    private DataBaseHelper helper = null;         //数据库读写链接管理器
    protected SQLiteDatabase connection = null;   //读写链接

    /**
     * With isRead false this thread takes the helper's global write lock and keeps it until
     * closeDataBase; other threads asking for a write connection wait until then.
     */
    public DataBaseHandler(boolean isRead) {
        // Only the first call creates the shared helper, so values from a later initDB never reach
        // it.
        helper = DataBaseHelper.shareInstance(appContext, name, version);
        if (isRead) {
            connection = helper.getReadConnection();
            LogUtil.d(TAG, "helper:" + helper.hashCode() + " readConnection:" + Objects.hashCode(connection));
        } else {
            connection = helper.getWriteConnection();
            LogUtil.d(TAG, "helper:" + helper.hashCode() + " writeConnection:" + Objects.hashCode(connection));
        }
    }

    /**
     * 数据库初始化
     *
     * @param context   全局context(application类)
     * @param dbName    数据库名称
     * @param dbVersion 数据库版本号
     */
    public static void initDB(Context context, String dbName, int dbVersion) {
        appContext = context;
        name = dbName;
        version = dbVersion;
    }

    /**
     * 关闭数据库
     */
    public void closeDataBase() {
        // Closes only the calling thread's helpers and releases one hold on the write lock.
        helper.close();
    }

    /**
     * 从raw资源中复制数据库文件至本地数据库目录
     *
     * @param rawResourceId 数据库文件的raw资源id e.g.R.raw.xxx
     * @param override      是否删除并复写先前存在的数据库文件
     */
    public static void copyDatabaseFile(int rawResourceId, boolean override) {
        LogUtil.d(TAG, "start copy db file");
        String path = FileUtil.getDataBasePath(appContext);
        File destFolder = new File(path);

        if (!destFolder.exists()) {
            try {
                destFolder.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "mkdir failed at " + destFolder);
            }
        }

        // The destination file takes the database name given to initDB.
        File destFile = new File(destFolder, DataBaseHandler.name);
        try {
            if (!override) {
                // 该数据库已存在,则不需要复写状态下不做任何处理
                if (destFile.exists()) {
                    return;
                }
            } else {
                // 需要复写则删除已存在的数据库文件
                destFile.delete();
            }

            destFile.createNewFile();
            // 打开sqlite3文件
            try (InputStream is = appContext.getResources().openRawResource(rawResourceId);
                 FileOutputStream fos = new FileOutputStream(destFile)) {
                // 写入本地数据库文件
                FileUtil.copy(is, fos);
            }
            LogUtil.d(TAG, "copy db file success");
        } catch (Exception ex) {
            // A failure is printed and the partly written file deleted, so that no corrupt
            // database is left behind; the method still logs the end message and returns normally.
            ex.printStackTrace();
            destFile.delete();
        }
        LogUtil.d(TAG, "end copy db file");
    }

    /**
     * 查询数据库中表的个数
     *
     * @return 表个数
     */
    public int queryTableNumbers() {
        int result = 0;
        if (connection != null) {
            // count(*) yields exactly one row. Without a connection the result stays 0.
            Cursor cursor = connection.rawQuery("select count(*) from sqlite_master where type='table'", null);
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询指定表中数据个数
     *
     * @param tableName 数据表名称
     * @return tableName对应数据个数
     */
    public int queryRowsInTable(String tableName) {
        int result = 0;
        // count(*) yields one row, so the loop reads it once; an empty table gives 0.
        Cursor cursor = connection.rawQuery("select count(*) from " + tableName, null);
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 执行指定的sql
     *
     * @param sql sql e.g."CREATE TABLE table1(..)"
     * @return true:成功 false:失败
     */
    public boolean executeSQL(String sql) {
        boolean flag = false;
        if (connection != null) {
            // Returns false only when there is no connection. A failing statement throws out of
            // execSQL instead of returning false, after its transaction is ended.
            connection.beginTransaction();
            try {
                connection.execSQL(sql);
                connection.setTransactionSuccessful();
            } finally {
                connection.endTransaction();
            }
            flag = true;
        }
        return flag;
    }

}
