/*
 * Tests the push receiver by handing it broadcasts shaped like the push service's and catching
 * what the app rebroadcasts under myintent.action.mipush. A receiver registered before each test
 * records each such intent in caught, in arrival order, so tests check counts and read orderId
 * back out of the wrapped extras. Whether anything is rebroadcast, or an activity started first,
 * depends on whether a user is stored and whether the app's process looks like it is in the
 * foreground.
 */
package com.branomex.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.SplashActivity;
import com.branomex.finance.push.MiPushReceiver;
import com.branomex.finance.service.models.User;
import com.lorvinix.framework.service.MobileHead;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push registration and messages reach MiPushReceiver and come out as app broadcasts. */
public class PushTest extends AppTest {
    private Application app;
    /**
     * Filled on the main thread as broadcasts are dispatched, so counts are read only after
     * deliver has settled.
     */
    private final List<Intent> caught = new ArrayList<Intent>();

    @Before
    public void catchAppBroadcasts() {
        app = RuntimeEnvironment.getApplication();
        // Registered as not exported, so only broadcasts sent from inside the app reach the list.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                caught.add(intent);
            }
        }, new IntentFilter("myintent.action.mipush"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void startRegistersAndSetsAliasToClientId() {
        // Push registration starts with the app; settle lets its background work finish before the
        // client id is read.
        Screens.settle();
        String clientId = MobileHead.getMobileHead().clientId;
        assertTrue(clientId != null && !clientId.isEmpty());
        // The stand-in reports to the logger the app installed: register, then the receiver's alias.
        String log = "";
        // Joins every message logged under the MiLog tag, so one assertion can look for both calls
        // and print the whole log when it fails.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiLog")) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("registerPush") && log.contains("setAlias " + clientId));
    }

    @Test
    public void passThroughOnlyForLoggedInUser() {
        // With no user stored, the pass-through message is dropped.
        deliver(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_PASS_THROUGH);
        assertEquals(0, caught.size());

        // A user with only a token set is enough for the receiver to pass the message on.
        User user = new User();
        user.userToken = "t";
        UserCenter.instance().setUser(user);
        deliver(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_PASS_THROUGH);
        assertEquals("9005", extras(0).getString("orderId"));
    }

    @Test
    public void arrivedAndClickedInForegroundAreBroadcast() {
        deliver(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, null);
        deliver(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_CLICKED);
        assertEquals(2, caught.size());
        // The rebroadcast is restricted to the app's own package.
        assertEquals(app.getPackageName(), caught.get(0).getPackage());
        assertEquals("9005", extras(1).getString("orderId"));
        // With the app in the foreground, nothing is launched.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clickFromBackgroundOpensSplashThenBroadcasts() {
        // Reporting the app's only process as cached makes the receiver treat the app as
        // backgrounded.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        deliver(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.KIND_CLICKED);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, caught.size());
        // The rebroadcast comes later than the splash launch; each round advances looper time by
        // 50 ms, up to 100 rounds or 5000 ms, and stops as soon as one intent is caught.
        for (int i = 0; i < 100 && caught.isEmpty(); i++) {
            Screens.later(50);
        }
        assertEquals("9005", extras(0).getString("orderId"));
    }

    /** Hands a message with extra orderId to the receiver, as the push service delivers it. */
    private void deliver(String action, String kind) {
        MiPushMessage message = new MiPushMessage();
        message.setContent("账单提醒");
        // Only clicked messages are marked as notified; arrived and pass-through messages are not.
        message.setNotified(kind != null && kind.equals(PushMessageReceiver.KIND_CLICKED));
        message.setExtra(Collections.singletonMap("orderId", "9005"));
        Intent intent = new Intent(action).setClass(app, MiPushReceiver.class);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        // kind is null for an arrived message, and the extra is then put as null.
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        app.sendBroadcast(intent);
        Screens.settle();
    }

    private Bundle extras(int i) {
        // The app wraps the extras twice: the intent's message extra is a Message whose obj is the
        // Bundle holding orderId.
        return (Bundle) ((Message) caught.get(i).getParcelableExtra("message")).obj;
    }
}
