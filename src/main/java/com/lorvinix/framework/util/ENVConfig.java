package com.lorvinix.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 运行环境配置
 * configurationEnvironment must run first: it keeps the application context and opens sp, which
 * PersistenceUtil and the mock handler use.
 */
public class ENVConfig {
    private static final String SP_NAME = "lorvinix_config";

    public static SharedPreferences sp;          // 本地存储
    public static Context appContext;            // 应用上下文(读取mock数据用)
    public static boolean mockState = false;     // mock模式
    public static long timeInteval = 5000;       // 与本机时间同步的误差范围(毫秒)
    private static String userToken = "";        // 请求头中的userToken

    /**
     * 初始化运行环境
     */
    public static void configurationEnvironment(Context context) {
        appContext = context.getApplicationContext();
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The token is kept in memory only; every later request sends it as the userToken header.
     */
    public static void setUserToken(String token) {
        userToken = token;
    }

    public static String getUserToken() {
        return userToken;
    }
}
