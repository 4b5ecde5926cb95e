/*
 * Exercises the two-step flow that finds a rental by the tenant's name plus the head and tail of
 * an ID card, then registers a new account, binds the room to the logged-in one or points to
 * login. Step 1 opens step 2 when the server finds the room and shows a dialog otherwise. Step 2
 * changes its fields and button text by the pageFrom it was started with and by whether the room
 * already has an account. Each step reports RESULT_OK back, and the tests deliver that result by
 * hand, as the system would.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.common.RegisterProtocolActivity;
import com.branomex.finance.controller.common.RegisterStep1Activity;
import com.branomex.finance.controller.common.RegisterStep2Activity;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.util.FinanceConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Finding the rental by name and ID card, then registering, binding or logging in. */
public class RegisterBindTest extends AppTest {
    /**
     * Differs from the numbers the other test classes register, so each class creates its own
     * account.
     */
    private static final String NEW_MOBILE = "13600000003";

    @Test
    public void registerFromLoginFindsRoomRegistersBindsAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register link on login opens step 1 in register mode, titled 注册(1/2).
        Screens.click(login.findViewById(R.id.tv_register));
        Activity step1 = Screens.follow(login);
        assertTrue(Screens.texts(step1).contains("注册(1/2)"));
        // 李四 with head 110101 and tail 1234 matches a room with no account yet.
        Activity step2 = findRoom(step1, "李四", "110101", "1234");

        String texts = Screens.texts(step2);
        assertTrue(texts, texts.contains("阳光花园3栋2单元") && texts.contains("1203室")
                && texts.contains("租金：2000.00元/月") && texts.contains("交租日：每月1日"));
        Screens.click(step2.findViewById(R.id.ll_register_protocol));
        assertTrue(Screens.follow(step2) instanceof RegisterProtocolActivity);

        type(step2, R.id.et_mobile, NEW_MOBILE);
        Screens.click(step2.findViewById(R.id.tv_getcode));
        // After a request the code button is disabled while its countdown runs.
        assertFalse(step2.findViewById(R.id.tv_getcode).isEnabled());
        type(step2, R.id.et_sms_code, server.lastSmsCode(NEW_MOBILE, "RT"));
        type(step2, R.id.et_password, PASSWORD);
        Screens.click(step2.findViewById(R.id.btn_done));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(step2.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        // Delivering step 2's RESULT_OK to step 1 makes step 1 close as well.
        shadowOf(step1).receiveResult(step2.getIntent(), Activity.RESULT_OK, null);
        assertTrue(step1.isFinishing());

        // Logging in with the account just registered makes the login screen report 2001 and
        // stores the name taken from the room.
        logIn(login, NEW_MOBILE);
        assertEquals(2001, shadowOf(login).getResultCode());
        assertEquals("李四", UserCenter.instance().getUser().displayName);
    }

    @Test
    public void unknownTenantMalformedMobileAndWrongCodeShowTheirMessages() {
        Activity step1 = start(RegisterStep1Activity.class, "PageFromRegister");
        type(step1, R.id.et_name, "李四");
        type(step1, R.id.et_head, "110101");
        // Tail 9999 matches no rental, so step 1 shows the not-found dialog instead of opening
        // step 2.
        type(step1, R.id.et_tail, "9999");
        Screens.click(step1.findViewById(R.id.btn_next));
        assertTrue(dialogText().contains("很遗憾未找到租房信息"));
        assertNull(shadowOf(step1).getNextStartedActivity());

        Activity step2 = findRoom(step1, "李四", "110101", "1234");
        type(step2, R.id.et_mobile, "123");
        Screens.click(step2.findViewById(R.id.tv_getcode));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // 123 is refused before any request: the server records no code for it.
        assertNull(server.lastSmsCode("123", "RT"));

        type(step2, R.id.et_mobile, NEW_MOBILE);
        Screens.click(step2.findViewById(R.id.tv_getcode));
        String code = server.lastSmsCode(NEW_MOBILE, "RT");
        // Picks a code sure to differ from the real one: 1111 if the server sent 0000, otherwise
        // 0000.
        type(step2, R.id.et_sms_code, code.equals("0000") ? "1111" : "0000");
        type(step2, R.id.et_password, PASSWORD);
        Screens.click(step2.findViewById(R.id.btn_done));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(step2.isFinishing());
    }

    @Test
    public void bindDialogOnLoginBindsRoomToAccountWithoutRental() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This account logs in but has no rental, so login shows the bind dialog rather than
        // closing.
        logIn(login, "13900000001");
        assertTrue(dialogText().contains("很遗憾您当前未绑定租房"));
        // The dialog's commit button opens step 1 in bind mode, titled 绑定租房(1/2).
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_common_dialog_commit));
        Activity step1 = Screens.follow(login);
        assertTrue(Screens.texts(step1).contains("绑定租房(1/2)"));
        Activity step2 = findRoom(step1, "李四", "110101", "1234");

        // Binding to the logged-in account needs no mobile, code or password, so those fields are
        // hidden and the button binds at once.
        assertEquals(View.GONE, step2.findViewById(R.id.ll_register_info).getVisibility());
        TextView done = (TextView) step2.findViewById(R.id.btn_done);
        assertEquals("立即绑定", done.getText().toString());
        Screens.click(done);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());

        // With the room now bound, the same login closes the login screen.
        Screens.click(login.findViewById(R.id.btn_login));
        assertTrue(login.isFinishing());
        assertEquals("13900000001", UserCenter.instance().getUserAccout());
    }

    @Test
    public void alreadyBoundRoomOffersLogin() {
        Activity step1 = start(RegisterStep1Activity.class, "PageFromRegister");
        // 张三 with tail 3416 matches a room that already has an account.
        Activity step2 = findRoom(step1, "张三", "110101", "3416");
        assertTrue(Screens.texts(step2).contains("该房间已绑定账号，请直接登录"));
        assertEquals(View.GONE, step2.findViewById(R.id.ll_register_info).getVisibility());
        TextView done = (TextView) step2.findViewById(R.id.btn_done);
        assertEquals("立即登录", done.getText().toString());
        // 立即登录 only closes step 2 with RESULT_OK; the test checks no login here.
        Screens.click(done);
        assertTrue(step2.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
    }

    @Test
    public void failedCodeRequestCanBeRepeated() throws Exception {
        Activity step2 = findRoom(start(RegisterStep1Activity.class, "PageFromRegister"), "李四", "110101", "1234");
        type(step2, R.id.et_mobile, NEW_MOBILE);
        String url = FinanceConfig.env.stub.serverURL;
        // Binding to port 0 takes a free port; closing the socket leaves that port with no
        // listener, so requests to it fail at once.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Only the trailing port is swapped: an address ending in :8080 would end in the freed
        // port instead.
        FinanceConfig.env.stub.serverURL = url.replaceFirst(":\\d+$", ":" + closed.getLocalPort());
        // The new URL takes effect only once configAddress applies it to the service.
        FinanceServiceMediator.sharedInstance().configAddress();
        try {
            Screens.click(step2.findViewById(R.id.tv_getcode));
        } finally {
            // Restored in finally, so a failing click still leaves later tests with the working
            // address.
            FinanceConfig.env.stub.serverURL = url;
            FinanceServiceMediator.sharedInstance().configAddress();
        }
        // After the failed request the code button is enabled again, so the user can ask for
        // another code.
        assertTrue(step2.findViewById(R.id.tv_getcode).isEnabled());
    }

    private static Activity start(Class<? extends Activity> cls, String pageFrom) {
        // pageFrom sets the mode step 1 starts in.
        Intent intent = new Intent().putExtra("pageFrom", pageFrom);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types the tenant's name and ID card head and tail into step 1 and goes on to step 2. */
    private static Activity findRoom(Activity step1, String name, String head, String tail) {
        type(step1, R.id.et_name, name);
        type(step1, R.id.et_head, head);
        type(step1, R.id.et_tail, tail);
        Screens.click(step1.findViewById(R.id.btn_next));
        Activity step2 = Screens.follow(step1);
        assertTrue(step2 instanceof RegisterStep2Activity);
        return step2;
    }

    private static void logIn(Activity login, String mobile) {
        type(login, R.id.login_mobile_phone, mobile);
        type(login, R.id.login_password, PASSWORD);
        Screens.click(login.findViewById(R.id.btn_login));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        // Reads the message of the last dialog shown, which uses the common dialog layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.widget_common_dialog_message)).getText().toString();
    }
}
