/*
 * Launches the app through its splash screen and checks the main screen it leads to in the
 * logged-out state. It also checks the common title bar's pixel height at xhdpi and that starting
 * the app stores a client id that matches the mobile header's. Each test begins from AppTest's
 * reset stub server and cleared singletons.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.SplashActivity;
import com.branomex.finance.controller.personal.FeedbackActivity;
import com.lorvinix.framework.service.MobileHead;
import com.lorvinix.framework.util.PersistenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The launcher leads to the main screen, and the start registers the client. */
public class AppStartTest extends AppTest {

    @Test
    public void splashLeadsToMainScreenWithLoggedOutHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by three seconds so the splash's delayed step runs and the
        // splash finishes.
        Screens.later(3000);
        assertTrue(splash.isFinishing());
        Activity main = Screens.follow(splash);

        assertTrue(main instanceof FinanceMainActivity);
        // The main tab group must hold four children, one per tab.
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        String texts = Screens.texts(main);
        assertTrue(texts, texts.contains("房间：——") && texts.contains("登录后查看租房信息"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void titleBarIsConfiguredHeightInDp() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // At xhdpi, 1 dp is 2 px, so 96 px is a 48 dp title bar.
        assertEquals(96, feedback.findViewById(R.id.common_titlebar_root_layout).getLayoutParams().height);
    }

    @Test
    public void startRegistersClientWithServer() {
        // Runs the start-up's pending work so registration has stored its client id before it is
        // read.
        Screens.settle();
        String clientId = PersistenceUtil.getObjectFromSharePreferences("clientId", String.class);
        assertFalse(clientId.isEmpty());
        // The stored id and the id sent in the mobile header must be the same string.
        assertEquals(clientId, MobileHead.getMobileHead().clientId);
    }
}
