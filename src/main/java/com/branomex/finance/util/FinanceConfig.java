/*
 * Prepares the app's process-wide setup at launch: environment, service layer and saved login
 * token, device client id and push registration, local database, shared title bar layout, debug
 * logging and crash handling. The constructor must run first, because it stores the context in a
 * static field that every static method reads. projectConfig then runs the setup steps in a fixed
 * order. The client id is either read from shared preferences or obtained through a register call,
 * and only once one is known is push registration started. A small region list is kept for lookup
 * by id.
 */
package com.branomex.finance.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorvinix.framework.service.MobileHead;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.PersistenceUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CrashHandler;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.cache.EnvConfigLoader;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.dataaccess.FinanceDataAccess;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Environment;
import com.branomex.finance.service.models.Region;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import common.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * setUserToken and configurationEnvironment are inherited from ENVConfig, and setUserToken is
 * static because clearLoginState calls it from a static method.
 */
public class FinanceConfig extends ENVConfig {
    /**
     * Shared by all static methods here and set only by the constructor; calling initMsgPush,
     * initDB or clearLoginState before any instance exists reaches a null context.
     */
    private static Context mContext;
    public static Environment env;

    /**
     * Searched by getRegion.
     */
    public static ArrayList<Region> userdCitys = new ArrayList<Region>();

    public FinanceConfig(Context mContext) {
        FinanceConfig.mContext = mContext;
    }

    //初始化项目配置
    public void projectConfig() {
        initConfig();
        initServiceMediator();
        initDevice(mContext);
        initDB();
        configTitlebarView();
        LogUtil.setDebug(FinanceApplication.getInstance().isDeveloping());
        // The crash handler is installed only outside developing mode, while debug logging follows
        // the same flag.
        if (!FinanceApplication.getInstance().isDeveloping()) {
            CrashHandler.getInstance().init(mContext);
        }
        initUsedCitys();
    }

    /**
     * 初始化设备信息
     */
    private void initDevice(final Context context) {
        // A cached id skips the register call, so push setup starts right away on later launches.
        String cid = PersistenceUtil.getObjectFromSharePreferences("clientId", String.class);
        if (!TextUtils.isEmpty(cid)) {
            MobileHead.getMobileHead().clientId = cid;
            initMsgPush();
            return;
        }
        // The listener is keyed by the "registerClient" tag. An empty result leaves the id unset,
        // saves nothing and skips push, so the next launch tries to register again.
        ServiceFuture future = FinanceServiceMediator.sharedInstance().doClientRegister(mContext);
        future.addServiceListener("registerClient", new NoBlockExecuteListener() {
            @Override
            public void onExecuteSuccess(String serviceTag, Object entity) {
                String clientId = (String) entity;
                if (!TextUtils.isEmpty(clientId)) {
                    MobileHead.getMobileHead().clientId = clientId;
                    PersistenceUtil.saveObjectToSharePreferences("clientId", clientId);
                    initMsgPush();
                }
            }
        });
    }

    private void initConfig() {
        configurationEnvironment(mContext);
        env = EnvConfigLoader.init(mContext);
    }

    public static void initMsgPush() {
        // Push registration happens only in the main process; logging is hooked in every process.
        if (shouldInit()) {
            String APP_KEY = "";
            String APP_ID = "";
            try {
                ApplicationInfo appInfo;
                appInfo = mContext
                        .getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // Keys come from the application's manifest meta-data. If the package lookup
                // fails, both stay empty strings.
                APP_KEY = appInfo.metaData.getString("MIPUSH_APPKEY");
                APP_ID = appInfo.metaData.getString("MIPUSH_APPID");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An empty value is only logged and registration still goes ahead; a null value, from
            // a missing key, skips the log.
            if (APP_ID != null && APP_ID.length() == 0) {
                Log.e("MiPush", "please setting MIPUSH_APPID in strings.xml");
            }
            if (APP_KEY != null && APP_KEY.length() == 0) {
                Log.e("MiPush", "please setting MIPUSH_APPKEY in strings.xml");
            }
            MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
        }
        openMiLog();
    }

    private static boolean shouldInit() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both pid and process name must match. For example, a process named "<package>:push"
            // running this code fails the name test and returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private static void openMiLog() {
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("MiLog", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("MiLog", content);
                // The push SDK's log text is used as a signal: seeing this phrase triggers
                // registration again, which also installs a fresh logger.
                if (content.contains("receive message without registration.")) {
                    initMsgPush();
                }
            }
        };
        Logger.setLogger(mContext, newLogger);
    }

    /**
     * 初始化逻辑层
     */
    private void initServiceMediator() {
        FinanceServiceMediator.sharedInstance();
        // Restores the stored user's token into the framework so requests made after startup carry
        // it.
        if (UserCenter.instance().isLogin()) {
            setUserToken(UserCenter.instance().getUser().userToken);
        }
    }

    public static void initDB() {
        // Name and version are fixed here. The bundled raw database is copied in, then a
        // data-access instance creates the tables and closes the connection again.
        String mDATABASE_NAME = "database.db";
        int DATABASE_VERSION = 1;
        FinanceDataAccess.initDB(mContext, mDATABASE_NAME, DATABASE_VERSION);
        FinanceDataAccess.copyDatabaseFile(R.raw.database, false);
        FinanceDataAccess mFinanceDataAccess = new FinanceDataAccess(true);
        mFinanceDataAccess.createAllTables();
        mFinanceDataAccess.closeDataBase();
    }

    private void configTitlebarView() {
        TitleBarView.TitlebarConfig titlebarConfig = new TitleBarView.TitlebarConfig();
        titlebarConfig.setTitleBarLayoutId(R.layout.white_activity_titlebar);
        titlebarConfig.setTitleBarHeight(mContext.getResources().getDimensionPixelSize(R.dimen.common_title_layout_height));
        titlebarConfig.setRootLayoutId(R.id.common_titlebar_root_layout);
        //左侧图片
        titlebarConfig.setLeftIconId(R.id.common_activity_titlebar_left_image);
        //左侧文字
        titlebarConfig.setLeftTextId(R.id.common_activity_titlebar_left_tv);
        titlebarConfig.setLeftLayoutId(R.id.common_activity_titlebar_left_layout);
        //右侧图片
        titlebarConfig.setRightIconId(R.id.common_activity_titlebar_right_image);
        //右侧文字
        titlebarConfig.setRightTextId(R.id.common_activity_titlebar_right_tv);
        titlebarConfig.setRightLayoutId(R.id.common_activity_titlebar_right_layout);
        titlebarConfig.setRightCustomLayoutId(R.id.common_activity_titlebar_right_custom_layout);
        //中间区域
        titlebarConfig.setCenterLayoutId(R.id.common_activity_titlebar_center_layout);
        titlebarConfig.setCenterTitleId(R.id.common_activity_titlebar_center_tv);
        titlebarConfig.setCenterCustomLayoutId(R.id.common_activity_titlebar_center_custom_layout);

        TitleBarView.loadConfig(titlebarConfig);
    }

    /**
     * 清除登录状态
     */
    public static void clearLoginState() {
        // Clears the cached user and sets an empty token, so isLogin checks and later requests see
        // no logged-in user.
        UserCenter.instance().setUser(null);
        setUserToken("");
    }

    public void initUsedCitys() {
    }

    public static Region getRegion(long regionId) {
        // Linear search that returns the first region with an equal id, or null when none matches
        // or the list is empty.
        for (Region region : userdCitys) {
            if (region.regionId == regionId) {
                return region;
            }
        }
        return null;
    }
}
