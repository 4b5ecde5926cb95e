/*
 * Exercises widgets and framework helpers that no app screen reaches on its own, each through its
 * own API on a plain host activity. It covers age arithmetic, two list adapters, the customizable
 * dialogs and date pickers, and the loading overlay. It also covers the expired-login dialog,
 * progress cancel, the notification center, and the activity and fragment transitions. Listener
 * callbacks append to calls, which JUnit creates fresh for each test instance, so each test's
 * expected string holds only its own clicks. BaseScreen gives a concrete FinanceBaseActivity, and
 * Page gives a fragment with a view for the exit transition to scale.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.branomex.finance.base.FinanceBaseActivity;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.adapter.LoanContractAdapter;
import com.branomex.finance.controller.adapter.RepaymentPlanAdapter;
import com.branomex.finance.controller.common.LoginActivity;
import com.branomex.finance.controller.personal.FeedbackActivity;
import com.branomex.finance.controller.viewmodel.FinanceMainViewModel;
import com.branomex.finance.service.models.LoanContract;
import com.branomex.finance.service.models.RepaymentPlan;
import com.branomex.finance.util.CalendarUtil;
import com.branomex.finance.util.FinanceConfig;
import com.lorvinix.framework.common.NotificationCenter;
import com.lorvinix.framework.common.NotificationListener;
import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.route.transition.ActivityTransitionLauncher;
import com.lorvinix.framework.route.transition.core.MoveData;
import com.lorvinix.framework.route.transition.fragment.ExitFragmentTransition;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import common.widget.LoadingOverLayView;
import common.widget.PickerView;
import common.widget.dialog.CustomizeDialog;
import common.widget.dialog.DatePickerDialog;
import common.widget.dialog.DatePickerTenancyDialog;

/** The controls nothing in the app uses yet, each driven through its own code. */
public class ControlsTest extends AppTest {

    /** A screen on FinanceBaseActivity, which no screen of the app is. */
    public static class BaseScreen extends FinanceBaseActivity {
        /**
         * Left empty: no view model is bound on this test screen.
         */
        public void alreadyBindBaseViewModel() {
        }
    }

    /**
     * A fragment whose only view is a bare View, giving the exit transition a view to scale.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getActivity());
        }
    }

    /** Records each listener call as its kind and P(ositive), N(egative) or U (neutral). */
    private final StringBuilder calls = new StringBuilder();
    /**
     * Each callback appends the dialog's function code followed by a letter for the button kind;
     * onInitDown records nothing.
     */
    private final CustomizeDialog.CustomizeDialogListener listener = new CustomizeDialog.CustomizeDialogListener() {
        public void onInitDown(int func, CustomizeDialog dialog) {
        }

        public void onPositiveClick(int func, CustomizeDialog dialog) {
            calls.append(func).append('P');
        }

        public void onNegativeClick(int func, CustomizeDialog dialog) {
            calls.append(func).append('N');
        }

        public void onNeutralClick(int func, CustomizeDialog dialog) {
            calls.append(func).append('U');
        }
    };

    /**
     * A plain Activity with no app code, used only as a host for dialogs and views.
     */
    private Activity plainScreen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void has(String texts, String... parts) {
        for (String part : parts) {
            assertTrue(texts, texts.contains(part));
        }
    }

    /**
     * The dialog is shown and settled before the tree is read, since its window's views are laid
     * out only once shown.
     */
    private static String shown(Dialog dialog) {
        dialog.show();
        Screens.settle();
        return Screens.tree(dialog.getWindow().getDecorView());
    }

    @Test
    public void ageFromLastDayOfMonthBorrowsAMonth() {
        // The end day (14) is below the start day (31), so a month is borrowed into the day count.
        // The asserted result is 26 years, 1 month and 15 days.
        int[] age = CalendarUtil.getNeturalAge(new GregorianCalendar(2000, Calendar.JANUARY, 31).getTime(),
                new GregorianCalendar(2026, Calendar.MARCH, 14).getTime());
        assertEquals("[26, 1, 15]", Arrays.toString(age));
    }

    @Test
    public void adaptersRenderRowsWithTheirLabels() {
        ListView parent = new ListView(plainScreen());
        LoanContract loan = new LoanContract();
        loan.contractCode = "L001";
        loan.applyTime = "20240105";
        // Amount is in cents: 1234567 is rendered as "12345.67元". The yyyyMMdd apply time 20240105
        // is rendered as "2024-01-05", and WEEK with 3 periods as "3周".
        loan.amount = 1234567;
        loan.periodType = "WEEK";
        loan.periodNum = 3;
        String row = Screens.tree(new LoanContractAdapter(parent.getContext(), new ArrayList<>(Arrays.asList(loan)))
                .getView(0, null, parent));
        has(row, "贷款编号 L001\"", "2024-01-05", "12345.67元", "\"3周\"");

        RepaymentPlan plan = new RepaymentPlan();
        plan.planNum = 2;
        plan.repaymentDay = "20240201";
        plan.repaymentAmount = 10500;
        plan.repaymentPrincipal = 10000;
        plan.repaymentInterest = 500;
        // With the DAY period type the rows use daily labels. The amounts 10500, 10000 and 500
        // become ￥105.00, ￥100.00 and ￥5.00.
        row = Screens.tree(new RepaymentPlanAdapter(parent.getContext(), new ArrayList<>(Arrays.asList(plan)), "DAY")
                .getView(0, null, parent));
        has(row, "第2期", "2024-02-01", "日还贷款:", "￥105.00", "日还本金:", "￥100.00", "￥5.00");
    }

    @Test
    public void eachDialogKindOpensWithItsLayoutAndCallsTheListener() {
        Activity screen = plainScreen();
        // Each dialog is built with a function code that the listener receives back, so the
        // recorded string shows which dialog each click came from.
        CustomizeDialog tips = new CustomizeDialog(screen, listener, CustomizeDialog.FUNC_DIALOG_COMMON_TIPS);
        String texts = shown(tips);
        // The tips text is set after showing and read back from the tips view, not from the tree
        // captured earlier.
        tips.setTipsText("确认退出？");
        Screens.click(tips.commonCancelTv);
        Screens.click(tips.commonConfirmTv);
        has(texts + tips.tips.getText(), "取消", "确定", "确认退出？");

        CustomizeDialog success = new CustomizeDialog(screen, listener, CustomizeDialog.FUNC_DIALOG_DO_SUCCESS);
        texts = shown(success);
        success.setSuccessSlogan("提交成功");
        Screens.click(success.loginTv);
        has(texts + success.successSloganTv.getText(), "dialog_success_slogan_tv", "提交成功");

        CustomizeDialog photo = new CustomizeDialog(screen, listener, CustomizeDialog.FUNC_DILAOG_PHOTO_CHOOSEN);
        texts = shown(photo);
        Screens.click(photo.dialog_photo_choosen_photo_tv);
        // The photo row closes the dialog, but the later clicks still reach the listener.
        assertFalse(photo.isShowing());
        Screens.click(photo.dialog_photo_choosen_gallary_tv);
        Screens.click(photo.dialog_photo_choosen_cancel_tv);
        has(texts, "拍照", "从相册选择");

        CustomizeDialog share = new CustomizeDialog(screen, listener, CustomizeDialog.FUNC_DIALOG_SHARE);
        texts = shown(share);
        Screens.click(share.findViewById(R.id.dialog_share_weixin_iv));
        Screens.click(share.findViewById(R.id.dialog_share_wx_circle_iv));
        Screens.click(share.shareCancelTV);
        has(texts, "分享到", "微信好友", "朋友圈");
        // Share's cancel closes the dialog without a listener call.
        assertFalse(share.isShowing());

        CustomizeDialog phone = new CustomizeDialog(screen, listener, CustomizeDialog.FUNC_DILAOG_SHOW_PHONE);
        has(shown(phone), "ListView #lv_listview_phone");
        // Read as code-and-letter pairs, this follows the clicks in order. They are the tips
        // dialog's cancel and confirm, the success button, the photo dialog's three rows, and the
        // two share icons. The share cancel and the phone dialog add nothing.
        assertEquals("14N14P2P17P17N17U8P8N", calls.toString());
    }

    /** Taps the wheel the given number of items below its middle and lets it settle. */
    private static void tap(PickerView picker, int itemsBelow) {
        // Items are taken as 40 dp apart, so the touch lands itemsBelow × 40 × density pixels
        // below the middle; at density 1, two items is 80 px.
        float y = picker.getHeight() / 2f + itemsBelow * 40 * picker.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, picker.getWidth() / 2f, y, 0));
        // A second of looper time lets the wheel's scroll animation finish, so the selection is
        // final.
        Screens.later(1000);
    }

    @Test
    public void datePickersSelectAndReport() {
        Activity screen = plainScreen();
        DatePickerDialog date = new DatePickerDialog("预约时间", screen, listener, CustomizeDialog.FUNC_DIALOG_DATE_PICKER);
        has(shown(date), "预约时间", "PickerView #week_check", "PickerView #day_check");
        // One step down on the week wheel and two on the day wheel; confirm copies the wheels'
        // selections into weekIndex and dayIndex.
        tap(date.weekPickerView, 1);
        tap(date.dayPickerView, 2);
        Screens.click(date.commonConfirmTv);
        assertEquals(1, date.weekIndex);
        assertEquals(2, date.dayIndex);

        DatePickerTenancyDialog tenancy = new DatePickerTenancyDialog(screen, new DateUtil.PickerDay("1年", 12), listener,
                CustomizeDialog.FUNC_DIALOG_DATE_PICKER_TENANCY);
        has(shown(tenancy), "选择租期", "PickerView #month_check");
        // With a "1年" / 12 starting value, the month wheel starts at index 11.
        assertEquals(11, tenancy.monthPickerView.getSelectedIndex());
        // Two steps down from the last index wraps round to index 1, as the assertion message
        // says. Cancel still leaves the moved selection in monthIndex.
        tap(tenancy.monthPickerView, 2);
        Screens.click(tenancy.commonCancelTv);
        assertEquals("cycles from 1年 to 2个月", 1, tenancy.monthIndex);
        // The date dialog's confirm is recorded under its code, and the tenancy dialog's cancel
        // under its own code.
        assertEquals("5P4N", calls.toString());
    }

    @Test
    public void loadingOverlaySwitchesStates() {
        Activity screen = plainScreen();
        screen.setContentView(R.layout.widget_loading_overlay);
        // The overlay root is the first child of the content frame that holds the inflated layout.
        View overlay = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        View fail = screen.findViewById(R.id.loading_overlay_fail_layout);
        final int[] refreshed = {0};
        // The refresh callback counts taps, so the test can check the refresh button reaches it
        // exactly once.
        LoadingOverLayView loading = new LoadingOverLayView(screen, () -> refreshed[0]++);
        loading.setLoadingOverLayView(overlay);

        // The failing state shows the fail layout with its refresh button; loading hides it and
        // starts the progress animation; complete hides the whole overlay.
        loading.changeLoadingState(LoadingOverLayView.loadingStateFailing);
        assertEquals(View.VISIBLE, fail.getVisibility());
        Screens.click(screen.findViewById(R.id.refresh_btn));
        assertEquals(1, refreshed[0]);
        loading.changeLoadingState(LoadingOverLayView.loadingStateLoading);
        assertEquals(View.GONE, fail.getVisibility());
        assertTrue(screen.findViewById(R.id.loading_layout_progress_bg).getAnimation() != null);
        loading.changeLoadingState(LoadingOverLayView.loadingStateComplete);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void expiredLoginShowsDialogWhoseLoginOpensLoginScreen() {
        BaseScreen screen = Robolectric.buildActivity(BaseScreen.class).setup().get();
        // With this token set, getTenantInfo's reply leads to the expired-login dialog checked
        // below, shown on the screen the model is bound to.
        FinanceConfig.setUserToken("expired");
        FinanceMainViewModel model = new FinanceMainViewModel();
        model.setController(screen);
        model.getTenantInfo();
        Screens.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        has(Screens.tree(dialog.getWindow().getDecorView()), "提示", "登录已失效，请重新登录", "登录");
        // The dialog's negative button carries the login action: it closes the dialog and starts
        // LoginActivity.
        Screens.click(dialog.findViewById(R.id.widget_custom_dialog_negative));
        assertFalse(dialog.isShowing());
        assertTrue(Screens.follow(screen) instanceof LoginActivity);
    }

    @Test
    public void progressCancelCancelsTheRequestShownLast() {
        BaseScreen base = Robolectric.buildActivity(BaseScreen.class).setup().get();
        // A progress shown and dismissed under "first" must not be what cancel acts on. Cancel
        // must remove the future stored under "second", the key shown last.
        base.showProgress(true, "first");
        base.dismissProgress();
        base.addFutureToMap("second", new ServiceFuture<Object>());
        base.showProgress(true, "second");
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_progress_cancel));
        assertFalse(base.futureIsExist("second"));

        // The same sequence on FeedbackActivity must behave the same, and the progress dialog must
        // close on cancel.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.showProgress(true, "first");
        screen.dismissProgress();
        screen.addFutureToMap("second", new ServiceFuture<Object>());
        screen.showProgress(true, "second");
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.widget_progress_cancel));
        assertFalse(screen.futureIsExist("second"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void observersGetPostsUntilRemoved() {
        final StringBuilder got = new StringBuilder();
        NotificationListener any = n -> got.append("any:").append(n.object).append(' ');
        NotificationListener fromBill = n -> got.append("bill:").append(n.userInfo).append(' ');
        NotificationCenter center = NotificationCenter.defaultCenter();
        // any is registered with a null sender and fromBill with the sender "bill".
        center.addObserver(any, "paid", null);
        center.addObserver(fromBill, "paid", "bill");
        center.postNotification("paid", null);
        center.postNotification("paid", "bill", java.util.Collections.singletonMap("orderId", 9005));
        center.removeObserver(any);
        center.postNotification("paid", null);
        center.removeObserver(fromBill, "paid", "bill");
        center.postNotification("paid", null);
        // Traced post by post, the first null-object post reaches both observers. The post from
        // "bill" reaches only fromBill. After any's removal only fromBill hears the third post,
        // and after fromBill's removal the last post reaches no one.
        assertEquals("any:null bill:null bill:{orderId=9005} bill:null ", got.toString());
    }

    @Test
    public void oddRegistrationsAndRemovalsKeepPostsWorking() {
        final StringBuilder got = new StringBuilder();
        // A new center rather than the default one, so these registrations cannot leak into other
        // tests.
        final NotificationCenter center = new NotificationCenter();
        center.addObserver(new NotificationListener() {
            public void onNotificationReceived(NotificationCenter.Notification n) {
                got.append("once ");
                // The observer removes itself while being notified; the next post must skip it,
                // and removing it mid-dispatch must not stop delivery to any.
                center.removeObserver(this, "paid", null);
            }
        }, "paid", null);
        NotificationListener any = n -> got.append("any ");
        center.addObserver(any, "paid", null);
        // A null listener, plus removals with a name or sender that was never registered, must
        // leave posting working and leave any registered.
        center.addObserver(null, "left", null);
        center.removeObserver(any, "never", null);
        center.removeObserver(any, "paid", "bill");
        center.postNotification("left", null);
        center.postNotification("paid", null);
        center.postNotification("paid", null);
        // "once" appears a single time and any hears both posts.
        assertEquals("once any any ", got.toString());
    }

    @Test
    public void transitionLaunchStartsTargetScreen() {
        Activity screen = plainScreen();
        View from = new View(screen);
        screen.setContentView(from);
        Screens.settle();
        // Launching with a source view puts that view's bounds in the intent, so the started
        // screen sees a width equal to the view's.
        new Route().nextControllerWithTransition(screen, FeedbackActivity.class.getName(),
                Route.WITHOUT_REQUESTCODE, from, new Intent());
        Activity next = Screens.follow(screen);
        assertTrue(next instanceof FeedbackActivity);
        assertEquals(from.getWidth(), next.getIntent().<android.graphics.Rect>getParcelableExtra(
                ActivityTransitionLauncher.EXTRA_FROM_BOUNDS).width());
    }

    @Test
    public void exitTransitionPopsFragmentAfterAnimation() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // The fragment is added to the back stack so a back press has an entry to pop.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .addToBackStack(null).commit();
        Screens.settle();
        MoveData move = new MoveData();
        move.toView = page.getView();
        move.widthScale = move.heightScale = 0.5f;
        move.duration = 300;
        // After startExitListening, a back press first runs the exit animation: the entry is still
        // there right after the key. After a second of looper time, the view is scaled to 0.5 and
        // the entry is popped.
        new ExitFragmentTransition(page, move).startExitListening();

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        Screens.later(1000);
        assertEquals(0.5f, move.toView.getScaleX(), 0.01f);
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Drags from x = 5, at the left edge, to toX at almost the same height; settle lets any
     * spring-back or finish animation complete.
     */
    private static void swipe(Activity screen, float toX) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 205, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 205, 0));
        Screens.settle();
    }

    @Test
    public void edgeSwipeClosesScreenThatAllowsItOnly() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A 60 px drag is too short: the content springs back to zero translation. A 250 px drag
        // closes the screen.
        swipe(feedback, 60);
        assertFalse("a short swipe springs back", feedback.isFinishing());
        assertEquals(0f, feedback.findViewById(android.R.id.content).getTranslationX(), 0f);
        swipe(feedback, 250);
        assertTrue(feedback.isFinishing());

        Activity main = Robolectric.buildActivity(FinanceMainActivity.class).setup().get();
        Screens.settle();
        // The main screen does not allow the edge swipe, so the same 250 px drag leaves it open.
        swipe(main, 250);
        assertFalse(main.isFinishing());
    }
}
