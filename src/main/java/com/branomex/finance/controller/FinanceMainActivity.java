/*
 * Hosts the four main tabs as fragments inside one container and swaps among them with hide and
 * show as a radio group changes. Each fragment is added once under a tag equal to its tab index
 * and tracked in a SparseArray, which onCreate refills from fragments the system restored. When a
 * user is logged in, a tenant request is started through the view model, and its result or error
 * is handed to every tab created so far. Returning from login with a success code starts that
 * request again and tells each tab its login state changed, and back must be pressed twice within
 * two seconds to leave.
 */
package com.branomex.finance.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.fragment.HomeFragment;
import com.branomex.finance.controller.fragment.LoanFragment;
import com.branomex.finance.controller.fragment.PersonFragment;
import com.branomex.finance.controller.fragment.WalletFragment;
import com.branomex.finance.controller.viewmodel.FinanceMainViewModel;

public class FinanceMainActivity extends FinanceBaseFragmentActivity {
    private final String TAG = "FinanceMainActivity";
    private FragmentManager mFragmentManager;
    private static final int TAB_HOME = 0;
    private static final int TAB_LOAN = 1;
    private static final int TAB_WALLET = 2;
    private static final int TAB_PERSONAL = 3;

    /**
     * Keyed by tab index, and a missing key means that tab has never been created. The fragment
     * class under each key is fixed by switchTab, and the casts below rely on that.
     */
    private SparseArray<Fragment> mFragmentMap = new SparseArray<Fragment>(4);

    /**
     * Starts at -1, which no tab uses, so the first switchTab call is not skipped and finds
     * nothing to hide.
     */
    private int mCurrentPosition = -1;
    public FinanceMainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_finance_main);

        mFragmentManager = getSupportFragmentManager();
        // Tab fragments the system restored with the activity are tracked again, not added twice.
        for (int pos = TAB_HOME; pos <= TAB_PERSONAL; pos++) {
            // Tags are String.valueOf of the index, the same tag switchTab gives when it adds a
            // fragment.
            Fragment restored = mFragmentManager.findFragmentByTag(String.valueOf(pos));
            if (null != restored) {
                mFragmentMap.put(pos, restored);
            }
        }
        loadData();
        initView();
        setSwipeBackEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // The cast matches the FinanceMainViewModel that ViewModelPlist pairs with this activity.
        viewModel = (FinanceMainViewModel) baseViewModel;
    }


    @Override
    public void alertMessage(String fieldName, int errorCode , String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
        // Switching on a String calls its methods, so a null fieldName throws a
        // NullPointerException here.
        switch (fieldName) {
            case "tenant":
                if (null != mFragmentMap.get(TAB_HOME)) {
                    ((HomeFragment) mFragmentMap.get(TAB_HOME)).refreshData(viewModel.tenant);
                }

                if (null != mFragmentMap.get(TAB_LOAN)) {
                    ((LoanFragment) mFragmentMap.get(TAB_LOAN)).refreshData(viewModel.tenant);
                }

                if (null != mFragmentMap.get(TAB_WALLET)) {
                    ((WalletFragment) mFragmentMap.get(TAB_WALLET)).refreshData(viewModel.tenant);
                }

                if (null != mFragmentMap.get(TAB_PERSONAL)) {
                    ((PersonFragment) mFragmentMap.get(TAB_PERSONAL)).refreshData(viewModel.tenant);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        // Same forwarding as alertMessage; a tab created after this runs is not given the tenant
        // by this class.
        switch (fieldName) {
            case "tenant":
                if (null != mFragmentMap.get(TAB_HOME)) {
                    ((HomeFragment) mFragmentMap.get(TAB_HOME)).refreshData(viewModel.tenant);
                }

                if (null != mFragmentMap.get(TAB_LOAN)) {
                    ((LoanFragment) mFragmentMap.get(TAB_LOAN)).refreshData(viewModel.tenant);
                }

                if (null != mFragmentMap.get(TAB_WALLET)) {
                    ((WalletFragment) mFragmentMap.get(TAB_WALLET)).refreshData(viewModel.tenant);
                }

                if (null != mFragmentMap.get(TAB_PERSONAL)) {
                    ((PersonFragment) mFragmentMap.get(TAB_PERSONAL)).refreshData(viewModel.tenant);
                }
                break;

            default:
                break;
        }
    }

    public void loadData() {
        // Starts the request only for a logged-in user and only when no future is already
        // registered under "tenant", so the calls from onCreate and from a login result do not
        // register a second one.
        if(UserCenter.instance().isLogin() && !futureIsExist("tenant")){
            addFutureToMap("tenant", viewModel.getTenantInfo());
        }
    }
    private void initView() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_home:
                        switchTab(TAB_HOME);
                        break;
                    case R.id.radio_loan:
                        switchTab(TAB_LOAN);
                        break;
                    case R.id.radio_wallet:
                        switchTab(TAB_WALLET);
                        break;
                    case R.id.radio_personal:
                        switchTab(TAB_PERSONAL);
                        break;
                }
            }
        });

        // Shows the home tab directly rather than through the listener.
        switchTab(TAB_HOME);

        ((FinanceApplication) this.getApplication()).checkVersion();
    }

    /**
     * Example: from the initial -1, switchTab(TAB_HOME) hides nothing, adds a HomeFragment tagged
     * "0" and shows it. A later switchTab(TAB_WALLET) hides it and adds a WalletFragment tagged
     * "2". Going back to TAB_HOME hides the wallet, calls onResume on the existing home fragment
     * and shows it again.
     */
    private void switchTab(int pos) {
        // Re-selecting the tab already shown does nothing.
        if (mCurrentPosition == pos) {
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (null != mFragmentMap.get(mCurrentPosition)) {
            transaction.hide(mFragmentMap.get(mCurrentPosition));
        }

        mCurrentPosition = pos;
        if (null == mFragmentMap.get(mCurrentPosition)) {
            Fragment fragment = null;
            switch (pos) {
                case TAB_HOME:
                    fragment = new HomeFragment();
                    break;
                case TAB_LOAN:
                    fragment = new LoanFragment();
                    break;
                case TAB_WALLET:
                    fragment = new WalletFragment();
                    break;
                case TAB_PERSONAL:
                    fragment = new PersonFragment();
                    break;
                default:
                    // Reached only for an index outside the four tab constants.
                    throw new IllegalArgumentException("error tab pos:" + pos);
            }
            transaction.add(R.id.frame_content, fragment, String.valueOf(pos));
            mFragmentMap.put(pos, fragment);
        } else {
            // Showing a hidden fragment does not run its lifecycle callbacks, so onResume is
            // called directly to let the tab refresh when it reappears.
            mFragmentMap.get(mCurrentPosition).onResume();
        }

        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost that the change may not be kept if that state is later restored.
        transaction.show(mFragmentMap.get(mCurrentPosition)).commitAllowingStateLoss();

    }

    long last_back_time = 0;//上一次点击back键的时间

    @Override
    public void onBackPressed() {
        long cur_time = System.currentTimeMillis();
        // Example: a press at 10000 ms only stores the time and shows the toast. A press at 11500
        // ms is 1500 ms later and exits, while one at 12500 ms is 2500 ms later, so it shows the
        // toast again and becomes the new reference time.
        if (cur_time - last_back_time < 2000) {
            super.onBackPressed();
        } else {
            last_back_time = cur_time;
            ToastUtil.show(this, "再按一次退出U住", Toast.LENGTH_SHORT);
        }
    }

    public void login(){
        // Opens the login screen with request code CommonConst.LOGIN, and the outcome arrives in
        // onActivityResult.
        Route.nextController(this, LoginActivity.class , CommonConst.LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen started for a result that returns
        // LOGIN_SUCCESS triggers the refresh.
        if(resultCode == CommonConst.LOGIN_SUCCESS){
            // The tenant request is started first, then each tab already created is told to update
            // its login state; tabs created later are not notified here.
            loadData();

            if (null != mFragmentMap.get(TAB_HOME)) {
                ((HomeFragment) mFragmentMap.get(TAB_HOME)).refreshLoginState();
            }

            if (null != mFragmentMap.get(TAB_LOAN)) {
                ((LoanFragment) mFragmentMap.get(TAB_LOAN)).refreshLoginState();
            }

            if (null != mFragmentMap.get(TAB_WALLET)) {
                ((WalletFragment) mFragmentMap.get(TAB_WALLET)).refreshLoginState();
            }

            if (null != mFragmentMap.get(TAB_PERSONAL)) {
                ((PersonFragment) mFragmentMap.get(TAB_PERSONAL)).refreshLoginState();
            }

        }
    }
}
