package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.personal.ChangeMobileStep1Activity;
import com.branomex.finance.controller.personal.ChangePwdActivity;
import com.branomex.finance.controller.personal.ChangeUserInfoActivity;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * View model of the personal info screen. datasource holds the list rows; each row is a HashMap
 * with "key" (label), "value", "showNext" ("1" = arrow and clickable), "ChangeType" (extra for
 * the target screen) and "activity" (the screen a click opens).
 */
public class PersonalInfoViewModel extends FinanceViewModel {

    public ArrayList<Map> datasource = new ArrayList<Map>();

    public User userInfo;

    /**
     * Adds the rows for the user. The screen clears datasource first. A null user gives rows with
     * empty values.
     */
    public void setUserData(User user) {
        String name = "";
        String idCard = "";
        String mobile = "";
        if (user != null) {
            name = user.displayName;
            idCard = user.userIDCard;
            mobile = user.mobile;
        }
        datasource.add(row("姓名", name, ChangeUserInfoActivity.CHANGE_TYPE_NAME, ChangeUserInfoActivity.class));
        datasource.add(row("证件号", idCard, ChangeUserInfoActivity.CHANGE_TYPE_ID_CARD, ChangeUserInfoActivity.class));
        datasource.add(row("手机号", mobile, "", ChangeMobileStep1Activity.class));
        datasource.add(row("修改密码", "", "", ChangePwdActivity.class));
    }

    private HashMap<String, Object> row(String key, String value, String changeType, Class<?> activity) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("key", key);
        map.put("value", value);
        map.put("showNext", "1");
        map.put("ChangeType", changeType);
        map.put("activity", activity);
        return map;
    }

    /**
     * 获取用户详细信息：<BR>
     */
    public ServiceFuture getUserInfo() {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().userInfo();
        future.addServiceListener("userInfo", this);
        return future;
    }

    /**
     * 注销：<BR>
     * No listener: the screen clears the session itself and closes.
     */
    public ServiceFuture logout() {
        return FinanceServiceMediator.sharedInstance().logout();
    }

    @Override
    public void onExecuteSuccess(String tag, Object object) {
        // The screen re-reads the stored user, so the fresh one is stored first, with the token
        // of the current session.
        if ("userInfo".equals(tag) && object != null) {
            User freshUser = (User) object;
            User storedUser = UserCenter.instance().getUser();
            if (storedUser != null) {
                freshUser.userToken = storedUser.userToken;
            }
            UserCenter.instance().setUser(freshUser);
        }
        super.onExecuteSuccess(tag, object);
    }
}
