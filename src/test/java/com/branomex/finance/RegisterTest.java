/*
 * Runs the standalone registration screen: the protocol page, an SMS code request with its
 * countdown, and account creation. The first test then logs in with the new account, which has no
 * rental, so login shows the bind dialog. Codes are read back from the server, and a wrong code is
 * chosen so it differs from the real one.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.common.RegisterActivity;
import com.branomex.finance.controller.common.RegisterProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plain registration screen, started directly. */
public class RegisterTest extends AppTest {
    /**
     * Differs from the numbers the other test classes register, so this class creates its own
     * account.
     */
    private static final String NEW_MOBILE = "13600000004";

    @Test
    public void registersAccountWithSmsCode() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Screens.click(register.findViewById(R.id.register_protocol_text));
        Activity protocol = Screens.follow(register);
        assertTrue(protocol instanceof RegisterProtocolActivity);
        // The protocol page loads a bundled asset rather than a remote page.
        assertEquals("file:///android_asset/register_protocol.html",
                shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());

        type(register, R.id.register_mobile_phone, NEW_MOBILE);
        TextView getCode = (TextView) register.findViewById(R.id.register_getcode);
        Screens.click(getCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // While counting down, the button is disabled and its text ends in 秒后重发.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("秒后重发"));
        // 61 s of looper time runs the countdown out, after which the button is enabled again and
        // reads 获取验证码.
        Screens.later(61000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        type(register, R.id.register_phonecode, server.lastSmsCode(NEW_MOBILE, "RT"));
        type(register, R.id.register_password, PASSWORD);
        Screens.click(register.findViewById(R.id.btn_do_register));
        assertTrue(register.isFinishing());
        // A successful registration closes the screen with result code 1001.
        assertEquals(1001, shadowOf(register).getResultCode());

        // The new account has no rental, so the login screen offers to bind one.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile_phone, NEW_MOBILE);
        type(login, R.id.login_password, PASSWORD);
        Screens.click(login.findViewById(R.id.btn_login));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.widget_common_dialog_message)).getText().toString();
        assertTrue(message, message.contains("未绑定租房"));
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_mobile_phone, NEW_MOBILE);
        Screens.click(register.findViewById(R.id.register_getcode));
        // Requesting a code also disables the mobile field.
        assertFalse(register.findViewById(R.id.register_mobile_phone).isEnabled());
        String code = server.lastSmsCode(NEW_MOBILE, "RT");
        // 1111 if the server sent 0000, otherwise 0000, so the typed code never matches.
        type(register, R.id.register_phonecode, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.register_password, PASSWORD);
        Screens.click(register.findViewById(R.id.btn_do_register));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
