package com.lorvinix.framework.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储工具类(ENVConfig.sp, 键名不加前缀)
 */
public class PersistenceUtil {

    public static boolean getBoolean(String key, boolean defValue) {
        return ENVConfig.sp.getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        ENVConfig.sp.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return ENVConfig.sp.getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        ENVConfig.sp.edit().putInt(key, value).commit();
    }

    /**
     * A String is stored as it is; any other object must be Serializable and is stored as
     * Base64 text.
     */
    public static void saveObjectToSharePreferences(String key, Object value) {
        SharedPreferences.Editor editor = ENVConfig.sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        editor.commit();
    }

    /**
     * Returns "" when the key is absent and the error text when the stored value cannot be read;
     * callers that ask for another class must check for a String first.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectFromSharePreferences(String key, Class<T> cls) {
        String text = ENVConfig.sp.getString(key, "");
        if (text.length() == 0 || cls == String.class) {
            return (T) text;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return (T) e.toString();
        }
    }
}
