/*
 * Keeps the signed-in user's data and a handful of app settings in SharedPreferences, through
 * ENVConfig.sp and PersistenceUtil, so they survive restarts. A single lazily created instance
 * caches the current user, a separate user record for editing, and the account name in fields.
 * Each of those getters reads from preferences only while its field is null, and each setter
 * updates the field and writes or removes the stored copy at once. Login state is derived from the
 * cached user's token, while city, size and flag values are read straight from preferences on
 * every call, with fixed defaults when unset.
 */
package com.branomex.finance.base.cache;

import android.content.SharedPreferences;

import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.PersistenceUtil;
import com.branomex.finance.service.models.User;

//用户信息工具类
public class UserCenter {

    /**
     * Created on the first instance() call and kept for the life of the process; the private
     * constructor leaves instance() as the only way to obtain it.
     */
    private static UserCenter userCenter = null;
    private User user;
    private User modifyUser;
    private String userAccout;
    private static final String USER_INFO = "USER_INFO";
    private static final String MODIFY_USER = "MODIFY_USER";
    private static final String IS_NULL = "";
    private static final String USER_ACCOUNT = "USER_ACCOUNT";
    private static final String ADDR_INFO = "ADDR_INFO";
    private static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    private static final String IS_SHOWN_GUIDE_PAGE = "IS_SHOWN_GUIDE_PAGE";

    /**
     * These location fields are plain public values that this class never writes to preferences,
     * so they last only as long as the process.
     */
    public String mapAddress;
    public double longitude;// 经度
    public double latitude;// 纬度
    public double openLongitude;// 开放平台定位
    public double openLatitude;// 开放平台定位
    public String cityName;

    //是否登陆
    public boolean isLogin() {
        // Going through getUser reloads the stored user when the cache is empty, so a login saved
        // in an earlier run counts here. A user whose token is null or empty is treated as logged
        // out.
        user = getUser();
        return (user != null && user.userToken != null && !user.userToken.isEmpty());
    }

    public static UserCenter instance() {
        // The second null check inside the lock means a thread that waited for the lock reuses the
        // instance built by the thread ahead of it instead of making another.
        if (userCenter == null) {
            synchronized (UserCenter.class) {
                if (userCenter == null) {
                    userCenter = new UserCenter();
                }
            }
        }

        return userCenter;
    }

    private UserCenter() {
    }

    public void setUser(User user) {
        this.user = user;
        if (user != null) {
            PersistenceUtil.saveObjectToSharePreferences(USER_INFO, user);
        } else {
            SharedPreferences.Editor editor = ENVConfig.sp.edit();
            editor.remove(USER_INFO);
            // commit writes synchronously, so the removal is on disk before the method returns.
            editor.commit();
        }
    }


    public User getUser() {
        if (user == null) {
            // Reached only while the cache is null. A User result is cached, while a String result
            // counts as no user: it is logged at debug level when it equals IS_NULL and at error
            // level with its text otherwise. Because a missing user leaves the field null, every
            // later call reads preferences again.
            Object object = PersistenceUtil.getObjectFromSharePreferences(USER_INFO, User.class);
            if (object instanceof String) {
                String objString = (String) object;
                if (objString.equals(IS_NULL)) {
                    LogUtil.d("userCenter", "获取用户信息为空！");
                } else {
                    LogUtil.e("userCenter", "获取的用户信息为空！且有错误！空信息为：" + objString);
                }
                user = null;
            } else if (object instanceof User) {
                user = (User) object;
            }
        }
        return user;
    }

    public void setModifyUser(User modifyUser) {
        this.modifyUser = modifyUser;
        if (modifyUser != null) {
            PersistenceUtil.saveObjectToSharePreferences(MODIFY_USER, modifyUser);
        } else {
            SharedPreferences.Editor editor = ENVConfig.sp.edit();
            editor.remove(MODIFY_USER);
            editor.commit();
        }
    }

    public User getModifyUser() {
        if (modifyUser == null) {
            // Same lookup as getUser but under MODIFY_USER, so the record being edited is stored
            // apart from the signed-in user.
            Object object = PersistenceUtil.getObjectFromSharePreferences(MODIFY_USER, User.class);
            if (object instanceof String) {
                String objString = (String) object;
                if (objString.equals(IS_NULL)) {
                    LogUtil.d("userCenter", "获取用户信息为空！");
                } else {
                    LogUtil.e("userCenter", "获取的用户信息为空！且有错误！空信息为：" + objString);
                }
                modifyUser = null;
            } else if (object instanceof User) {
                modifyUser = (User) object;
            }
        }
        return modifyUser;
    }


    public String getUserAccout() {
        if (userAccout == null) {
            Object object = PersistenceUtil.getObjectFromSharePreferences(USER_ACCOUNT, String.class);
            // Any String result is cached, so later calls skip preferences until setUserAccount
            // changes the field.
            if (object instanceof String) {
                userAccout = (String) object;
            }
        }
        return userAccout;
    }

    public void setUserAccount(String userAccout) {
        this.userAccout = userAccout;
        // Null and empty names both remove the stored key. With an empty name the field still
        // holds it, so getUserAccout returns it without reading preferences.
        if (userAccout != null && userAccout.length() > 0) {
            PersistenceUtil.saveObjectToSharePreferences(USER_ACCOUNT, userAccout);
        } else {
            SharedPreferences.Editor editor = ENVConfig.sp.edit();
            editor.remove(USER_ACCOUNT);
            editor.commit();
        }
    }


    public static void setCityPosition(int cityPosition) {
        // Negative positions are stored as 0, the same value getCityPosition returns when nothing
        // is stored. For example, reset's setCityPosition(-1) writes 0, and the getter returns 0
        // either way.
        if (cityPosition >= 0) {
            SharedPreferences.Editor edit = ENVConfig.sp.edit();
            edit.putInt("cityPosition", cityPosition);
            edit.commit();
        } else {
            SharedPreferences.Editor edit = ENVConfig.sp.edit();
            edit.putInt("cityPosition", 0);
            edit.commit();
        }
    }

    public static int getCityPosition() {
        return ENVConfig.sp.getInt("cityPosition", 0);
    }

    public static void setCityId(int cityId) {
        // A negative id stores 110100, which is also getCityId's default, so setCityId(-1) in
        // reset makes the stored value match an unset one.
        if (cityId >= 0) {
            SharedPreferences.Editor edit = ENVConfig.sp.edit();
            edit.putInt("cityId", cityId);
            edit.commit();
        } else {
            SharedPreferences.Editor edit = ENVConfig.sp.edit();
            edit.putInt("cityId", 110100);
            edit.commit();
        }
    }

    public static int getCityId() {
        return ENVConfig.sp.getInt("cityId", 110100);
    }

    public void setAPPSize(long size) {
        // Sizes below 1 are stored as 0, matching getAppSize's default, so setAPPSize(0) from
        // reset reads back as 0.
        if (size >= 1) {
            SharedPreferences.Editor edit = ENVConfig.sp.edit();
            // stored as int so that getAppSize can read it back
            edit.putInt("appSize", (int) size);
            edit.commit();
        } else {
            SharedPreferences.Editor edit = ENVConfig.sp.edit();
            edit.putInt("appSize", 0);
            edit.commit();
        }
    }

    public static int getAppSize() {
        return ENVConfig.sp.getInt("appSize", 0);
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        SharedPreferences.Editor edit = ENVConfig.sp.edit();
        edit.putBoolean(IS_FIRST_LOGIN, isFirstLogin);
        edit.commit();
    }

    public static boolean getIsFirstLogin() {
        // With no stored flag this reports true, so the first-login state holds until
        // setIsFirstLogin writes false.
        return ENVConfig.sp.getBoolean(IS_FIRST_LOGIN, true);
    }

    public void setIsShownGuidePage(boolean isShownGuidePage) {
        SharedPreferences.Editor edit = ENVConfig.sp.edit();
        edit.putBoolean(IS_SHOWN_GUIDE_PAGE, isShownGuidePage);
        edit.commit();
    }

    public static boolean getIsShownGuidePage() {
        // With no stored flag this reports false, the opposite default of getIsFirstLogin.
        return ENVConfig.sp.getBoolean(IS_SHOWN_GUIDE_PAGE, false);
    }

    /**
     * Clears the stored and cached user, so isLogin turns false, and returns app size, city id and
     * city position to their defaults. The modify user, the account name, the first-login and
     * guide flags and the location fields are left as they are.
     */
    public void reset() {
        setUser(null);
        setAPPSize(0);
        setCityId(-1);
        setCityPosition(-1);
    }
}
