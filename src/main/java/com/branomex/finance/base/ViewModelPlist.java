/*
 * Builds a fixed table that pairs each screen activity class with the view model class meant to
 * back it, and hands that table to the framework's ViewModelManager. The static initializer fills
 * in the pairs once, when the class is first loaded, keyed and valued by fully qualified class
 * names. Calling init then copies the table into ViewModelManager.viewModelPlist, but only if that
 * registry holds nothing yet.
 */
package com.branomex.finance.base;

import com.lorvinix.framework.viewModel.ViewModelManager;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.bill.BillDetailActivity;
import com.branomex.finance.controller.bill.BillListActivity;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.common.RegisterActivity;
import com.branomex.finance.controller.common.RegisterStep1Activity;
import com.branomex.finance.controller.common.RegisterStep2Activity;
import com.branomex.finance.controller.common.ResetPasswordActivity;
import com.branomex.finance.controller.common.ResetPasswordStep2Activity;
import com.branomex.finance.controller.personal.ChangeMobileStep1Activity;
import com.branomex.finance.controller.personal.ChangeMobileStep2Activity;
import com.branomex.finance.controller.personal.ChangePwdActivity;
import com.branomex.finance.controller.personal.ChangeUserInfoActivity;
import com.branomex.finance.controller.personal.FeedbackActivity;
import com.branomex.finance.controller.personal.PersonalCenterActivity;
import com.branomex.finance.controller.personal.PersonalInfoActivity;
import com.branomex.finance.controller.renter.CreateOrderActivity;
import com.branomex.finance.controller.renter.RentDetailActivity;
import com.branomex.finance.controller.viewmodel.BillDetailViewModel;
import com.branomex.finance.controller.viewmodel.BillListViewModel;
import com.branomex.finance.controller.viewmodel.ChangeMobileStep1ViewModel;
import com.branomex.finance.controller.viewmodel.ChangeMobileStep2ViewModel;
import com.branomex.finance.controller.viewmodel.ChangePwdViewModel;
import com.branomex.finance.controller.viewmodel.ChangeUserInfoViewModel;
import com.branomex.finance.controller.viewmodel.CreateOrderViewModel;
import com.branomex.finance.controller.viewmodel.FeedbackViewModel;
import com.branomex.finance.controller.viewmodel.FinanceMainViewModel;
import com.branomex.finance.controller.viewmodel.LoginViewModel;
import com.branomex.finance.controller.viewmodel.PersonalCenterViewModel;
import com.branomex.finance.controller.viewmodel.PersonalInfoViewModel;
import com.branomex.finance.controller.viewmodel.RegisterStep1ViewModel;
import com.branomex.finance.controller.viewmodel.RegisterStep2ViewModel;
import com.branomex.finance.controller.viewmodel.RegisterViewModel;
import com.branomex.finance.controller.viewmodel.RentDetailViewModel;
import com.branomex.finance.controller.viewmodel.ResetPasswordStep2ViewModel;
import com.branomex.finance.controller.viewmodel.ResetPasswordViewModel;

import java.util.HashMap;

/**
 * Holds no instance state; all work happens in the static block and in init, so a new activity and
 * view model pair needs only one more put line in the block below.
 */
public class ViewModelPlist {
    /**
     * Maps an activity's fully qualified class name to its view model's fully qualified class
     * name. Both sides come from Class.getName rather than typed literals, so renaming or moving a
     * class keeps the key and value in step. A second put with the same activity key would replace
     * the earlier value.
     */
    public static HashMap<String, String> hashMap = new HashMap<>();

    static {
        // Eighteen pairs follow, one per activity, and each activity name appears once, so no
        // entry overwrites another.
        hashMap.put(FinanceMainActivity.class.getName(), FinanceMainViewModel.class.getName());
        hashMap.put(LoginActivity.class.getName(), LoginViewModel.class.getName());
        hashMap.put(RegisterActivity.class.getName(), RegisterViewModel.class.getName());
        hashMap.put(ResetPasswordActivity.class.getName(), ResetPasswordViewModel.class.getName());
        hashMap.put(ResetPasswordStep2Activity.class.getName(), ResetPasswordStep2ViewModel.class.getName());
        hashMap.put(RegisterStep1Activity.class.getName(), RegisterStep1ViewModel.class.getName());
        hashMap.put(RegisterStep2Activity.class.getName(), RegisterStep2ViewModel.class.getName());
        hashMap.put(ChangeMobileStep1Activity.class.getName(), ChangeMobileStep1ViewModel.class.getName());
        hashMap.put(ChangeMobileStep2Activity.class.getName(), ChangeMobileStep2ViewModel.class.getName());
        hashMap.put(ChangePwdActivity.class.getName(), ChangePwdViewModel.class.getName());
        hashMap.put(ChangeUserInfoActivity.class.getName(), ChangeUserInfoViewModel.class.getName());
        hashMap.put(PersonalCenterActivity.class.getName(), PersonalCenterViewModel.class.getName());
        hashMap.put(FeedbackActivity.class.getName(), FeedbackViewModel.class.getName());
        hashMap.put(PersonalInfoActivity.class.getName(), PersonalInfoViewModel.class.getName());
        hashMap.put(RentDetailActivity.class.getName(), RentDetailViewModel.class.getName());
        hashMap.put(CreateOrderActivity.class.getName(), CreateOrderViewModel.class.getName());
        hashMap.put(BillDetailActivity.class.getName(), BillDetailViewModel.class.getName());
        hashMap.put(BillListActivity.class.getName(), BillListViewModel.class.getName());
    }

    /**
     * 判断是否为空
     */
    public static void init() {
        // Copies only into an empty registry. A second call finds it filled and does nothing, and
        // if any other code put even one entry there first, none of these pairs are added.
        if (ViewModelManager.viewModelPlist.isEmpty()) {
            // putAll copies the current mappings, so puts into hashMap made after this call do not
            // reach the manager.
            ViewModelManager.viewModelPlist.putAll(hashMap);
        }
    }
}
