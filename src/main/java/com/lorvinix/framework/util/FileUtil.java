package com.lorvinix.framework.util;

import android.content.Context;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 数据库所在目录(SQLiteOpenHelper按名字打开的数据库都在这里)
     */
    public static String getDataBasePath(Context context) {
        return context.getDatabasePath("database").getParent();
    }
}
