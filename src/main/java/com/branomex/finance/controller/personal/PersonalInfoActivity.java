/*
 * Lists the cached user's profile fields above a logout button. The rows come from
 * PersonalInfoViewModel.datasource, a list of maps that the adapter displays and that setView
 * clears and refills from UserCenter's user. setView runs at creation, on every resume (picking up
 * edits other screens saved to UserCenter), and when the "userInfo" fetch started by loadData
 * reports back. Tapping a row whose map marks it as navigable opens the class the map names and
 * passes along its "ChangeType".
 */
package com.branomex.finance.controller.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.adapter.PersonalInfoAdapter;
import com.branomex.finance.controller.viewmodel.PersonalInfoViewModel;
import com.branomex.finance.service.models.User;
import com.branomex.finance.util.FinanceConfig;

import common.widget.BaseButton;
import common.widget.dialog.CustomizeDialog;

import java.util.HashMap;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

public class PersonalInfoActivity extends FinanceBaseFragmentActivity {

    private PersonalInfoViewModel personalInfoViewModel;

    private ListView personalInfoLv;

    private BaseButton logoutBtn;

    private PersonalInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initTitleBar(R.string.title_personal_info);
        initView();
        setView();
        // loadData runs after setView, so cached values show first and the fetch result redraws
        // them through refreshData.
        loadData();
        setSwipeBackEnable(true);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        personalInfoViewModel = (PersonalInfoViewModel) baseViewModel;
    }

    private void loadData() {
        String key = "userInfo";
        // Skips the fetch if a request under "userInfo" is already registered.
        if (!futureIsExist(key)) {
            addFutureToMap(key, personalInfoViewModel.getUserInfo());
        }
    }

    private void initView() {
        personalInfoLv = (ListView) findViewById(R.id.lv_personal_info);
        logoutBtn = (BaseButton) findViewById(R.id.btn_logout);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizeDialog customizeDialog = new CustomizeDialog(PersonalInfoActivity.this,
                        new CustomizeDialog.CustomizeDialogListener() {
                            @Override
                            public void onPositiveClick(int func, CustomizeDialog instance) {
                                // The same logout sequence as the personal center: view-model
                                // logout, cleared token and cached user, then FinanceMainActivity
                                // replaces this screen.
                                personalInfoViewModel.logout();
                                FinanceConfig.setUserToken("");
                                UserCenter.instance().setUser(null);
                                Route.nextController(PersonalInfoActivity.this, FinanceMainActivity.class);
                                finish();
                                instance.dismiss();
                            }

                            @Override
                            public void onNeutralClick(int func, CustomizeDialog instance) {
                                instance.dismiss();
                            }

                            @Override
                            public void onNegativeClick(int func, CustomizeDialog instance) {
                                instance.dismiss();
                            }

                            @Override
                            public void onInitDown(int func, CustomizeDialog instance) {
                            }
                        }, CustomizeDialog.FUNC_DIALOG_DIY);
                customizeDialog.showDialog(0, 0);
                customizeDialog.titleTv.setText("提示");
                customizeDialog.commonCancelTv.setText("返回");
                customizeDialog.commonConfirmTv.setText("确定");

                TextView tv = new TextView(PersonalInfoActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10,120,10,120);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(getResources().getColorStateList(R.color.gray_04));
                tv.setTextSize(COMPLEX_UNIT_SP,16);
                tv.setText("确定要退出当前帐号吗？");
                customizeDialog.contentLl.addView(tv);
            }
        });
        // The adapter is given the view model's datasource list itself, so personalInfoViewModel
        // must already be set through alreadyBindBaseViewModel when initView runs. Later updates
        // reach the screen only as changes to this same list followed by notifyDataSetChanged.
        adapter = new PersonalInfoAdapter(this, personalInfoViewModel.datasource);
        personalInfoLv.setAdapter(adapter);
        personalInfoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = (HashMap<String, Object>) personalInfoViewModel.datasource.get(position);
                // Only rows whose "showNext" value equals "1" navigate. The map's "activity" entry
                // is the destination class, and its "ChangeType" is passed under the same key that
                // ChangeUserInfoActivity reads as an intent extra.
                if (map.get("showNext").equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ChangeType", (String) map.get("ChangeType"));
                    Route.nextController(PersonalInfoActivity.this, (Class) map.get("activity"), bundle);
                }
            }
        });
    }

    /**
     * 设置UI数据
     */
    private void setView() {
        // Clearing first keeps the repeated calls from onCreate, onResume and refreshData from
        // appending duplicate rows.
        personalInfoViewModel.datasource.clear();
        User user = UserCenter.instance().getUser();
        personalInfoViewModel.setUserData(user);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on resume shows values that another screen saved into UserCenter while this
        // one was paused.
        setView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        if (fieldName.equals("userInfo")) {
            // The fetch result is shown by rebuilding from UserCenter, the same source onResume
            // uses.
            setView();
        }

    }
}
