/*
 * Follows rent payment for an account with no unpaid order. The test opens the create-order screen
 * from the main grid, picks an end date and a payment way, and confirms. It then checks that the
 * order appears as unpaid in the bill list even though the payment step shows an error dialog. The
 * second test has the create call refused through a bad token and retries it with the real one.
 * BillsTest's helpers open grid items, pick options and read dialog texts, on a screen given the
 * h2400dp qualifier.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.renter.CreateOrderActivity;
import com.branomex.finance.util.FinanceConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import common.widget.dialog.PickerView;

/** Paying rent with no unpaid order creates the order on the server. */
@Config(qualifiers = "h2400dp")
public class OrderTest extends AppTest {
    /**
     * An account whose bills hold no unpaid order, so grid item 2 opens order creation.
     */
    private static final String PAID_UP_MOBILE = "13700000002";

    @Test
    public void createOrderOffersEndDatesAndCreatesUnpaidOrder() {
        FinanceMainActivity main = LoginTest.logIn(PAID_UP_MOBILE);
        CreateOrderActivity create = BillsTest.open(main, R.id.gridview, 2);
        String texts = Screens.texts(create);
        // Before any choice the end date covers one month, for a total of 1800.00.
        for (String shown : new String[] {"801室", "(阳光花园5栋1单元)", "2027.01.01", "2027.01.31", "总计（1个月）：", "1800.00"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        Screens.click(create.findViewById(R.id.end_date_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(BillsTest.dialogTexts().contains("选择结束日期"));
        ((PickerView) picker.findViewById(R.id.widget_picker_wheel1)).setSelectedIndex(99);
        // Index 99 on the first wheel gives the twelve-month end date asserted below, and the
        // total becomes 12 × 1800.00 = 21600.00.
        Screens.click(picker.findViewById(R.id.widget_picker_confirm));
        texts = Screens.texts(create);
        assertTrue(texts, texts.contains("2027.12.31") && texts.contains("总计（12个月）：") && texts.contains("21600.00"));

        Screens.click(create.findViewById(R.id.payway_layout));
        BillsTest.pick("银联");
        Screens.click(create.findViewById(R.id.btn_commit));
        assertTrue(BillsTest.dialogTexts().contains("¥21600.00"));
        // Confirms the amount; the payment then ends in the error dialog, which this test accepts.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_common_dialog_commit));
        texts = BillsTest.dialogTexts();
        assertTrue(texts, texts.contains("对不起") && texts.contains("非常抱歉！遇到一些问题！"));

        // Grid item 0 opens the bill list, where the created order must be listed.
        Activity bills = BillsTest.open(main, R.id.gridview, 0);
        Screens.click(bills.findViewById(R.id.widget_top_title_right));
        texts = Screens.texts(bills);
        assertTrue(texts, texts.contains("房租 2027.01.01-2027.12.31") && texts.contains("-21600.00元")
                && texts.contains("\"手机APP\""));
        // Counts occurrences of 待支付: a split with limit -1 keeps trailing empty parts, so "a待支付"
        // gives two parts and one match. Exactly one unpaid order must show.
        assertEquals(texts, 1, texts.split("待支付", -1).length - 1);
    }

    @Test
    public void refusedCreateOrderGetsRetryDialogAndRetryCreatesIt() {
        FinanceMainActivity main = LoginTest.logIn(PAID_UP_MOBILE);
        CreateOrderActivity create = BillsTest.open(main, R.id.gridview, 2);
        // The server refuses this token, so the commit below gets the retry dialog.
        FinanceConfig.setUserToken("expired");
        Screens.click(create.findViewById(R.id.btn_commit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_common_dialog_commit));
        String texts = BillsTest.dialogTexts();
        assertTrue(texts, texts.contains("对不起") && texts.contains("重新刷新"));

        // With the logged-in user's own token restored, the retry goes through and the flow ends
        // in the payment-failure toast.
        FinanceConfig.setUserToken(UserCenter.instance().getUser().userToken);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_common_dialog_commit));
        assertEquals("支付失败", BillsTest.awaitToast());
    }
}
