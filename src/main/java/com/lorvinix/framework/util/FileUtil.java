/*
 * Stream and path helpers: copy moves all bytes and closes only the input stream, and readText
 * builds on it to return a whole stream as UTF-8 text.
 */
package com.lorvinix.framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 数据库所在目录(SQLiteOpenHelper按名字打开的数据库都在这里)
     */
    public static String getDataBasePath(Context context) {
        // getDatabasePath builds a path without creating the file, so getParent gives the
        // databases folder even when no database named database exists.
        return context.getDatabasePath("database").getParent();
    }

    /**
     * 把输入流的全部内容写到输出流, 并关闭输入流
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Reads up to 4096 bytes per pass until read returns -1 at end of stream; out stays
            // open for the caller.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     * 读取输入流的全部内容(UTF-8), 并关闭输入流
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), "UTF-8");
    }
}
