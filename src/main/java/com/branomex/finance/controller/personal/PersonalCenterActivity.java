/*
 * Shows the signed-in user's name and masked mobile number above a menu. The menu opens the
 * personal info, feedback and about screens, checks for a new version, or logs out. Every row and
 * the logout button route through the one onClick switch. The version check registers a request
 * under "version". refreshData then builds a dialog from viewModel.version whose update button
 * downloads the APK on a background thread; a forced update keeps the dialog open and
 * uncancelable. Logout asks for confirmation, then clears the token and cached user and returns to
 * FinanceMainActivity.
 */
package com.branomex.finance.controller.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.DeviceUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.viewmodel.PersonalCenterViewModel;
import com.branomex.finance.service.models.User;
import com.branomex.finance.service.models.Version;
import com.branomex.finance.util.FinanceConfig;
import com.branomex.finance.util.UpdateUtil;

import common.widget.BaseButton;
import common.widget.dialog.CustomizeDialog;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

public class PersonalCenterActivity extends FinanceBaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "PersonalCenterActivity";

    private BaseButton logoutBtn;

    private RelativeLayout personalRl;  //个人信息
    private RelativeLayout bindHouseRl;  //绑定房屋
    private RelativeLayout feedbackRl;   //反馈意见
    private RelativeLayout updateRl;     //检查版本
    private RelativeLayout aboutRl;      //关于

    private TextView userNameTv;
    private TextView mobileTv;

    private TextView versionTv;

    private PersonalCenterViewModel viewModel;

    /**
     * Snapshot of UserCenter's user, taken once in setView. onResume does not refresh it, so edits
     * made on other screens appear only after this activity is recreated.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initTitleBar(R.string.title_personal_center);
        initView();
        setView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        viewModel = (PersonalCenterViewModel) baseViewModel;
    }

    private void initView() {
        userNameTv = (TextView) findViewById(R.id.tv_user_name);
        mobileTv = (TextView) findViewById(R.id.tv_mobile);
        versionTv = (TextView) findViewById(R.id.tv_version);
        logoutBtn = (BaseButton) findViewById(R.id.btn_logout);
        logoutBtn.setOnClickListener(this);

        personalRl = (RelativeLayout) findViewById(R.id.rl_personal);
        bindHouseRl = (RelativeLayout) findViewById(R.id.rl_bind_house);
        feedbackRl = (RelativeLayout) findViewById(R.id.rl_feedback);
        updateRl = (RelativeLayout) findViewById(R.id.rl_update);
        aboutRl = (RelativeLayout) findViewById(R.id.rl_about);

        personalRl.setOnClickListener(this);
        bindHouseRl.setOnClickListener(this);
        feedbackRl.setOnClickListener(this);
        updateRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
    }

    private void setView() {
        // A null cached user leaves the name and mobile views untouched rather than clearing them.
        user = UserCenter.instance().getUser();
        if (user != null) {
            userNameTv.setText(user.displayName);
            String mobileStr = "";
            if (null != user.mobile) {
                // Only an 11-character number is masked, keeping the first three and last four
                // characters: "12345678901" becomes "123****8901". Any other length, or a null
                // number, shows an empty string.
                if (user.mobile.length() == 11) {
                    // 隐藏手机号中间四位
                    mobileStr = user.mobile.substring(0, 3)
                            + "****" + user.mobile.substring(7);
                }
            }
            mobileTv.setText(mobileStr);
        }

        // Appends the installed app's version name from DeviceUtil inside the parentheses.
        versionTv.setText("检查版本(v" + DeviceUtil.getAppVersionName(this) + ")");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The rows set up in initView and the logout button all share this
        // listener.
        switch (v.getId()) {

            case R.id.rl_personal:
                Route.nextController(this, PersonalInfoActivity.class);
                break;

            case R.id.rl_feedback:
                Route.nextController(this, FeedbackActivity.class);
                break;

            case R.id.rl_update:
                String key = "version";
                // The key guard ignores repeated taps while a version check is still registered.
                if (!futureIsExist(key)) {
                    addFutureToMap(key, viewModel.checkVersion());
                }
                break;

            case R.id.rl_about:
                Route.nextController(this, AboutUzhuActivity.class);
                break;


            case R.id.btn_logout:
                CustomizeDialog customizeDialog = new CustomizeDialog(this,
                        new CustomizeDialog.CustomizeDialogListener() {
                            @Override
                            public void onPositiveClick(int func, CustomizeDialog instance) {
                                // The view model is told to log out first. Then the stored token
                                // and cached user are cleared, so later screens see no signed-in
                                // user. This activity finishes after starting FinanceMainActivity.
                                viewModel.logout();
                                FinanceConfig.setUserToken("");
                                UserCenter.instance().setUser(null);
                                Route.nextController(PersonalCenterActivity.this, FinanceMainActivity.class);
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
                // The title and button texts are set on the dialog's own views after showDialog.
                // The confirmation message is added as a TextView inside contentLl.
                customizeDialog.showDialog(0, 0);
                customizeDialog.titleTv.setText("提示");
                customizeDialog.commonCancelTv.setText("返回");
                customizeDialog.commonConfirmTv.setText("确定");

                TextView tv = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 10 on the left and right and 120 above and below, which
                // gives the message vertical space inside the dialog.
                layoutParams.setMargins(10,120,10,120);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(getResources().getColorStateList(R.color.gray_04));
                tv.setTextSize(COMPLEX_UNIT_SP,16);
                tv.setText("确定要退出当前帐号吗？");
                customizeDialog.contentLl.addView(tv);
                break;

        }
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        if (fieldName.equals("version")) {
            // Held in a final local, so the dialog callbacks and the download thread use this
            // Version even if viewModel.version is replaced later.
            final Version version = viewModel.version;
            CustomizeDialog customizeDialog = new CustomizeDialog(this,
                    new CustomizeDialog.CustomizeDialogListener() {
                        @Override
                        public void onPositiveClick(int func, final CustomizeDialog instance) {
                            instance.dismiss();
                        }

                        @Override
                        public void onNeutralClick(int func, CustomizeDialog instance) {
                            instance.dismiss();
                        }

                        @Override
                        public void onNegativeClick(int func, final CustomizeDialog instance) {
                            // The APK is saved under the name "uzhu.apk", and a notification is
                            // shown before the download begins.
                            final UpdateUtil updateUtil = new UpdateUtil(PersonalCenterActivity.this, "uzhu.apk");
                            updateUtil.showNotification();
                            // The download runs off the UI thread, and any exception is caught
                            // inside that thread. The dialog is therefore adjusted below without
                            // waiting for the download to finish.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        updateUtil.downloadApkFile(version.downloadUrl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // 下载失败时提示并恢复更新按钮，可再次更新
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Re-enables the update button that a forced update
                                                // disabled, so the user can retry.
                                                instance.commonCancelTv.setEnabled(true);
                                                ToastUtil.show(PersonalCenterActivity.this, "下载失败");
                                            }
                                        });
                                    }
                                }
                            }.start();
                            // 强制更新时保留对话框并禁用更新按钮
                            if (!version.needUpdate.equals(CommonConst.FORCE_UPDATE))
                                instance.dismiss();
                            else
                                instance.commonCancelTv.setEnabled(false);
                        }

                        @Override
                        public void onInitDown(int func, CustomizeDialog instance) {
                        }
                    }, CustomizeDialog.FUNC_DIALOG_DIY);
            customizeDialog.showDialog(0, 0);
            customizeDialog.titleTv.setText(version.title);
            // The update text goes on commonCancelTv, the same view that onNegativeClick disables
            // and re-enables. The cancel text goes on commonConfirmTv.
            customizeDialog.commonCancelTv.setText("立即更新");
            customizeDialog.commonConfirmTv.setText("取消");
            customizeDialog.contentLl.addView(getVersionView(version));
            // A forced update turns off dismissal by outside touch and by the back key, and calls
            // setForceUpdate on the dialog.
            if (version.needUpdate.equals(CommonConst.FORCE_UPDATE)) {
                customizeDialog.setCanceledOnTouchOutside(false);
                customizeDialog.setForceUpdate();
                customizeDialog.setCancelable(false);
            }
        }
    }

    /**
     * Builds the release-notes body from version.intro. It uses pixel margins of 20 at the sides
     * and 30 above and below, line spacing of 1 extra pixel on a 1.2 multiplier, and text sized 14
     * sp.
     */
    private View getVersionView(Version version) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,30,20,30);
        tv.setLayoutParams(layoutParams);
        tv.setLineSpacing(1,1.2f);
        tv.setTextColor(getResources().getColorStateList(R.color.gray_04));
        tv.setTextSize(14);

        tv.setText(version.intro);
        return tv;
    }
}
