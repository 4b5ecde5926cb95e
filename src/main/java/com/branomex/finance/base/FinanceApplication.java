/*
 * Application subclass that captures the application context in a static field at startup and runs
 * FinanceConfig's project setup. It also keeps process-wide UI state: the selected tab, a home
 * refresh flag and a developing flag. A simulated-GPS flag is persisted through PersistenceUtil,
 * and the channel is read from manifest metadata. A one-shot version check passes its Version
 * result to a registered listener. The static context and resources accessors work only after
 * onCreate has run.
 */
package com.branomex.finance.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.lorvinix.framework.util.PersistenceUtil;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Region;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.service.models.Version;
import com.branomex.finance.util.FinanceConfig;

public class FinanceApplication extends Application {
    private static FinanceApplication application;
    public static Region defaultProvince = new Region(9L);
    private boolean isDeveloping = false;
    private int tabIndex = 0;
    private boolean refreshHome = true;
    public Tenant tenant;
    private boolean isSimulateGps = false;
    private static Context mContext;  // 全局上下文
    private boolean checked;
    private OnVersionUpdateListener mOnVersionUpdateListener;

    /**
     * Lazily builds an instance with new. The field is assigned only here, so the returned object
     * is the one made by this method, and its instance fields are separate from those of the
     * object the system starts.
     */
    public static FinanceApplication getInstance() {
        if (application == null) {
            application = new FinanceApplication();
        }
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getContext already returns a value during projectConfig.
        mContext = getApplicationContext();
        FinanceConfig financeConfig = new FinanceConfig(mContext);
        financeConfig.projectConfig();
    }


    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取全局资源
     */
    public static Resources gotResources() {
        return mContext.getResources();
    }

    public void applicationExit() {
        // Ends the process at once, without going through activity finishing.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public boolean isSimulateGps() {
        // Re-reads the persisted value on every call, defaulting to false, so the field is only a
        // cache of the last read.
        isSimulateGps = PersistenceUtil.getBoolean("isSimulateGps", false);
        return isSimulateGps;
    }

    public void setIsSimulateGps(boolean isSimulateGps) {
        PersistenceUtil.saveBoolean("isSimulateGps", isSimulateGps);
        this.isSimulateGps = isSimulateGps;
    }

    public boolean isRefreshHome() {
        return refreshHome;
    }

    public void setRefreshHome(boolean refreshHome) {
        this.refreshHome = refreshHome;
    }

    public boolean isDeveloping() {
        return isDeveloping;
    }

    public void setIsDeveloping(boolean isDeveloping) {
        this.isDeveloping = isDeveloping;
    }

    /**
     * 渠道
     */
    public String getCurrentChannel() {
        // Returns an empty string when there is no metadata bundle or the package lookup fails,
        // and null when the bundle lacks CURRENT_CHANNEL.
        String channel = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                channel = bundle.getString("CURRENT_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 检查版本更新（只检查一次）
     */
    public void checkVersion() {
        if (!checked) {
            // Set before the request is sent, so a failed check is not retried for the life of
            // this object.
            checked = true;
            ServiceFuture serviceFuture = FinanceServiceMediator.sharedInstance().isVersionUpdate();
            serviceFuture.addServiceListener("", new NoBlockExecuteListener() {
                @Override
                public void onExecuteSuccess(String methodName, Object objects) {
                    // The listener is read when the result arrives, so it can be registered after
                    // checkVersion is called. Results that are not a Version are ignored.
                    if (objects != null && objects instanceof Version) {
                        Version version = (Version) objects;
                        if (mOnVersionUpdateListener != null) {
                            mOnVersionUpdateListener.onVersionUpdate(version);
                        }
                    }
                }
            });
        }
    }

    public void setOnVersionUpdateListener(OnVersionUpdateListener inf) {
        mOnVersionUpdateListener = inf;
    }

    public OnVersionUpdateListener getOnVersionUpdateListener() {
        return mOnVersionUpdateListener;
    }

    public interface OnVersionUpdateListener {
        public void onVersionUpdate(Version version);
    }
}
