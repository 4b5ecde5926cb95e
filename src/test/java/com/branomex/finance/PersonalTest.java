/*
 * Drives the personal screens of a logged-in tenant end to end under Robolectric, checking what
 * they show and what the server keeps. Before each test a real login runs through the login
 * screen, so every test starts with a stored user and token. Each step types or clicks through
 * Screens, which settles the main looper and the app's background tasks, and Screens.follow builds
 * whatever screen the last one asked for, so assertions run only after server replies have landed.
 * Later checks often log in again, which reads the user back from the server.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.personal.AboutUzhuActivity;
import com.branomex.finance.controller.personal.ChangeMobileStep1Activity;
import com.branomex.finance.controller.personal.ChangeMobileStep2Activity;
import com.branomex.finance.controller.personal.ChangeMobileSuccessActivity;
import com.branomex.finance.controller.personal.ChangeUserInfoActivity;
import com.branomex.finance.controller.personal.FeedbackActivity;
import com.branomex.finance.controller.personal.PersonalCenterActivity;
import com.branomex.finance.controller.personal.PersonalInfoActivity;
import com.branomex.finance.service.models.User;
import com.branomex.finance.util.FinanceConfig;
import com.lorvinix.framework.util.ENVConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.widget.dialog.CustomizeDialog;

/** Personal center, personal info and its edits, change of mobile, feedback. */
public class PersonalTest extends AppTest {

    /**
     * If this login fails, every test stops here, since each one relies on UserCenter holding the
     * tenant and its token.
     */
    @Before
    public void logInAsTenant() {
        assertTrue(logIn(TENANT_MOBILE, PASSWORD));
    }

    @Test
    public void personalCenterShowsUserAndOpensItsPages() throws Exception {
        // setup runs create, start and resume, so the header already shows the stored name, the
        // masked mobile and the version label; 13812345678 shows as 138****5678, with its middle
        // four digits hidden.
        Activity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        String texts = Screens.texts(center);
        assertTrue(texts, texts.contains("张三") && texts.contains("138****5678")
                && texts.contains("检查版本(v1.0)"));

        // Each row click is checked by following the intent it started; follow throws if the click
        // started no screen.
        Screens.click(center.findViewById(R.id.rl_personal));
        assertTrue(Screens.follow(center) instanceof PersonalInfoActivity);
        Screens.click(center.findViewById(R.id.rl_feedback));
        assertTrue(Screens.follow(center) instanceof FeedbackActivity);
        Screens.click(center.findViewById(R.id.rl_about));
        Activity about = Screens.follow(center);
        assertTrue(about instanceof AboutUzhuActivity);
        assertEquals("file:///android_asset/about_uzhu.html",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset from the APK's assets proves the file is bundled, not just that its
        // URL was requested.
        about.getAssets().open("about_uzhu.html").close();

        // The seeded server has 1.1.0, newer than the app's version name.
        Screens.click(center.findViewById(R.id.rl_update));
        // The version check is a server call, so the dialog exists only once click has settled;
        // getLatestDialog returns the last dialog shown.
        CustomizeDialog update = (CustomizeDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1.0", update.titleTv.getText().toString());
        String dialog = Screens.tree(update.getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("支持银联支付"));
        Screens.click(update.commonConfirmTv);
        assertFalse(update.isShowing());

        // 返回 keeps the login, 确定 ends it.
        Screens.click(center.findViewById(R.id.btn_logout));
        CustomizeDialog logout = (CustomizeDialog) ShadowDialog.getLatestDialog();
        // The dialog is fetched again after the second logout click, so the confirm goes to the
        // dialog that click just showed.
        Screens.click(logout.commonCancelTv);
        assertTrue(UserCenter.instance().isLogin());
        Screens.click(center.findViewById(R.id.btn_logout));
        logout = (CustomizeDialog) ShadowDialog.getLatestDialog();
        Screens.click(logout.commonConfirmTv);
        assertFalse(UserCenter.instance().isLogin());
        // Logout clears both the UserCenter session and the framework's stored token, then closes
        // the center and opens the main screen.
        assertEquals("", ENVConfig.getUserToken());
        assertTrue(center.isFinishing());
        assertTrue(Screens.follow(center) instanceof FinanceMainActivity);
    }

    /**
     * Checks that the info screen prefers server data over the cached user and that name and ID
     * card edits reach the server.
     */
    @Test
    public void personalInfoShowsServerDataAndSavesNameAndIdCard() {
        // A stale stored name: the screen refreshes it from the server, keeping the token.
        User stale = UserCenter.instance().getUser();
        stale.displayName = "旧名字";
        UserCenter.instance().setUser(stale);
        ActivityController<PersonalInfoActivity> controller =
                Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity info = controller.get();
        // The refresh is a server call, so the texts are read only after settling; the edited
        // cached name must be gone.
        Screens.settle();
        String texts = Screens.texts(info);
        assertTrue(texts, texts.contains("张三") && texts.contains("110101198805203416")
                && texts.contains("13812345678") && !texts.contains("旧名字"));
        assertTrue(UserCenter.instance().isLogin());

        // Row 0 edits the name and row 1 the ID card; each edit screen must toast its own success
        // message and then close.
        edit(info, 0, "李明华", "姓名修改成功");
        edit(info, 1, "110101199901011239", "证件号修改成功");
        // Pausing and resuming the same instance makes it show the edited values without a new
        // screen being built.
        controller.pause().resume();
        Screens.settle();
        texts = Screens.texts(info);
        assertTrue(texts, texts.contains("李明华") && texts.contains("110101199901011239"));

        // A new login reads the user from the server.
        assertTrue(logIn(TENANT_MOBILE, PASSWORD));
        // Both edits survived on the server, not only in the local cache.
        assertEquals("李明华", UserCenter.instance().getUser().displayName);
        assertEquals("110101199901011239", UserCenter.instance().getUser().userIDCard);
    }

    /**
     * Walks the whole change of mobile: password check, SMS code for the new number, success
     * screen, then a login with each number.
     */
    @Test
    public void changeMobileMakesTheNewNumberTheAccount() {
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        Screens.settle();
        // Row 2 of the info list opens the first change-of-mobile step.
        Activity step1 = openRow(info, 2);
        assertTrue(step1 instanceof ChangeMobileStep1Activity);
        assertTrue(Screens.texts(step1).contains("138****5678"));
        type(step1, R.id.et_login_pwd, PASSWORD);
        Screens.click(submit(step1));
        Activity step2 = Screens.follow(step1);
        // Step 1 passes a non-empty randomToken to step 2 once the password is accepted; if the
        // extra were missing, isEmpty would throw instead of failing the assertion.
        assertFalse(step2.getIntent().getStringExtra("randomToken").isEmpty());

        String newMobile = "13600000001";
        type(step2, R.id.et_new_mobile, newMobile);
        Screens.click(step2.findViewById(R.id.txt_phone_code));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The real code is read back from the server for the new number under key CM, so the test
        // never has to guess it.
        type(step2, R.id.et_sms_code, server.lastSmsCode(newMobile, "CM"));
        Screens.click(submit(step2));
        Activity success = Screens.follow(step2);
        assertTrue(success instanceof ChangeMobileSuccessActivity);
        assertTrue(Screens.texts(success).contains(newMobile));
        assertTrue(step2.isFinishing());
        assertEquals(ChangeMobileStep2Activity.CHANGE_SUCCESS_RESULT, shadowOf(step2).getResultCode());
        // Step 2's result reaches step 1 as the system would deliver it.
        shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(),
                shadowOf(step2).getResultIntent());
        // Receiving step 2's success result makes step 1 close too, so both steps end up closed.
        assertTrue(step1.isFinishing());

        // The old number no longer names an account, while the same password works with the new
        // one.
        assertFalse(logIn(TENANT_MOBILE, PASSWORD));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(logIn(newMobile, PASSWORD));
        assertEquals(newMobile, UserCenter.instance().getUser().mobile);
    }

    @Test
    public void feedbackIsSentToServer() {
        // The server accepts the text, and the screen toasts and closes.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_feedback, "希望增加电费缴纳");
        Screens.click(submit(feedback));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Each refusal must leave its screen open and start nothing.
     */
    @Test
    public void emptyFieldsWrongPasswordAndWrongCodeAreRefused() {
        Activity name = Robolectric.buildActivity(ChangeUserInfoActivity.class,
                new android.content.Intent().putExtra("ChangeType", ChangeUserInfoActivity.CHANGE_TYPE_NAME))
                .setup().get();
        type(name, R.id.et_info_value, "");
        // performClick runs the click listener even on a disabled view, so the empty-field toast
        // is still checked after the button is shown disabled.
        assertFalse(submit(name).isEnabled());
        Screens.click(submit(name));
        assertEquals(name.getString(R.string.empty_changing_name), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertFalse(submit(feedback).isEnabled());
        Screens.click(submit(feedback));
        assertEquals(feedback.getString(R.string.empty_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        Activity step1 = Robolectric.buildActivity(ChangeMobileStep1Activity.class).setup().get();
        // abc124 is taken as a wrong password: step 1 toasts the error and starts no step 2.
        type(step1, R.id.et_login_pwd, "abc124");
        Screens.click(submit(step1));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).getNextStartedActivity());

        type(step1, R.id.et_login_pwd, PASSWORD);
        Screens.click(submit(step1));
        Activity step2 = Screens.follow(step1);
        type(step2, R.id.et_new_mobile, "13600000001");
        Screens.click(step2.findViewById(R.id.txt_phone_code));
        String code = server.lastSmsCode("13600000001", "CM");
        // Picks a code sure to differ from the real one: if the server sent 0000 the test types
        // 1111, otherwise it types 0000.
        type(step2, R.id.et_sms_code, code.equals("0000") ? "1111" : "0000");
        Screens.click(submit(step2));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());
    }

    /** Logs in through the login screen; true when the login screen closed logged in. */
    private boolean logIn(String mobile, String password) {
        // A fresh login screen for each call, so logging in again after a change reads the user
        // from the server.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile_phone, mobile);
        type(login, R.id.login_password, password);
        Screens.click(login.findViewById(R.id.btn_login));
        // All three must hold: the screen closed, a user is stored, and FinanceConfig's token
        // matches that user's; a refused login leaves the screen open and returns false.
        return login.isFinishing() && UserCenter.instance().isLogin()
                && FinanceConfig.getUserToken().equals(UserCenter.instance().getUser().userToken);
    }

    /** Opens a personal info row, types the new value and submits; back on the info screen. */
    private void edit(Activity info, int row, String value, String toast) {
        // The caller's info screen stays the one that opened this edit; only the edit screen is
        // driven and checked here.
        Activity change = openRow(info, row);
        type(change, R.id.et_info_value, value);
        Screens.click(submit(change));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    private static Activity openRow(Activity info, int row) {
        ListView list = (ListView) info.findViewById(R.id.lv_personal_info);
        // Fires the list's item listener with row as both position and id; getChildAt only returns
        // laid-out children, so row must be on screen.
        list.performItemClick(list.getChildAt(row), row, row);
        return Screens.follow(info);
    }

    private static View submit(Activity activity) {
        // On every screen these tests submit, submit is the right-hand part of the common title
        // bar.
        return activity.findViewById(R.id.common_activity_titlebar_right_layout);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Settling after each edit lets anything the text change posts, such as enabling submit,
        // run before the next step.
        Screens.settle();
    }
}
