/*
 * Exercises three password flows: the one-screen reset, reached from login or from the person tab;
 * the two-step reset; and the change-password screen. SMS codes are read back with
 * server.lastSmsCode after the get-code control is tapped. Results between screens are handed over
 * by hand with receiveResult. Each new password is proven with logsIn, which opens a fresh login
 * screen and reports whether it finished, once with the old password and once with the new.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.common.ResetPasswordActivity;
import com.branomex.finance.controller.common.ResetPasswordStep1Activity;
import com.branomex.finance.controller.common.ResetPasswordStep2Activity;
import com.branomex.finance.controller.personal.ChangePwdActivity;
import com.branomex.finance.controller.personal.ChangePwdSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password by SMS code, in one or two steps, and changing it. */
public class PasswordTest extends AppTest {
    /**
     * Six letters and digits, the same shape as the valid password, so the local format checks
     * pass.
     */
    private static final String NEW_PASSWORD = "xyz789";

    @Test
    public void forgotPasswordResetsItAndLoginScreenGetsAccountBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login.findViewById(R.id.tv_forget_password));
        // The forgot-password link starts the reset screen for a result with request code 3000.
        assertEquals(3000, shadowOf(login).peekNextStartedActivityForResult().requestCode);
        // The started intent is kept so the reset screen's result can be delivered to login later.
        Intent request = shadowOf(login).peekNextStartedActivity();
        ResetPasswordActivity reset = Screens.follow(login);

        type(reset, R.id.et_mobile, TENANT_MOBILE);
        Screens.click(reset.findViewById(R.id.tv_getcode));
        String code = server.lastSmsCode(TENANT_MOBILE, "RP");
        // A wrong code still leaves done enabled; the rejection shows as a toast and the screen
        // stays open.
        type(reset, R.id.et_sms_code, wrong(code));
        type(reset, R.id.et_password, NEW_PASSWORD);
        assertTrue(reset.findViewById(R.id.btn_done).isEnabled());
        Screens.click(reset.findViewById(R.id.btn_done));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        type(reset, R.id.et_sms_code, code);
        Screens.click(reset.findViewById(R.id.btn_done));
        assertTrue(reset.isFinishing());
        // On receiving result code 3001 below, login refills the mobile and clears the password.
        assertEquals(3001, shadowOf(reset).getResultCode());

        shadowOf(login).receiveResult(request, 3001, null);
        assertEquals(TENANT_MOBILE, text(login, R.id.login_mobile_phone));
        assertEquals("", text(login, R.id.login_password));
        type(login, R.id.login_password, PASSWORD);
        Screens.click(login.findViewById(R.id.btn_login));
        // The old password is now refused and the screen stays open; the new one then logs in.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        type(login, R.id.login_password, NEW_PASSWORD);
        Screens.click(login.findViewById(R.id.btn_login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void changeModeFromPersonTabLocksTheLoggedInMobile() {
        // Logging in first stores the tenant, so the person tab offers the change entry and the
        // reset screen gets the mobile.
        assertTrue(logsIn(PASSWORD));
        FinanceMainActivity main = Robolectric.buildActivity(FinanceMainActivity.class).setup().get();
        Screens.settle();
        Screens.click(main.findViewById(R.id.radio_personal));
        ListView list = (ListView) main.findViewById(R.id.listview);
        assertTrue(Screens.tree(list).contains("修改密码"));
        // Item 0 of the person tab's list opens the reset screen in change mode.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ResetPasswordActivity reset = Screens.follow(main);

        EditText mobile = (EditText) reset.findViewById(R.id.et_mobile);
        assertEquals(TENANT_MOBILE, mobile.getText().toString());
        // The mobile comes from the logged-in account and is locked, so the code can go only to
        // that number.
        assertFalse(mobile.isEnabled());
        Screens.click(reset.findViewById(R.id.tv_getcode));
        type(reset, R.id.et_sms_code, server.lastSmsCode(TENANT_MOBILE, "RP"));
        type(reset, R.id.et_password, NEW_PASSWORD);
        Screens.click(reset.findViewById(R.id.btn_done));
        // In this mode success shows its own toast and closes the screen.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void twoStepResetRefusesMismatchThenResets() {
        ResetPasswordStep1Activity step1 = Robolectric.buildActivity(ResetPasswordStep1Activity.class).setup().get();
        // Step 1's title-bar button stays disabled until a mobile is typed.
        assertFalse(rightButton(step1).isEnabled());
        type(step1, R.id.forget_password_phonecode, TENANT_MOBILE);
        assertTrue(rightButton(step1).isEnabled());
        Screens.click(rightButton(step1));
        // Kept so step 2's result can be handed back to step 1.
        Intent request = shadowOf(step1).peekNextStartedActivity();
        ResetPasswordStep2Activity step2 = Screens.follow(step1);

        Screens.click(step2.findViewById(R.id.reset_getcode));
        type(step2, R.id.reset_verification_code, server.lastSmsCode(TENANT_MOBILE, "RP"));
        type(step2, R.id.reset_new_password, NEW_PASSWORD);
        // The button stays disabled until the confirm field is filled as well.
        assertFalse(rightButton(step2).isEnabled());
        // Differs from NEW_PASSWORD only in its last character, which is enough for the mismatch
        // toast while the screen stays open.
        type(step2, R.id.reset_new_password_confirm, "xyz788");
        assertTrue(rightButton(step2).isEnabled());
        Screens.click(rightButton(step2));
        assertEquals(step2.getString(R.string.password_not_equal), ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());

        type(step2, R.id.reset_new_password_confirm, NEW_PASSWORD);
        Screens.click(rightButton(step2));
        assertTrue(step2.isFinishing());
        // Step 2's own result code is forwarded, and step 1 reacts by finishing with 3001.
        shadowOf(step1).receiveResult(request, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());
        assertEquals(3001, shadowOf(step1).getResultCode());
        // The old password must now fail and the new one succeed.
        assertFalse(logsIn(PASSWORD));
        assertTrue(logsIn(NEW_PASSWORD));
    }

    @Test
    public void changePasswordChecksOldOneOnServerAndShowsSuccess() {
        assertTrue(logsIn(PASSWORD));
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The button stays disabled until both fields are filled.
        assertFalse(rightButton(change).isEnabled());
        // A well-formed but wrong old password; the server refuses it and no success screen
        // starts.
        type(change, R.id.et_old_pwd, "abc124");
        type(change, R.id.et_new_pwd, NEW_PASSWORD);
        Screens.click(rightButton(change));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(change).peekNextStartedActivity() == null);

        type(change, R.id.et_old_pwd, PASSWORD);
        Screens.click(rightButton(change));
        Activity success = Screens.follow(change);
        assertTrue(success instanceof ChangePwdSuccessActivity);
        assertTrue(Screens.texts(success).contains("密码修改成功"));
        assertFalse(logsIn(PASSWORD));
        assertTrue(logsIn(NEW_PASSWORD));
    }

    /** Logs the tenant in through the login screen; true when it closed as after a login. */
    private boolean logsIn(String password) {
        // Each call builds a new LoginActivity, so calls share no typed text; a finishing screen
        // counts as a successful login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile_phone, TENANT_MOBILE);
        type(login, R.id.login_password, password);
        Screens.click(login.findViewById(R.id.btn_login));
        return login.isFinishing();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Unlike LoginTest.text, reads an EditText straight from an activity.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * The title bar's right-hand layout acts as the submit button on these screens.
     */
    private static android.view.View rightButton(Activity activity) {
        return activity.findViewById(R.id.common_activity_titlebar_right_layout);
    }

    /**
     * Always differs from the real code: 2222 when the code is 1111, otherwise 1111.
     */
    private static String wrong(String code) {
        return "1111".equals(code) ? "2222" : "1111";
    }
}
