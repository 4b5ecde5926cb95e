/*
 * Drives the tenant's bill screens after logging in through LoginTest.logIn. It covers the bill
 * list with its pending-only filter and paging, a paid bill's detail, paying a pending bill
 * through two pay ways that both end in failure, paying a bill marked paid before the tap, and the
 * rent detail. The package-visible helpers open, pick, dialogTexts and awaitToast wrap a tap that
 * opens a screen, a choice in an action sheet and reads of dialogs and toasts. The tall-screen
 * qualifier lets more list rows be laid out at once, so open can reach them as children.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.bill.BillDetailActivity;
import com.branomex.finance.controller.bill.BillListActivity;
import com.branomex.finance.controller.renter.RentDetailActivity;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.util.StrUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The bill list, a bill's detail and paying it, the rent detail. */
@Config(qualifiers = "h2400dp")
public class BillsTest extends AppTest {

    /** Taps row or grid entry `position` and follows the screen it opens. */
    static <T extends Activity> T open(Activity from, int listId, int position) {
        // getChildAt indexes laid-out children only, so the first visible position is subtracted.
        // For example, position 3 with first visible position 0 picks child 3. The row must
        // already be laid out, or this gets null.
        AdapterView<?> list = (AdapterView<?>) from.findViewById(listId);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        // Settles the tap's work first, then follows the activity the tap started and returns it,
        // typed by the caller.
        Screens.settle();
        return Screens.follow(from);
    }

    /** Taps the row with this text in the latest action sheet. */
    static void pick(String text) {
        // Only TextView rows of the latest action sheet are compared; other children, such as
        // dividers, are skipped.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.widget_action_sheet_items);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                Screens.click(row);
                return;
            }
        }
        // Failing with the missing text names the row in the test report.
        throw new AssertionError("no row " + text);
    }

    /** The texts of the latest dialog, if it is showing. */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when there is no dialog or it was dismissed, so callers' contains
        // checks fail cleanly instead of throwing.
        return dialog != null && dialog.isShowing() ? Screens.tree(dialog.getWindow().getDecorView()) : "";
    }

    /** Waits for the toast a pay thread leads to. */
    static String awaitToast() {
        // The pay result arrives from another thread, so the looper is stepped up to 100 times, 50
        // ms each, until a toast appears; null comes back if none does.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Screens.later(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static int count(String texts, String part) {
        // The limit -1 keeps trailing empty pieces, so pieces minus one is the number of matches:
        // "a#b#" split on "#" gives three pieces, two matches. part is read as a regular
        // expression.
        return texts.split(part, -1).length - 1;
    }

    @Test
    public void billListFiltersPagesAndOpensDetail() {
        FinanceMainActivity main = LoginTest.logIn(TENANT_MOBILE);
        // Grid entry 0 on the main screen opens the bill list.
        BillListActivity list = open(main, R.id.gridview, 0);
        String texts = Screens.texts(list);
        // Each row carries #tv_rent_desc in the tree text, so ten matches means a first page of
        // ten rows.
        assertEquals(texts, 10, count(texts, "#tv_rent_desc"));
        assertTrue(texts, texts.indexOf("2026年12月") < texts.indexOf("2026年11月")
                && texts.indexOf("2026年11月") < texts.indexOf("2026年10月"));
        // Quoting the month makes only an exact text match count, so that month appears as exactly
        // one row label.
        assertEquals(texts, 1, count(texts, "\"2026年11月\""));
        assertTrue(texts, texts.contains("\"-7500.00元\"") && texts.contains("\"只看待付\""));

        View filter = list.findViewById(R.id.widget_top_title_right);
        // The title's right button toggles the pending-only filter; its label switches to the
        // show-all label, and no paid row remains.
        Screens.click(filter);
        texts = Screens.texts(list);
        assertTrue(texts, texts.contains("\"查看全部\"") && !texts.contains("已支付"));
        assertEquals(texts, 2, count(texts, "待支付"));
        Screens.click(filter);
        // A second tap turns the filter off, bringing back the full page of ten.
        assertEquals(10, count(Screens.texts(list), "#tv_rent_desc"));

        // The footer loads the next page with older entries. It then hides, because no further
        // page follows.
        Screens.click(list.findViewById(R.id.widget_xlistview_footer_content));
        texts = Screens.texts(list);
        assertTrue(texts, texts.contains("\"押金\"") && texts.contains("2026年03月"));
        assertEquals(View.GONE, list.findViewById(R.id.widget_xlistview_footer_content).getVisibility());

        // Row 3 after paging is a paid bill: its detail shows the paid-amount label and hides the
        // pay button.
        BillDetailActivity detail = open(list, R.id.listview_bill, 3);
        texts = Screens.texts(detail);
        assertTrue(texts, texts.contains("已付（元）") && texts.contains("-96.00") && texts.contains("水电费 2026年10月")
                && texts.contains("2026.11.05 10:00:00") && texts.contains("2026.11.09 08:30:00"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void billDetailPaysThroughBothStandInsAndShowsFailure() {
        FinanceMainActivity main = LoginTest.logIn(TENANT_MOBILE);
        // Grid entry 2 opens a pending bill's detail straight from the main screen.
        BillDetailActivity detail = open(main, R.id.gridview, 2);
        String texts = Screens.texts(detail);
        assertTrue(texts, texts.contains("待付（元）") && texts.contains("-7500.00") && texts.contains("1202室(阳光花园3栋2单元)")
                && texts.contains("2026.11.28 09:00:00") && texts.contains("房租 2026.12.05-2027.03.04"));

        // The pay button opens the pay panel with the amount. Committing with the default way ends
        // in a failure toast and an error dialog.
        Screens.click(detail.findViewById(R.id.btn_pay));
        assertTrue(Screens.texts(detail).contains("¥7500.00"));
        Screens.click(detail.findViewById(R.id.commit));
        assertEquals("支付失败", awaitToast());
        assertTrue(dialogTexts().contains("非常抱歉！遇到一些问题！"));
        // The dialog is dismissed so dialogTexts reads only the next one.
        ShadowDialog.getLatestDialog().dismiss();

        Screens.click(detail.findViewById(R.id.btn_pay));
        // The change-way button opens an action sheet. After picking a way, the tips view shows
        // that way's name.
        Screens.click(detail.findViewById(R.id.change_payway_btn));
        pick("银联");
        assertEquals("银联，", ((TextView) detail.findViewById(R.id.tips)).getText().toString());
        Screens.click(detail.findViewById(R.id.commit));
        texts = dialogTexts();
        assertTrue(texts, texts.contains("对不起") && texts.contains("非常抱歉！遇到一些问题！"));
        // After the second failure the detail screen stays open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void payOfBillPaidMeanwhileGetsRetryDialog() {
        FinanceMainActivity main = LoginTest.logIn(TENANT_MOBILE);
        BillDetailActivity detail = open(main, R.id.gridview, 2);
        // Reports order 9005 as paid through the mediator before the pay tap, so the later pay
        // attempt finds the bill no longer payable.
        FinanceServiceMediator.sharedInstance().paySuccess(9005);
        Screens.settle();
        Screens.click(detail.findViewById(R.id.btn_pay));
        Screens.click(detail.findViewById(R.id.commit));
        String texts = dialogTexts();
        assertTrue(texts, texts.contains("对不起") && texts.contains("重新刷新"));
        // This path ends in the retry dialog alone, with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rentDetailShowsServerTotalsAndCallsOwner() {
        FinanceMainActivity main = LoginTest.logIn(TENANT_MOBILE);
        Activity rent = open(main, R.id.gridview, 1);
        Calendar now = Calendar.getInstance();
        // Whole months from a March 2026 start, one fewer before the 5th of the month. On 14
        // November 2026: 0*12 + 10 - 2 - 0 = 8, so the average is formatPrice(ceil(89470 / 8)) =
        // formatPrice(11184). At zero or fewer months the fixed 894.70 is expected.
        int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.MARCH
                - (now.get(Calendar.DATE) < 5 ? 1 : 0);
        String average = months <= 0 ? "894.70" : StrUtils.formatPrice((long) Math.ceil(89470.0 / months));
        String texts = Screens.texts(rent);
        for (String shown : new String[] {"租住中", "1202室", "王建国", "2500.00元/月", "北京市朝阳区望京街道阳光花园3栋2单元1202室",
                "2027-03-04", "每月5日", "22500.00元", "\"2500.00元\"", "\"894.70元\"", "\"" + average + "元\""}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        Screens.click(rent.findViewById(R.id.widget_top_title_right));
        // Picking the owner row starts an ACTION_DIAL intent with a tel: URI for that number.
        pick("联系房东：13700001111");
        Intent dial = shadowOf(rent).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700001111", dial.getDataString());

        // The check-bill-list button opens the list with the pending-only filter already on.
        Screens.click(rent.findViewById(R.id.btn_check_bill_list));
        texts = Screens.texts(Screens.follow(rent));
        assertTrue(texts, texts.contains("\"查看全部\"") && !texts.contains("已支付"));
        assertEquals(texts, 2, count(texts, "待支付"));

        // The rent button opens the pending rent bill's detail.
        Screens.click(rent.findViewById(R.id.btn_rent));
        texts = Screens.texts(Screens.follow(rent));
        assertTrue(texts, texts.contains("待付（元）") && texts.contains("房租 2026.12.05-2027.03.04"));
    }

    @Test
    public void ownerButtonBeforeRoomLoadsDoesNothing() {
        // Started directly, without a login, so no room data loads. The title's right button must
        // then not show a dialog.
        Activity rent = Robolectric.buildActivity(RentDetailActivity.class).setup().get();
        Screens.settle();
        Screens.click(rent.findViewById(R.id.widget_top_title_right));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
