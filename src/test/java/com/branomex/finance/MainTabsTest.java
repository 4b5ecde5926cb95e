/*
 * Checks, after a tenant login through LoginTest.logIn, that the four tabs show the tenant's
 * figures, and that pull to refresh brings in a payment made on the server. It also checks that a
 * recreated main screen reuses its restored fragments and that back has to be pressed twice to
 * finish. The last two tests drive HalfRingView on a bare Activity with no login: after being
 * started twice and then detached, its animation must stop, and without a duration it must end at
 * once.
 */
package com.branomex.finance;

import static com.branomex.finance.LoginTest.tab;
import static com.branomex.finance.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.service.FinanceServiceMediator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import common.widget.HalfRingView;

/** The four tabs show the logged-in tenant's data as the server computed it; refresh; back. */
public class MainTabsTest extends AppTest {

    @Test
    public void everyTabShowsTheTenantsData() {
        FinanceMainActivity main = LoginTest.logIn(TENANT_MOBILE);

        View home = tab(main, R.id.radio_home);
        assertEquals("房间：1202室", text(home, R.id.tv_room_name));
        assertEquals("张三", text(home, R.id.tv_name));
        assertEquals("近七日待付：2笔", text(home, R.id.tv_unpaid));
        assertEquals("7598.00", text(home, R.id.tv_unpaid_price));
        assertEquals("累计付款：25894.70元", text(home, R.id.tv_paid));

        View loan = tab(main, R.id.radio_loan);
        assertEquals("680", text(loan, R.id.tv_score));
        // The ring's private animProgress is read by reflection and must already hold 68 once
        // logIn's settling has run.
        HalfRingView ring = (HalfRingView) loan.findViewById(R.id.half_ring_circle);
        assertEquals(68, (int) ReflectionHelpers.getField(ring, "animProgress"));

        View wallet = tab(main, R.id.radio_wallet);
        assertEquals("123.45", text(wallet, R.id.tv_balance));
        assertEquals("1.23", text(wallet, R.id.tv_total_income_price));
        assertEquals("25894.70", text(wallet, R.id.tv_total_paid_price));

        View person = tab(main, R.id.radio_personal);
        assertEquals("张三", text(person, R.id.tv_name));
        assertEquals(TENANT_MOBILE, text(person, R.id.tv_account));
    }

    @Test
    public void pullToRefreshReloadsFromTheServer() {
        FinanceMainActivity main = LoginTest.logIn(TENANT_MOBILE);
        // Pays order 9014 on the server; home still reads two unpaid orders, so it does not update
        // by itself.
        FinanceServiceMediator.sharedInstance().paySuccess(9014);
        Screens.settle();
        View home = tab(main, R.id.radio_home);
        assertEquals("近七日待付：2笔", text(home, R.id.tv_unpaid));

        // The listener is taken from the private mListener field and called in place of a pull
        // gesture.
        SwipeRefreshLayout srl = (SwipeRefreshLayout) home.findViewById(R.id.srl_data);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        Screens.settle();
        // Worked numbers: 7598.00 − 7500.00 = 98.00 left the unpaid total, and 25894.70 + 98.00 =
        // 25992.70 joined the paid total, with one unpaid order fewer.
        assertEquals("近七日待付：1笔", text(home, R.id.tv_unpaid));
        assertEquals("7500.00", text(home, R.id.tv_unpaid_price));
        assertEquals("累计付款：25992.70元", text(home, R.id.tv_paid));
        // The refresh must also end with the spinner stopped.
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void recreatedScreenTakesOverItsRestoredTabs() {
        LoginTest.logIn(TENANT_MOBILE);
        // A second main screen is built after the login; switching it to wallet before recreate
        // leaves home and wallet fragments to restore.
        ActivityController<FinanceMainActivity> controller = Robolectric.buildActivity(FinanceMainActivity.class).setup();
        Screens.settle();
        tab(controller.get(), R.id.radio_wallet);
        FinanceMainActivity main = controller.recreate().get();
        Screens.settle();
        assertEquals("张三", text(tab(main, R.id.radio_home), R.id.tv_name));
        // The count stays at two after home is shown again, so the restored fragments are reused
        // rather than added a second time.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceExits() {
        FinanceMainActivity main = LoginTest.startMain();
        // The first back shows the exit toast and keeps main open; the second finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出U住", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void ringAnimationStopsWhenRestartedOrDetached() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HalfRingView ring = new HalfRingView(screen);
        screen.setContentView(ring);
        ring.setAnimationDuration(200);
        // Started twice to check that a restart leaves no earlier animator running.
        ring.startAnimation();
        ring.startAnimation();
        // Replacing the content view detaches the ring from the window.
        screen.setContentView(new View(screen));
        // Each frame advances the clock; a looping animation would keep the looper busy forever.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 200-task cap makes the loop end even if the animation never stops, so the assertion
        // below reports it.
        for (int frame = 0; frame < 200 && !looper.isIdle(); frame++) {
            looper.runOneTask();
        }
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void ringWithoutDurationLandsOnItsEndAtOnce() {
        HalfRingView ring = new HalfRingView(Robolectric.buildActivity(Activity.class).setup().get());
        ring.setProgress(68);
        // No duration was set, so startAnimation must make animProgress equal progress without
        // running the looper.
        ring.startAnimation();
        assertEquals((int) ReflectionHelpers.getField(ring, "progress"), (int) ReflectionHelpers.getField(ring, "animProgress"));
    }
}
