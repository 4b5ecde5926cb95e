/*
 * Drives the login flow on Robolectric screens and shares its helpers with the other test classes.
 * startMain builds and settles the main screen. logIn clicks the home tab's login button, fills
 * the login screen through type, and hands the login result back to main by hand. tab and text let
 * callers switch tabs and read views inside them. The tests check that a login survives a
 * simulated process restart, that each input mistake shows its message, and that logging out on
 * the person tab resets every tab.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.bill.CommonDialog;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.util.FinanceConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import common.widget.IOSActionSheet;

/** Logging in from the home tab, its mistakes, a restart, and logging out on the person tab. */
public class LoginTest extends AppTest {

    /**
     * Runs the main screen through setup and then Screens.settle before returning, so callers read
     * views only after that step.
     */
    static FinanceMainActivity startMain() {
        FinanceMainActivity main = Robolectric.buildActivity(FinanceMainActivity.class).setup().get();
        Screens.settle();
        return main;
    }

    /** Types into the login screen's fields and clicks its 登录. */
    static void type(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_mobile_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The click runs the login screen's own checks; callers judge the outcome afterwards from
        // the latest toast, a dialog or whether the screen is finishing.
        Screens.click(login.findViewById(R.id.btn_login));
    }

    /** Logs in from the home tab and hands the login result back to the main screen, tenant loaded. */
    static FinanceMainActivity logIn(String mobile) {
        FinanceMainActivity main = startMain();
        // The lookup goes through login_layout because the loan and person tabs also hold views
        // with the btn_login id, and an unscoped search could reach one of them.
        Screens.click(main.findViewById(R.id.login_layout).findViewById(R.id.btn_login));
        // Takes the login screen that the click started.
        LoginActivity login = Screens.follow(main);
        type(login, mobile, PASSWORD);
        // A successful login shows up as the screen finishing with result code 2001.
        assertTrue(login.isFinishing());
        assertEquals(2001, shadowOf(login).getResultCode());
        // The finished screen's result is passed to main here with the same code; main's tenant is
        // then checked only after settling.
        shadowOf(main).receiveResult(login.getIntent(), 2001, null);
        Screens.settle();
        assertNotNull(FinanceApplication.getInstance().tenant);
        return main;
    }

    /** Switches to a tab with its radio button and returns the shown fragment's view. */
    static View tab(FinanceMainActivity main, int radioId) {
        // The radio click is what shows the tab. The loop returns the first fragment that is not
        // hidden, so it depends on the switch hiding every other tab's fragment. With all
        // fragments hidden, or none at all, it throws AssertionError.
        Screens.click(main.findViewById(radioId));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Searches only inside the given root, so callers choose which tab or screen the id is read
     * from.
     */
    static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void tenantLogsInAndStaysLoggedInAfterRestart() throws Exception {
        FinanceMainActivity main = logIn(TENANT_MOBILE);
        // A gone login_layout means main treats the user as logged in.
        assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals("房间：1202室", text(main.findViewById(R.id.frame_content), R.id.tv_room_name));
        assertEquals(TENANT_MOBILE, UserCenter.instance().getUserAccout());

        // A new process: singletons and token gone, the application starts again from storage.
        ReflectionHelpers.setStaticField(UserCenter.class, "userCenter", null);
        // Nulling both static fields means nothing from the first login stays held in those
        // singletons.
        ReflectionHelpers.setStaticField(FinanceApplication.class, "application", null);
        // With the token blanked too, the second main screen can show the tenant only from what
        // onCreate reads back.
        FinanceConfig.setUserToken("");
        // The application's onCreate runs again; the new main screen must then hide the login
        // layout and show the same room without a second login.
        RuntimeEnvironment.getApplication().onCreate();
        FinanceMainActivity again = startMain();
        assertEquals(View.GONE, again.findViewById(R.id.login_layout).getVisibility());
        assertEquals("房间：1202室", text(again.findViewById(R.id.frame_content), R.id.tv_room_name));
    }

    @Test
    public void loginMistakesShowTheirMessages() {
        FinanceMainActivity main = startMain();
        Screens.click(main.findViewById(R.id.btn_login));
        LoginActivity login = Screens.follow(main);

        // Ten digits, one short of the eleven-digit mobiles used below, so the mobile check
        // rejects it.
        type(login, "1381234567", PASSWORD);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Five characters, below the six that the message names.
        type(login, TENANT_MOBILE, "abc12");
        assertEquals("密码需要6-20位的字母和数字组合", ShadowToast.getTextOfLatestToast());
        // A well-formed password that is refused at login, so the user stays logged out.
        type(login, TENANT_MOBILE, "abc124");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserCenter.instance().isLogin());

        // This mobile, with the right password, gets a CommonDialog offering 立即绑定 instead of a
        // finished login, and the login screen stays open.
        type(login, "13900000001", PASSWORD);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals("立即绑定", ((Button) dialog.findViewById(R.id.widget_common_dialog_commit)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromPersonTabLogsEveryTabOut() {
        FinanceMainActivity main = logIn(TENANT_MOBILE);
        // Visiting loan and wallet first creates their fragments, so the logout below must update
        // tabs that already exist.
        tab(main, R.id.radio_loan);
        tab(main, R.id.radio_wallet);
        View person = tab(main, R.id.radio_personal);
        assertEquals("张三", text(person, R.id.tv_name));

        Screens.click(person.findViewById(R.id.btn_logout));
        IOSActionSheet sheet = (IOSActionSheet) ShadowDialog.getLatestDialog();
        // Child 1 of the sheet's items is the confirm entry; its text is checked before the click
        // so a reordered sheet fails here.
        View confirm = ((ViewGroup) sheet.findViewById(R.id.widget_action_sheet_items)).getChildAt(1);
        assertEquals("确定退出(将无法收到付款提醒)", ((TextView) confirm).getText().toString());
        Screens.click(confirm);

        // After the confirm, the sheet closes and the person tab swaps logout for login and clears
        // the name.
        assertFalse(sheet.isShowing());
        assertEquals(View.VISIBLE, person.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.btn_logout).getVisibility());
        assertEquals("", text(person, R.id.tv_name));
        // Each of the other tabs is then checked for its logged-out placeholder.
        View home = tab(main, R.id.radio_home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_layout).getVisibility());
        assertEquals("房间：——", text(home, R.id.tv_room_name));
        View loan = tab(main, R.id.radio_loan);
        assertEquals(View.GONE, loan.findViewById(R.id.tv_score).getVisibility());
        assertEquals("登录查看", text(loan, R.id.btn_login));
        assertEquals("——", text(tab(main, R.id.radio_wallet), R.id.tv_balance));
    }
}
